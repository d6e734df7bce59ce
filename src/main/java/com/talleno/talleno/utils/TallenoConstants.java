package com.talleno.talleno.utils;

/**
 * Flags and values that one screen sets and another reads. They change at run time, so none is
 * final.
 */
public class TallenoConstants {

    /** Where a new incident or general post is placed. */
    public static double latforpost;
    public static double longforpost;

    /** The panic message, and whether the contacts list sends it instead of inviting. */
    public static String panicmesg;
    public static boolean panicsms;

    /** Set by the splash for a push that the home screen opens. */
    public static boolean nbhelpernotification;
    public static boolean notificationPopup;

    public static boolean discovernabers;
    public static boolean call_incident_activity;
    public static boolean general_incidents;
    public static boolean general_incidents_noimage;
    public static boolean post_location_map;
    public static boolean chat_addnearby;
    public static boolean edit_myprofile;
    public static boolean helpernaber;

    /** The store page that VersionChecker reads the app's current version from. */
    public static String storePageUrl = "https://play.google.com/store/apps/details?id=com.talleno.talleno&hl=en";

    /** The Nest camera page that WebViewActivity shows. */
    public static String nest_cam_url = "https://home.nest.com/";

    /** Where push notifications are POSTed: FCM's send URL, or a receiver standing in for it. */
    public static String fcm_send_url = "https://fcm.googleapis.com/fcm/send";
}
