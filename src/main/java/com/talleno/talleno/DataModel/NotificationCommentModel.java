package com.talleno.talleno.DataModel;

import com.google.firebase.database.PropertyName;

/**
 * One comment on a notification, under notifications/<id>/comments. The timestamp is in seconds.
 */
public class NotificationCommentModel {

    public String userID;
    public String comment;
    public long timeStamp;

    /**
     * Firebase needs the no-argument constructor to build instances from a snapshot.
     */
    public NotificationCommentModel() {
    }

    public NotificationCommentModel(String userID, String comment, long timeStamp) {
        this.userID = userID;
        this.comment = comment;
        this.timeStamp = timeStamp;
    }

    @PropertyName("userID")
    public String getUserID() {
        return userID;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
