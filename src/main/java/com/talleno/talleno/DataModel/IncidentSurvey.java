/*
 * Counts yes and no answers as two ints that survive both Java serialization and Android Parcels.
 * A new instance, or one built with the no-argument constructor, starts at 0 and 0.
 */
package com.talleno.talleno.DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class IncidentSurvey implements Serializable, Parcelable {

   public int yes ;
   public int no ;

   public IncidentSurvey(){

   }

    public IncidentSurvey(int yes, int no) {
        this.yes = yes;
        this.no = no;
    }

    /**
     * Reads yes, then no, in the same order writeToParcel writes them. Reversing either side swaps
     * the two counts.
     */
    protected IncidentSurvey(Parcel in) {
        yes = in.readInt();
        no = in.readInt();
    }

    public static final Creator<IncidentSurvey> CREATOR = new Creator<IncidentSurvey>() {
        @Override
        public IncidentSurvey createFromParcel(Parcel in) {
            return new IncidentSurvey(in);
        }

        @Override
        public IncidentSurvey[] newArray(int size) {
            return new IncidentSurvey[size];
        }
    };

    public int getYes() {
        return yes;
    }

    public void setYes(int yes) {
        this.yes = yes;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(yes);
        dest.writeInt(no);
    }
}
