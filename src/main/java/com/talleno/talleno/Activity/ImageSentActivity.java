/*
 * Shows an image chosen by the caller, lets the user replace it through a system content chooser,
 * and hands the chosen image's URI string back. The launch intent must carry a "filePath" string.
 * Tapping lay_sent returns the current path under "path" with RESULT_OK, while lay_done closes
 * without setting a result.
 */
package com.talleno.talleno.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.talleno.talleno.R;

public class ImageSentActivity extends AppCompatActivity {

    @BindView(R.id.selected_img)
    ImageView selected_img;
    @BindView(R.id.lay_sent)
    LinearLayout lay_sent;
    @BindView(R.id.lay_change)
    LinearLayout lay_change;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.lay_done)
    LinearLayout lay_done;

    /**
     * Request code that onActivityResult compares against to recognise the chooser's reply.
     */
    private final int PICK_IMAGE_REQUEST = 71;

    /**
     * Starts as the parsed launch extra and is replaced by the URI of each successful pick.
     */
    Uri filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_sent);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        if (getActionBar() != null) {
            getActionBar().setDisplayShowHomeEnabled(true);
            getActionBar().setDisplayHomeAsUpEnabled(false);
            getActionBar().setDisplayShowTitleEnabled(false);
        }

        String selectedImage = getIntent().getStringExtra("filePath");
        Glide.with(this).load(selectedImage).into(selected_img);
        // A missing "filePath" extra gives null here, and Uri.parse(null) throws, so callers must
        // supply it.
        filePath = Uri.parse(selectedImage);

        lay_sent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the launch intent as the result, so the caller gets back its original
                // "filePath" extra alongside "path".
                Intent data = getIntent();
                data.putExtra("path", filePath.toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @OnClick(R.id.lay_change)
    public void lay_change(View view) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Image"), PICK_IMAGE_REQUEST);
    }

    @OnClick(R.id.lay_done)
    public void lay_done(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or an empty reply keeps the current image and filePath unchanged.
        if(requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            filePath = data.getData();
            Glide.with(this).load(filePath).into(selected_img);
        }
    }
}
