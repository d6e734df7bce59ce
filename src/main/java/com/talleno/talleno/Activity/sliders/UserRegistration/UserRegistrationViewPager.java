package com.talleno.talleno.Activity.sliders.UserRegistration;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The registration pager: swipes and arrow or tab keys do not turn its pages, so a step (the SMS
 * code above all) cannot be skipped. Only UserRegistrationActivity.moveToNext moves it on.
 */
public class UserRegistrationViewPager extends ViewPager {

    public UserRegistrationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        return false;
    }
}
