/*
 * Binds the pager and page indicator of IntroductionActivity and routes clicks on btn_skip to its
 * btn_skip method. btn_skip is not stored in the activity, only here for unbind. A missing id ends
 * binding with an exception, and unbind may run only once.
 */
package com.talleno.talleno.Activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.merhold.extensiblepageindicator.ExtensiblePageIndicator;
import com.talleno.talleno.R;

public class IntroductionActivity_ViewBinding implements Unbinder {
  private IntroductionActivity target;

  private View view7f0a0093;

  public IntroductionActivity_ViewBinding(IntroductionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public IntroductionActivity_ViewBinding(final IntroductionActivity target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'viewPager'", ViewPager.class);
    target.indicator_silder = Utils.findRequiredViewAsType(source, R.id.indicator_silder, "field 'indicator_silder'", ExtensiblePageIndicator.class);
    // Kept in view7f0a0093 only so unbind can remove this listener, which holds the activity.
    view = Utils.findRequiredView(source, R.id.btn_skip, "method 'btn_skip'");
    view7f0a0093 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_skip(p0);
      }
    });
  }

  @Override
  public void unbind() {
    IntroductionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.indicator_silder = null;

    // Detaching the listener drops the skip button's reference to the activity.
    view7f0a0093.setOnClickListener(null);
    view7f0a0093 = null;
  }
}
