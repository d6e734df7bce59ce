/*
 * Shows the image at the URL passed in the "URL" extra full screen, loaded with Glide, and closes
 * when the image is tapped.
 */
package com.talleno.talleno.Activity.chatActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.talleno.talleno.R;

public class FullScreenImage extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_photo_full);
        ImageView imgDisplay;

        imgDisplay = (ImageView) findViewById(R.id.imgDisplay);
        String url = getIntent().getExtras().getString("URL");

        Glide.with(this).load(url).into(imgDisplay);

        imgDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }
}
