/*
 * Holds one helper's Firebase record: coordinates as doubles, text fields, a device token, and an
 * int notification count. The object is built through the public no-argument constructor and
 * mapped by the @PropertyName key on each accessor, and Java serialization lets it travel whole.
 * The keys are case-sensitive, so "Clat" and "clat" would be different properties.
 */
package com.talleno.talleno.DataModel;

import com.google.firebase.database.PropertyName;

import java.io.Serializable;

public class HelperModel implements Serializable {
    /**
     * Clat and Clog are primitive doubles, so a record that lacks them reads back as 0.0, the same
     * as a stored zero.
     */
    public double  Clat;
    public double  Clog;
    public String  CovidComment;
    public String  Cprice;
    public String  deviceToken;
    public String  emailId;
    public String  id;
    /**
     * IsCovid is a String, not a boolean, so callers compare it as text. The same goes for Cprice,
     * which is a price held as text.
     */
    public String  IsCovid;
    public String  name;
    public String  phoneNumber;
    public String  zip;
    /**
     * Primitive int, so it defaults to 0 when the key is absent. Its key "notificationcount" is
     * all lowercase, while HelperDataModel uses "NotificationCount", so the two classes read
     * different keys.
     */
    public int  notificationcount;

    /**
     * Required for Firebase to create the object before it fills the fields.
     */
    public HelperModel(){

    }

    /**
     * Arguments are positional: latitude and longitude come first and the count comes last.
     * Because there are nine Strings, swapping, say, name and phoneNumber compiles without error.
     */
    public HelperModel( double Clat, double Clog, String CovidComment, String Cprice, String deviceToken, String emailId, String id, String IsCovid, String name, String phoneNumber, String zip,int notificationcount) {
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
        this.zip = zip;
        this.notificationcount = notificationcount;
    }

    @PropertyName("Clat")
    public double getClat() {
        return Clat;
    }

    @PropertyName("Clat")
    public void setClat( double Clat) {
        this.Clat = Clat;
    }

    @PropertyName("Clog")
    public double getClog() {
        return Clog;
    }

    @PropertyName("Clog")
    public void setClog( double Clog) {
        this.Clog = Clog;
    }

    @PropertyName("CovidComment")
    public String getCovidComment() {
        return  CovidComment;
    }

    @PropertyName("CovidComment")
    public void setCovidComment( String CovidComment) {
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
        return  emailId;
    }

    @PropertyName("emailId")
    public void setEmailId( String emailId) {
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
        return  IsCovid;
    }

    @PropertyName("IsCovid")
    public void setIsCovid( String IsCovid) {
        this.IsCovid = IsCovid;
    }

    @PropertyName("name")
    public String getName() {
        return name;
    }

    @PropertyName("name")
    public void setName( String name) {
        this.name = name;
    }

    @PropertyName("phoneNumber")
    public String getPhoneNumber() {
        return  phoneNumber;
    }

    @PropertyName("phoneNumber")
    public void setPhoneNumber( String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @PropertyName("zip")
    public String getZip() {
        return zip;
    }

    @PropertyName("zip")
    public void setZip(String zip) {
        this.zip = zip;
    }

    @PropertyName("notificationcount")
    public int getNotificationcount() {
        return notificationcount;
    }

    @PropertyName("notificationcount")
    public void setNotificationcount(int notificationcount) {
        this.notificationcount = notificationcount;
    }
}
