/*
 * Holds one lead entry as read from the Firebase Realtime Database: a notification count plus the
 * comment, receiver id, name, phone and price stored under R-prefixed keys. Public fields and
 * PropertyName-annotated accessors use the same names, so each database key maps to one property.
 * It is neither Serializable nor Parcelable.
 */
package com.talleno.talleno.DataModel;

import com.google.firebase.database.PropertyName;

public class YourLeadsDataModel {
    /**
     * Boxed Integer, so it stays null when the key is absent; unboxing it into an int then throws
     * NullPointerException.
     */
    public Integer NotificationCount;

    public String RComment;

    public String Receiverid;

    public String RName;
    public String RPhone;

    /**
     * Price is text, not a number, like Cprice in the helper models.
     */
    public String RPrice;

    public YourLeadsDataModel() {
    }

    /**
     * All five String arguments share one type, so passing them out of order still compiles.
     */
    public YourLeadsDataModel(Integer NotificationCount, String RComment, String Receiverid, String RName, String RPhone, String RPrice) {
        this.NotificationCount = NotificationCount;
        this.RComment = RComment;
        this.Receiverid = Receiverid;
        this.RName = RName;
        this.RPhone = RPhone;
        this.RPrice = RPrice;
    }

    @PropertyName("NotificationCount")
    public Integer getNotificationCount() {
        return NotificationCount;
    }

    @PropertyName("NotificationCount")
    public void setNotificationCount(Integer NotificationCount) {
        this.NotificationCount = NotificationCount;
    }

    @PropertyName("RComment")
    public String getRComment() {
        return RComment;
    }

    @PropertyName("RComment")
    public void setRComment(String RComment) {
        this.RComment = RComment;
    }

    @PropertyName("Receiverid")
    public String getReceiverid() {
        return Receiverid;
    }

    @PropertyName("Receiverid")
    public void setReceiverid(String Receiverid) {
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
