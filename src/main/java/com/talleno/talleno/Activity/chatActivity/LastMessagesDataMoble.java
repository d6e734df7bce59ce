package com.talleno.talleno.Activity.chatActivity;

/**
 * The latest message of a chat, under lastMessages/<chatId>, that the chat lists show with its
 * time. The timestamp is in seconds.
 */
public class LastMessagesDataMoble {

    public String chatId;
    public String receiverId;
    public String senderId;
    public String text;
    public long timestamp;
    /**
     * Set when the latest message is a photo: its shown size in pixels and "photo".
     */
    public int mediaWidth;
    public int mediaHeight;
    public String mediaType;

    /**
     * Firebase needs the no-argument constructor to build instances from a snapshot.
     */
    public LastMessagesDataMoble() {
    }

    /**
     * A text message.
     */
    public LastMessagesDataMoble(String chatId, String receiverId, String senderId, String text, long timestamp) {
        this.chatId = chatId;
        this.receiverId = receiverId;
        this.senderId = senderId;
        this.text = text;
        this.timestamp = timestamp;
    }

    /**
     * A photo message.
     */
    public LastMessagesDataMoble(String chatId, int mediaWidth, int mediaHeight, String mediaType, String receiverId, String senderId, String text, long timestamp) {
        this.chatId = chatId;
        this.mediaWidth = mediaWidth;
        this.mediaHeight = mediaHeight;
        this.mediaType = mediaType;
        this.receiverId = receiverId;
        this.senderId = senderId;
        this.text = text;
        this.timestamp = timestamp;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
