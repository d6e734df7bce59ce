/*
 * Binds the views with ButterKnife after the layout is set, turns on JavaScript, and loads the
 * fixed camera URL once in onCreate.
 */
package com.talleno.talleno.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talleno.talleno.R;
import com.talleno.talleno.utils.TallenoConstants;

/**
 * Shows the Nest camera page (TallenoConstants.nest_cam_url) inside the app; Done closes it.
 */
public class WebViewActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.lay_done)
    LinearLayout lay_done;
    @BindView(R.id.web_view)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        // WebView has JavaScript off by default, so the page's scripts would not run without this.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links of the page open in this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(TallenoConstants.nest_cam_url);
    }

    @OnClick(R.id.lay_done)
    public void lay_done(View view) {
        // Finishing returns to whichever screen opened this one; nothing is sent back.
        finish();
    }
}
