/*
 * Runs a four-page introduction pager with a zoom-out page transition and a page indicator, and
 * leaves for user registration when the skip button is tapped. onCreate binds the views and builds
 * the adapter from the layout list. It then attaches the transformer, the page change listener and
 * the indicator to the pager.
 */
package com.talleno.talleno.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.merhold.extensiblepageindicator.ExtensiblePageIndicator;
import com.talleno.talleno.Activity.sliders.Introduction.IntroductionViewPageAdapter;
import com.talleno.talleno.Activity.sliders.ZoomOutPageTransformer;
import com.talleno.talleno.R;

public class IntroductionActivity extends AppCompatActivity {

    @BindView(R.id.container)
    ViewPager viewPager;
    IntroductionViewPageAdapter introductionViewPageAdapter;
    @BindView(R.id.indicator_silder)
    ExtensiblePageIndicator indicator_silder;

    private int[] layouts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are set before super.onCreate and setContentView, so the layout goes
        // into a window that may extend beyond the screen edges.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interaction);
        ButterKnife.bind(this);

        layouts = new int[]{
                R.layout.introduction_slider_1,
                R.layout.introduction_slider_2,
                R.layout.introduction_slider_3,
                R.layout.introduction_slider_4};

        introductionViewPageAdapter = new IntroductionViewPageAdapter(this, getSupportFragmentManager(), layouts);

        viewPager.setAdapter(introductionViewPageAdapter);
        // Passing true draws pages in reverse order while the transformer runs.
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        indicator_silder.initViewPager(viewPager);
    }

    /**
     * Initialised together with the instance, so it already exists when onCreate registers it.
     * Forwarding the selected position keeps the indicator on the current page.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            indicator_silder.onPageSelected(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @OnClick(R.id.btn_skip)
    public void btn_skip(View view){
        startActivity(new Intent(this, UserRegistrationActivity.class));
        // Finishing takes the introduction off the back stack, so pressing Back in registration
        // does not return here.
        finish();
    }
}
