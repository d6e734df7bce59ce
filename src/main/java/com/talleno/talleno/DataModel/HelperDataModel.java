/*
 * Carries one receiver's record (comment, id, name, phone, price and a notification count) for
 * mapping to and from Firebase Realtime Database. Each getter and setter carries @PropertyName,
 * which binds it to the exact key spelled there, case included.
 */
package com.talleno.talleno.DataModel;

import com.google.firebase.database.PropertyName;

import java.io.Serializable;

public class HelperDataModel implements Serializable {
    /**
     * Declared as Integer, not int, so the field stays null when the key is missing from the
     * record, and unboxing it then throws NullPointerException.
     */
    public Integer  NotificationCount;
    public String  RComment;
    public String  Receiverid;
    public String  RName;
    public String  RPhone;
    public String  RPrice;

    /**
     * Firebase's class mapper needs a public no-argument constructor to build the object before it
     * fills the fields.
     */
    public HelperDataModel(){

    }

    /**
     * Parameters are positional, and five of them are Strings, so passing two of them in the wrong
     * order still compiles.
     */
    public HelperDataModel( Integer NotificationCount, String RComment, String Receiverid,  String RName, String RPhone, String RPrice) {
        this.NotificationCount = NotificationCount;
        this.RComment = RComment;
        this.Receiverid = Receiverid;
        this.RName = RName;
        this.RPhone = RPhone;
        this.RPrice = RPrice;
    }

    @PropertyName("NotificationCount")
    public Integer getNotificationCount() {
        return  NotificationCount;
    }

    @PropertyName("NotificationCount")
    public void setNotificationCount( Integer NotificationCount) {
        this.NotificationCount = NotificationCount;
    }

    @PropertyName("RComment")
    public String getRComment() {
        return  RComment;
    }

    @PropertyName("RComment")
    public void setRComment( String RComment) {
        this.RComment = RComment;
    }

    @PropertyName("Receiverid")
    public String getReceiverid() {
        return Receiverid;
    }

    @PropertyName("Receiverid")
    public void setReceiverid( String Receiverid) {
        this.Receiverid = Receiverid;
    }

    @PropertyName("RName")
    public String getRName() {
        return RName;
    }

    @PropertyName("RName")
    public void setRName(String RName) {
        this.RName = RName;
    }

    @PropertyName("RPhone")
    public String getRPhone() {
        return RPhone;
    }

    @PropertyName("RPhone")
    public void setRPhone(String RPhone) {
        this.RPhone = RPhone;
    }

    @PropertyName("RPrice")
    public String getRPrice() {
        return RPrice;
    }

    @PropertyName("RPrice")
    public void setRPrice(String RPrice) {
        this.RPrice = RPrice;
    }
}
