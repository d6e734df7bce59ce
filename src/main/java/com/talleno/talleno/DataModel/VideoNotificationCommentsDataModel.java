package com.talleno.talleno.DataModel;

/**
 * One comment on a video notification, under videoNotifications/<id>/comments: the same record as
 * a notification's comment.
 */
public class VideoNotificationCommentsDataModel extends NotificationCommentModel {

    /**
     * Firebase needs the no-argument constructor to build instances from a snapshot.
     */
    public VideoNotificationCommentsDataModel() {
    }

    public VideoNotificationCommentsDataModel(String userID, String comment, long timeStamp) {
        super(userID, comment, timeStamp);
    }
}
