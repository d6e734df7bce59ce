/*
 * Binds the activity's toolbar field to the view with id toolbar_activity and clears it on unbind;
 * the lookup throws if the view is missing or has another type. The one-argument constructor
 * searches the window's decor view, so it has to run after setContentView.
 */
package com.talleno.talleno.Activity.tallenoHelper;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talleno.talleno.R;

public class TallenoHelperHome_ViewBinding implements Unbinder {
  private TallenoHelperHome target;

  public TallenoHelperHome_ViewBinding(TallenoHelperHome target) {
    this(target, target.getWindow().getDecorView());
  }

  public TallenoHelperHome_ViewBinding(TallenoHelperHome target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_activity, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    TallenoHelperHome target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
