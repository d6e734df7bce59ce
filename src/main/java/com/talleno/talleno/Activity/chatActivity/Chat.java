package com.talleno.talleno.Activity.chatActivity;

import com.google.firebase.database.Exclude;

/**
 * One message under chats/<chatId>/messages: a text, or a photo (mediaType "photo", its URL, and a
 * text that tells who shared it). The timestamp is in seconds.
 */
public class Chat {

    public String senderId;
    public String text;
    public long timestamp;
    /**
     * The size the photo is shown at, in pixels; 0 for a text message.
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
    public Chat() {
    }

    /**
     * A text message.
     */
    public Chat(String senderId, String text, long timestamp) {
        this.senderId = senderId;
        this.text = text;
        this.timestamp = timestamp;
    }

    /**
     * A photo message; the width comes before the media type and the height after the URL.
     */
    public Chat(String senderId, String text, long timestamp, int mediaWidth, String mediaType, String mediaUrl, int mediaHeight) {
        this.senderId = senderId;
        this.text = text;
        this.timestamp = timestamp;
        this.mediaWidth = mediaWidth;
        this.mediaType = mediaType;
        this.mediaUrl = mediaUrl;
        this.mediaHeight = mediaHeight;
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
