/*
 * Shows one pager page by inflating the layout whose resource id arrives in its arguments under
 * EXTRA_POSITION, without attaching it to the container. The value is a layout id, not a position.
 */
package com.talleno.talleno.Activity.sliders.Introduction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A placeholder fragment containing a simple view.
 */
public class IntroductionPlaceholderFragment extends Fragment {
    public static final String EXTRA_POSITION = "EXTRA_POSITION";
    public IntroductionPlaceholderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be set before the view is created, because a null bundle fails at this
        // line.
        int layoutId = getArguments().getInt(EXTRA_POSITION);
        View rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }
}
