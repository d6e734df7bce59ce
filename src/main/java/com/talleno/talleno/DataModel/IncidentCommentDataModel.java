package com.talleno.talleno.DataModel;

import com.google.firebase.database.Exclude;

/**
 * One comment under comments/<incidentId>: either a text, or a photo (mediaType "photo" with its
 * URL, no text). The timestamp is in seconds.
 */
public class IncidentCommentDataModel {

    public String senderId;
    public String text;
    public long timestamp;
    /**
     * The size the photo is shown at, in pixels; 0 for a text comment.
     */
    public int mediaWidth;
    public int mediaHeight;
    public String mediaType;
    public String mediaUrl;
    /**
     * The snapshot key, set after reading; not stored.
     */
    private String messageId;

    /**
     * Firebase needs the no-argument constructor to build instances from a snapshot.
     */
    public IncidentCommentDataModel() {
    }

    /**
     * A text comment.
     */
    public IncidentCommentDataModel(String senderId, String text, long timestamp) {
        this.senderId = senderId;
        this.text = text;
        this.timestamp = timestamp;
    }

    /**
     * A photo comment; it has no text.
     */
    public IncidentCommentDataModel(String senderId, long timestamp, int mediaWidth, int mediaHeight, String mediaType, String mediaUrl) {
        this.senderId = senderId;
        this.timestamp = timestamp;
        this.mediaWidth = mediaWidth;
        this.mediaHeight = mediaHeight;
        this.mediaType = mediaType;
        this.mediaUrl = mediaUrl;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    @Exclude
    public String getMessageId() {
        return messageId;
    }

    @Exclude
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
