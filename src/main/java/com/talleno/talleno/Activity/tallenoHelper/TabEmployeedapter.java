/*
 * Pager adapter with two fixed pages: a HelperFragment at position 0 and an NBHelperFragment at
 * position 1. The page count comes from the constructor and must not exceed 2, because any other
 * position returns null.
 */
package com.talleno.talleno.Activity.tallenoHelper;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.talleno.talleno.fragments.notifications.NBHelperFragment;

public class TabEmployeedapter extends FragmentPagerAdapter {
    private Context myContext;
    int totalTabs;

    public TabEmployeedapter(FragmentManager fm, int totalTabs) {

        super(fm);
        this.totalTabs = totalTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                HelperFragment helperFragment = new HelperFragment();
                return helperFragment;
            case 1:
                NBHelperFragment nb_helper = new NBHelperFragment();
                return nb_helper;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return totalTabs;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed. Each notifyDataSetChanged therefore detaches
        // and reattaches the fragments, and their views are created again.
        return POSITION_NONE;
    }

}
