package com.talleno.talleno.Activity.sliders;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Base of the pager's page transformers: each page's transform is handed to onTransform.
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    @Override
    public void transformPage(View page, float position) {
        onTransform(page, position);
    }
}
