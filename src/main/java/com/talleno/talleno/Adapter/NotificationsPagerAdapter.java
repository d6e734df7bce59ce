package com.talleno.talleno.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.talleno.talleno.fragments.notifications.NotificationFragment;

/**
 * Pager with a single notifications tab.
 */
public class NotificationsPagerAdapter extends FragmentPagerAdapter {


    public NotificationsPagerAdapter(FragmentManager fm
    ) {
        super(fm);

    }

    @Override
    public Fragment getItem(int position) {
        // getCount returns 1, so the pager only asks for position 0; any other position returns
        // null.
        if (position == 0) // if the position is 0, open up NotificationFragment for the first tab
        {
            return new NotificationFragment();
        }
        return null;
    }

    // Return the total number of pages
    @Override
    public int getCount() {
        return 1;
    }

    // Returns the title for each position
    @Override
    public CharSequence getPageTitle(int position) {
        // Null for any position other than 0.
        String title = null;


            if (position == 0)
               title= "Notifications";


        return title;
    }
}
