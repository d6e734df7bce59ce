/*
 * Finds the toolbar and helper RecyclerView of NBHelperActivity under a root view and assigns them
 * to the activity's fields; unbind clears both fields.
 */
package com.talleno.talleno.Activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talleno.talleno.R;

public class NBHelperActivity_ViewBinding implements Unbinder {
  private NBHelperActivity target;

  @UiThread
  public NBHelperActivity_ViewBinding(NBHelperActivity target) {
    // The decor view is used as the root, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NBHelperActivity_ViewBinding(NBHelperActivity target, View source) {
    this.target = target;

    target.toolbar_activity = Utils.findRequiredViewAsType(source, R.id.toolbar_activity, "field 'toolbar_activity'", Toolbar.class);
    target.recycler_view_helper = Utils.findRequiredViewAsType(source, R.id.recycler_view_nbhelper, "field 'recycler_view_helper'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NBHelperActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar_activity = null;
    target.recycler_view_helper = null;
  }
}
