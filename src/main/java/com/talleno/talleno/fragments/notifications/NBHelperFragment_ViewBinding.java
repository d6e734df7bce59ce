/*
 * Generated by ButterKnife for NBHelperFragment. The constructor finds the toolbar by id in the
 * inflated view and stores it in the fragment, and unbind clears that field again.
 */
package com.talleno.talleno.fragments.notifications;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talleno.talleno.R;

public class NBHelperFragment_ViewBinding implements Unbinder {
  private NBHelperFragment target;

  @UiThread
  public NBHelperFragment_ViewBinding(NBHelperFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout or the view is not a
    // Toolbar.
    target.toolbar_activity = Utils.findRequiredViewAsType(source, R.id.toolbar_activity, "field 'toolbar_activity'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NBHelperFragment target = this.target;
    // unbind may be called only once; a second call sees the nulled target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar_activity = null;
  }
}
