/*
 * Carries its fields both as public members and through getters; with no PropertyName annotations,
 * each stored key matches its field name exactly.
 */
package com.talleno.talleno.DataModel;

/**
 * A video notification under videoNotifications/<id>, listed in timeStamp order. The time is in
 * seconds.
 */
public class VideoNotificationDataModel {

    public String id;
    public String userId;
    public String title;
    public String videoUrl;
    public String notificationDescription;
    public String notificationType;
    /**
     * Stored under the key "timeStamp" with a capital S, unlike NotificationDataModel's
     * "timestamp".
     */
    public long timeStamp;

    /**
     * Firebase needs the no-argument constructor to build instances from a snapshot.
     */
    public VideoNotificationDataModel() {
    }

    /**
     * The arguments follow the field order, with the id first and the time last.
     */
    public VideoNotificationDataModel(String id, String userId, String title, String videoUrl, String notificationDescription, String notificationType, long timeStamp) {
        this.id = id;
        this.userId = userId;
        this.title = title;
        this.videoUrl = videoUrl;
        this.notificationDescription = notificationDescription;
        this.notificationType = notificationType;
        this.timeStamp = timeStamp;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getNotificationDescription() {
        return notificationDescription;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
