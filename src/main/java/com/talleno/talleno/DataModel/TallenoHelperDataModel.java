/*
 * Holds a helper record for the Firebase Realtime Database mapper and for Java serialization, with
 * the same keys as NBHelperDataModel plus phoneNumber. Fields are public and also exposed through
 * getters and setters whose PropertyName values equal the field names, so each key maps to one
 * property. It is Serializable only, not Parcelable, so it travels between Android components
 * through Java serialization.
 */
package com.talleno.talleno.DataModel;

import com.google.firebase.database.PropertyName;

import java.io.Serializable;

public class TallenoHelperDataModel implements Serializable {

    /**
     * Public fields let callers read and write values directly, bypassing the setters, so logic
     * placed in a setter would not run for those writes.
     */
    public double Clat;
    public double Clog;
    public String CovidComment;
    public String Cprice;
    public String deviceToken;
    public String emailId;
    public String id;
    public String IsCovid;
    public String name;
    public String phoneNumber;

    public TallenoHelperDataModel() {
    }

    /**
     * Arguments run deviceToken, emailId, id and then IsCovid, matching the field order here; all
     * String arguments share one type, so a swapped pair still compiles.
     */
    public TallenoHelperDataModel(double Clat, double Clog, String CovidComment, String Cprice, String deviceToken, String emailId, String id, String IsCovid, String name, String phoneNumber) {
        this.Clat = Clat;
        this.Clog = Clog;
        this.CovidComment = CovidComment;
        this.Cprice = Cprice;
        this.deviceToken = deviceToken;
        this.emailId = emailId;
        this.id = id;
        this.IsCovid = IsCovid;
        this.name = name;
        this.phoneNumber = phoneNumber;
    }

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

    @PropertyName("deviceToken")
    public String getDeviceToken() {
        return deviceToken;
    }

    @PropertyName("deviceToken")
    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    @PropertyName("emailId")
    public String getEmailId() {
        return emailId;
    }

    @PropertyName("emailId")
    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    @PropertyName("id")
    public String getId() {
        return id;
    }

    @PropertyName("id")
    public void setId(String id) {
        this.id = id;
    }

    @PropertyName("IsCovid")
    public String getIsCovid() {
        return IsCovid;
    }

    @PropertyName("IsCovid")
    public void setIsCovid(String IsCovid) {
        this.IsCovid = IsCovid;
    }

    @PropertyName("name")
    public String getName() {
        return name;
    }

    @PropertyName("name")
    public void setName(String name) {
        this.name = name;
    }

    /**
     * phoneNumber has no counterpart in NBHelperDataModel, so a record held as that type has
     * nowhere to keep it.
     */
    @PropertyName("phoneNumber")
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @PropertyName("phoneNumber")
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
