/*
 * Feeds the user registration pager. Each position gets a new placeholder fragment whose arguments
 * carry the layout id at that index of the given array.
 */
package com.talleno.talleno.Activity.sliders.UserRegistration;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class UserRegistrationMyViewPagerAdapter extends FragmentStatePagerAdapter {
    int layoutsView[];


    public UserRegistrationMyViewPagerAdapter(FragmentManager fm, int layoutsView[]) {
        super(fm);
        this.layoutsView = layoutsView;

    }

    @Override
    public Fragment getItem(int position) {

        Bundle bundle = new Bundle();
        // The key is written as a literal here, so it must match the key the fragment reads.
        bundle.putInt("EXTRA_POSITION", layoutsView[position]);
        UserRegistrationPlaceholderFragment fragment = new UserRegistrationPlaceholderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // The count is fixed at four, so layoutsView needs at least four entries.
        return 4;
    }
}
