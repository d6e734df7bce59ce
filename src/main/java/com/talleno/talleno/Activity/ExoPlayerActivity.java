package com.talleno.talleno.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.PlayerView;
import com.talleno.talleno.R;
import com.talleno.talleno.utils.VideoPlayerConfig;

/**
 * Plays the stream at the "Video_URL" extra (HLS or a plain video) with ExoPlayer, buffering as
 * VideoPlayerConfig says. The player lives from onStart to onStop.
 */
public class ExoPlayerActivity extends AppCompatActivity {

    PlayerView player_view;
    ExoPlayer player;
    String strVideoURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_player);
        strVideoURL = getIntent().getStringExtra("Video_URL");
        player_view = (PlayerView) findViewById(R.id.player_view);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initializePlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        releasePlayer();
    }

    private void initializePlayer() {
        // ExoPlayer keeps at least the buffer that playback waits for after a rebuffer, so the
        // minimum grows to MIN_PLAYBACK_RESUME_BUFFER: playback resumes once the buffer is full.
        LoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(Math.max(VideoPlayerConfig.MIN_BUFFER_DURATION,
                                VideoPlayerConfig.MIN_PLAYBACK_RESUME_BUFFER),
                        VideoPlayerConfig.MAX_BUFFER_DURATION,
                        VideoPlayerConfig.MIN_PLAYBACK_START_BUFFER,
                        VideoPlayerConfig.MIN_PLAYBACK_RESUME_BUFFER)
                .build();
        player = new ExoPlayer.Builder(this).setLoadControl(loadControl).build();
        player_view.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(strVideoURL));
        player.setPlayWhenReady(true);
        player.prepare();
    }

    private void releasePlayer() {
        player_view.setPlayer(null);
        player.release();
        player = null;
    }
}
