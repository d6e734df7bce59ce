/*
 * Holds one helper record as a bean that the Firebase Realtime Database mapper can fill, and that
 * can pass between Android components as a Parcel or through Java serialization. The no-argument
 * constructor and the setters serve the database mapper, while the Parcel constructor and
 * writeToParcel form a matched pair that CREATOR hands to the platform. No field is checked or
 * defaulted, so any value the source omits stays null or 0.0.
 */
package com.talleno.talleno.DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.PropertyName;

import java.io.Serializable;

public class NBHelperDataModel implements Serializable, Parcelable {

    /**
     * Coordinates are doubles here, while the price stays a String, so any numeric handling of
     * Cprice is left to callers.
     */
    private double Clat;
    private double Clog;
    private String CovidComment;
    private String Cprice;
    private String isCovid;
    private String deviceToken;
    private String emailId;
    private String id;
    private String name;

    public NBHelperDataModel() {
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them; a Parcel carries no field
     * names, so adding or reordering a field in only one of the two methods shifts every later
     * value into the wrong field.
     */
    protected NBHelperDataModel(Parcel in) {
        Clat = in.readDouble();
        Clog = in.readDouble();
        CovidComment = in.readString();
        Cprice = in.readString();
        isCovid = in.readString();
        deviceToken = in.readString();
        emailId = in.readString();
        id = in.readString();
        name = in.readString();
    }

    /**
     * Argument order is isCovid and then deviceToken, which differs from the TallenoHelperDataModel
     * constructor. Same-typed String arguments swap silently.
     */
    public NBHelperDataModel( double clat, double clog, String covidComment, String cprice, String IsCovid, String deviceToken, String emailId, String id, String name ) {
        Clat = clat;
        Clog = clog;
        CovidComment = covidComment;
        Cprice = cprice;
        this.isCovid = IsCovid;
        this.deviceToken = deviceToken;
        this.emailId = emailId;
        this.id = id;
        this.name = name;
    }


    public static final Creator<NBHelperDataModel> CREATOR = new Creator<NBHelperDataModel>() {
        @Override
        public NBHelperDataModel createFromParcel(Parcel in) {
            return new NBHelperDataModel(in);
        }

        @Override
        public NBHelperDataModel[] newArray(int size) {
            return new NBHelperDataModel[size];
        }
    };

    /**
     * The annotation pins the database key to Clat rather than the name the mapper would derive
     * from the getter.
     */
    @PropertyName("Clat")
    public double getClat() {
        return Clat;
    }

    @PropertyName("Clat")
    public void setClat(double Clat) {
        this.Clat = Clat;
    }

    @PropertyName("Clog")
    public double getClog() {
        return Clog;
    }

    @PropertyName("Clog")
    public void setClog(double Clog) {
        this.Clog = Clog;
    }

    @PropertyName("CovidComment")
    public String getCovidComment() {
        return CovidComment;
    }

    @PropertyName("CovidComment")
    public void setCovidComment(String CovidComment) {
        this.CovidComment = CovidComment;
    }

    @PropertyName("Cprice")
    public String getCprice() {
        return Cprice;
    }

    @PropertyName("Cprice")
    public void setCprice(String Cprice) {
        this.Cprice = Cprice;
    }

    @PropertyName("IsCovid")
    public String getIsCovid() {
        return isCovid;
    }

    @PropertyName("IsCovid")
    public void setIsCovid(String IsCovid) {
        this.isCovid = IsCovid;
    }

    /**
     * With no annotation, the mapper takes this key, deviceToken, from the accessor name.
     */
    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(Clat);
        dest.writeDouble(Clog);
        dest.writeString(CovidComment);
        dest.writeString(Cprice);
        dest.writeString(isCovid);
        dest.writeString(deviceToken);
        dest.writeString(emailId);
        dest.writeString(id);
        dest.writeString(name);
    }
}
