/*
 * Binds the registration activity's view pager and page indicator from its inflated layout into
 * the activity's fields, and clears them again on unbind. The one-argument constructor searches
 * the window's decor view, so it must run after the layout is set.
 */
package com.talleno.talleno.Activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.merhold.extensiblepageindicator.ExtensiblePageIndicator;
import com.talleno.talleno.R;

public class UserRegistrationActivity_ViewBinding implements Unbinder {
  private UserRegistrationActivity target;

  public UserRegistrationActivity_ViewBinding(UserRegistrationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserRegistrationActivity_ViewBinding(UserRegistrationActivity target, View source) {
    this.target = target;

    // A required lookup throws an exception naming the field when the id is absent or the view has
    // another type, so the field is never left null.
    target.Pager = Utils.findRequiredViewAsType(source, R.id.user_container, "field 'Pager'", ViewPager.class);
    target.indicator_silder1 = Utils.findRequiredViewAsType(source, R.id.indicator_silder1, "field 'indicator_silder1'", ExtensiblePageIndicator.class);
  }

  @Override
  public void unbind() {
    UserRegistrationActivity target = this.target;
    // Unbind works once; a second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.Pager = null;
    target.indicator_silder1 = null;
  }
}
