package com.talleno.talleno.DataModel;

import com.google.firebase.database.PropertyName;

/**
 * A general notification under notifications/<id>. The image and time are stored under the keys
 * "imageURL" and "timestamp"; the time is in seconds.
 */
public class NotificationDataModel {

    public String id;
    public String badge;
    public String description;
    @PropertyName("imageURL")
    public String imageUrl;
    public String notificationType;
    @PropertyName("timestamp")
    public long timeStamp;
    public String title;

    /**
     * Firebase needs the no-argument constructor to build instances from a snapshot.
     */
    public NotificationDataModel() {
    }

    public NotificationDataModel(String id, String badge, String description, String imageUrl, String notificationType, long timeStamp, String title) {
        this.id = id;
        this.badge = badge;
        this.description = description;
        this.imageUrl = imageUrl;
        this.notificationType = notificationType;
        this.timeStamp = timeStamp;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getBadge() {
        return badge;
    }

    public String getDescription() {
        return description;
    }

    @PropertyName("imageURL")
    public String getImageUrl() {
        return imageUrl;
    }

    public String getNotificationType() {
        return notificationType;
    }

    @PropertyName("timestamp")
    public long getTimeStamp() {
        return timeStamp;
    }

    public String getTitle() {
        return title;
    }
}
