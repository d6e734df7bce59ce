/*
 * Holds shared video playback constants: a default HLS playlist address and four integer buffer
 * thresholds, each minimum below or equal to the maximum.
 */
package com.talleno.talleno.utils;

public class VideoPlayerConfig {
    public static final String DEFAULT_VIDEO_URL = "https://wowzaprod267-i.akamaihd.net/hls/live/868429/0fd2360b/playlist.m3u8";
    public static final int MIN_BUFFER_DURATION = 3000;
    public static final int MAX_BUFFER_DURATION = 5000;
    public static final int MIN_PLAYBACK_START_BUFFER = 1500;
    public static final int MIN_PLAYBACK_RESUME_BUFFER = 5000;
}
