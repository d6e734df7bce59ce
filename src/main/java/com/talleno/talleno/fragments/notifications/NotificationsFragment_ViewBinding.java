/*
 * ButterKnife.bind in NotificationsFragment finds this class by its name and calls its constructor
 * with the inflated view. findRequiredViewAsType throws if an id is missing or the view found has
 * another type.
 */
package com.talleno.talleno.fragments.notifications;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talleno.talleno.R;

/**
 * ButterKnife binder for rl_toolbar, nbHelperButton and toolbar. Each field is cleared again on
 * unbind.
 */
public class NotificationsFragment_ViewBinding implements Unbinder {
  private NotificationsFragment target;

  @UiThread
  public NotificationsFragment_ViewBinding(NotificationsFragment target, View source) {
    this.target = target;

    target.rl_toolbar = Utils.findRequiredViewAsType(source, R.id.rl_toolbar, "field 'rl_toolbar'", RelativeLayout.class);
    // The fabInviteApp id is bound to the field named nbHelperButton and must be a Button in the
    // layout.
    target.nbHelperButton = Utils.findRequiredViewAsType(source, R.id.fabInviteApp, "field 'nbHelperButton'", Button.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationsFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so the binder keeps no reference to the
    // fragment afterwards.
    this.target = null;

    target.rl_toolbar = null;
    target.nbHelperButton = null;
    target.toolbar = null;
  }
}
