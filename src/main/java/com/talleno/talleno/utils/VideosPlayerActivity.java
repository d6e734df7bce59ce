/*
 * Plays one video, named by the "VideoURL" intent extra, in a VideoView with a MediaController
 * attached. onCreate reads the extra and wires the controller to the view. onStart calls
 * initializePlayer, which resolves the name through getMedia and registers listeners that seek and
 * start once the media is prepared. onStop calls releasePlayer, which saves the position in
 * mCurrentPosition and stops playback. Because the field outlives stop and start, returning to the
 * activity resumes at the saved point.
 */
package com.talleno.talleno.utils;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.URLUtil;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.talleno.talleno.R;

public class VideosPlayerActivity extends AppCompatActivity {

    VideoView video_view_notifications;
    String strVideoURL;
    /**
     * Playback position in milliseconds, written by releasePlayer and read by onPrepared; 0 means
     * start from the beginning.
     */
    private int mCurrentPosition = 0;
    private static final String PLAYBACK_TIME = "play_time";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_player);
        // The extra may be a full URL or a bare raw resource name; getMedia decides which.
        strVideoURL = getIntent().getExtras().getString("VideoURL");
        Toast.makeText(this, "" + strVideoURL, Toast.LENGTH_SHORT).show();
        video_view_notifications = (VideoView) findViewById(R.id.video_view_notifications);
        MediaController mediaController = new MediaController(this);
        mediaController.setMediaPlayer(video_view_notifications);
        video_view_notifications.setMediaController(mediaController);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initializePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From API 24 an activity can stay visible while paused, as in multi-window mode, so there
        // playback keeps running until onStop.
        if (Build.VERSION.SDK_INT <= 23) {
            video_view_notifications.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        releasePlayer();
    }

    private void initializePlayer() {
        Uri videoUri = getMedia(strVideoURL);
        video_view_notifications.setVideoURI(videoUri);
        video_view_notifications.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // For example, stopping at 12000 ms and coming back seeks to 12000 before
                        // starting again.
                        if (mCurrentPosition > 0) {
                            video_view_notifications.seekTo(mCurrentPosition);
                        } else {
                            // Skipping to 1 shows the first frame of the video.
                            video_view_notifications.seekTo(1);
                        }
                        video_view_notifications.start();
                    }
                });
        video_view_notifications.setOnCompletionListener(
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        Toast.makeText(VideosPlayerActivity.this, "Unable to play", Toast.LENGTH_SHORT).show();
                        video_view_notifications.seekTo(0);
                    }
                });
    }

    private void releasePlayer() {
        // Read before stopPlayback, which releases the view's player and so loses the position.
        mCurrentPosition = video_view_notifications.getCurrentPosition();
        video_view_notifications.stopPlayback();
    }

    private Uri getMedia(String mediaName) {
        if (URLUtil.isValidUrl(mediaName)) {
            // Media name is an external URL.
            return Uri.parse(mediaName);
        } else {
            // Otherwise the media is a file in the raw resources folder.
            return Uri.parse("android.resource://" + getPackageName() +
                    "/raw/" + mediaName);
        }
    }
}
