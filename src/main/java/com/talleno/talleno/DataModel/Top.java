/*
 * Pairs a name with a colour string and can pass between Android components as a Parcel or through
 * Java serialization.
 */
package com.talleno.talleno.DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Top implements Serializable, Parcelable {

    String TopName;
    String TopColor;

    public  Top() {}
    public Top(String topName, String topColor) {
        TopName = topName;
        TopColor = topColor;
    }

    /**
     * Reads TopName then TopColor, the same order writeToParcel writes them; swapping either side
     * swaps the two values.
     */
    protected Top(Parcel in) {
        TopName = in.readString();
        TopColor = in.readString();
    }

    public static final Creator<Top> CREATOR = new Creator<Top>() {
        @Override
        public Top createFromParcel(Parcel in) {
            return new Top(in);
        }

        @Override
        public Top[] newArray(int size) {
            return new Top[size];
        }
    };

    /**
     * Accessors are named name and color rather than after the TopName and TopColor fields.
     */
    public String getName() {
        return TopName;
    }

    public void setName(String TopName) {
        this.TopName = TopName;
    }

    public String getColor() {
        return TopColor;
    }

    public void setColor(String TopColor) {
        this.TopColor = TopColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags) {
        dest.writeString(TopName);
        dest.writeString(TopColor);
    }
}
