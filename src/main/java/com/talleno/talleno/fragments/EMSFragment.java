package com.talleno.talleno.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.talleno.talleno.Activity.TallenoHomeActivity;
import com.talleno.talleno.R;

/**
 * This screen has an EMS call button and a dismiss button. Both only hand off to other screens.
 */
public class EMSFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    ImageView mCallEms;
    Button mDismiss;

    public EMSFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment EMSFragment.
     */
    public static EMSFragment newInstance(String param1, String param2) {
        EMSFragment fragment = new EMSFragment();
        // The values go in a Bundle so they come back when the system recreates the fragment.
        // Values set straight into fields would be lost then.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built through the empty constructor. In
        // that case both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_e_m_s, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCallEms = view.findViewById(R.id.emsCall);
        mDismiss = view.findViewById(R.id.dismisId);

        // This relies on LandingFragment.getInstance() returning the live landing screen when the
        // tap happens.
        mCallEms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LandingFragment.getInstance().noonlightPopup();
            }
        });

        // Dismiss depends on TallenoHomeActivity.getInstance() in the same way, returning the
        // running home activity.
        mDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TallenoHomeActivity.getInstance().calllandingscreen();
            }
        });

    }
}
