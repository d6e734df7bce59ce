/*
 * Asks for a streaming URL and, once it is non-empty, opens ExoPlayerActivity with it and closes.
 * Done runs validateFields, which copies and checks the text before streamVideo builds the intent;
 * Cancel only dismisses.
 */
package com.talleno.talleno.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.talleno.talleno.Activity.ExoPlayerActivity;
import com.talleno.talleno.R;

public class StreamingVideoDialog extends DialogFragment implements View.OnClickListener {
    private Button btn_video_view_done;
    private Button btn_video_view_cancel;
    private EditText et_video_streaming_url;

    /**
     * Set by validateStreamingURL and read by streamVideo, so it is current only after validation.
     */
    private String str_streaming_url;

    public StreamingVideoDialog() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_streaming, container, false);

        btn_video_view_done = view.findViewById(R.id.btn_video_view_done);
        btn_video_view_cancel = view.findViewById(R.id.btn_video_view_cancel);
        et_video_streaming_url = view.findViewById(R.id.et_video_streaming_url);

        // Back presses and outside taps do not close it, so the two buttons are the only ways out.
        this.setCancelable(false);

        btn_video_view_done.setOnClickListener(this::onClick);
        btn_video_view_cancel.setOnClickListener(this::onClick);

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_video_view_done:
                validateFields();
                break;
            case R.id.btn_video_view_cancel:
                dismiss();
                break;
        }
    }


    private void validateFields(){
        if (!validateStreamingURL()){
            return;
        }

        streamVideo();
    }

    private void streamVideo(){
        Intent intent = new Intent(getActivity(), ExoPlayerActivity.class);
        // The URL travels to the player under the extra key Video_URL.
        intent.putExtra("Video_URL", str_streaming_url);
        startActivity(intent);
        // Dismissed after the player is started, so the dialog is gone when the user returns.
        dismiss();

    }

    private boolean validateStreamingURL(){
        str_streaming_url = et_video_streaming_url.getText().toString();

        // Only empty text is rejected; spaces or a malformed URL pass through to the player.
        if (str_streaming_url.isEmpty()){
            et_video_streaming_url.setError("Please enter video streaming url");
            Toast.makeText(getActivity(), "Please enter video streaming url", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
