/*
 * Describes a piece of clothing by name and colour, both as strings, in a form that Android
 * Parcels and Java serialization can both carry. The getter and setter are named Name and Color,
 * while the fields are BottomName and BottomColor. writeToParcel and the Parcel constructor must
 * handle the fields in the same order.
 */
package com.talleno.talleno.DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Bottom implements Serializable, Parcelable {

    String BottomName;
    String BottomColor;

    public Bottom() {

    }

    public Bottom(String BottomName, String BottomColor) {
        this.BottomName = BottomName;
        this.BottomColor = BottomColor;
    }


    /**
     * Reads in the order that writeToParcel writes: name, then colour. If either side is
     * reordered, the two values arrive swapped.
     */
    protected Bottom(Parcel in) {
        BottomName = in.readString();
        BottomColor = in.readString();
    }

    public static final Creator<Bottom> CREATOR = new Creator<Bottom>() {
        @Override
        public Bottom createFromParcel(Parcel in) {
            return new Bottom(in);
        }

        @Override
        public Bottom[] newArray(int size) {
            return new Bottom[size];
        }
    };

    public String getName() {
        return BottomName;
    }

    public void setName(String BottomName) {
        this.BottomName = BottomName;
    }

    public String getColor() {
        return BottomColor;
    }

    public void setColor(String BottomColor) {
        this.BottomColor = BottomColor;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(BottomName);
        dest.writeString(BottomColor);
    }

}
