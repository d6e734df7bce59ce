/*
 * Feeds an introduction pager. Each position becomes a new placeholder fragment that inflates the
 * layout id stored at that index of the given array.
 */
package com.talleno.talleno.Activity.sliders.Introduction;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talleno.talleno.Activity.IntroductionActivity;

public class IntroductionViewPageAdapter extends FragmentStatePagerAdapter {
    int layoutsView[];


    public IntroductionViewPageAdapter(IntroductionActivity introductionActivity, FragmentManager fm, int layoutsView[]) {
        super(fm);
        this.layoutsView = layoutsView;

    }

    @Override
    public Fragment getItem(int position) {

        Bundle bundle = new Bundle();
        // The array entry is a layout resource id, and it travels in the bundle so the fragment
        // can inflate it.
        bundle.putInt(IntroductionPlaceholderFragment.EXTRA_POSITION, layoutsView[position]);
        IntroductionPlaceholderFragment introductionPlaceholderFragment = new IntroductionPlaceholderFragment();
        introductionPlaceholderFragment.setArguments(bundle);
        return introductionPlaceholderFragment;
    }

    @Override
    public int getCount() {
        // The count is fixed at four pages, so layoutsView needs at least four ids.
        return 4;
    }
}
