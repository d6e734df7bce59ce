/*
 * Builds the four-page pager from the layouts array and binds the indicator to it. It exposes the
 * running activity through getInstance so the pages can call moveToNext or moveToHome when their
 * step finishes.
 */
package com.talleno.talleno.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.merhold.extensiblepageindicator.ExtensiblePageIndicator;
import com.talleno.talleno.Activity.sliders.UserRegistration.UserRegistrationMyViewPagerAdapter;
import com.talleno.talleno.R;

/**
 * Registration in four pages: phone number, SMS code, profile, invite. The pages move on only when
 * their step is done (moveToNext); a returning user goes home from the code page (moveToHome).
 */
public class UserRegistrationActivity extends AppCompatActivity {

    private static UserRegistrationActivity userRegistrationActivity;

    @BindView(R.id.user_container)
    ViewPager Pager;
    @BindView(R.id.indicator_silder1)
    ExtensiblePageIndicator indicator_silder1;

    private int[] layouts;

    public static UserRegistrationActivity getInstance() {
        return userRegistrationActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_registration);
        ButterKnife.bind(this);
        // Stored here so the pages can reach this activity through getInstance; it holds the one
        // created last.
        userRegistrationActivity = this;

        // The order of these layouts is the order of the steps.
        layouts = new int[]{
                R.layout.userregistration_slider_1,
                R.layout.userregistration_slider_2,
                R.layout.userregistration_slider_3,
                R.layout.userregistration_slider_4};

        Pager.setAdapter(new UserRegistrationMyViewPagerAdapter(getSupportFragmentManager(), layouts));
        indicator_silder1.initViewPager(Pager);
    }

    public void moveToNext() {
        // ViewPager clamps the index to the last page, so on the invite page this call leaves the
        // pager where it is.
        Pager.setCurrentItem(Pager.getCurrentItem() + 1);
    }

    public void moveToHome() {
        startActivity(new Intent(this, TallenoHomeActivity.class));
        // Finishing takes registration off the back stack, so Back from home does not return to
        // it.
        finish();
    }
}
