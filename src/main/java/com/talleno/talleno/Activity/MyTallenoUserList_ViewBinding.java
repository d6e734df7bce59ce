/*
 * Connects MyTallenoUserList to its layout. The constructor finds the RecyclerView, Toolbar and
 * done LinearLayout under a root view and stores them in the activity's fields. It also makes a
 * click on the done view call lay_done, and unbind undoes all of this.
 */
package com.talleno.talleno.Activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talleno.talleno.R;

public class MyTallenoUserList_ViewBinding implements Unbinder {
  private MyTallenoUserList target;

  private View view7f0a0220;

  @UiThread
  public MyTallenoUserList_ViewBinding(MyTallenoUserList target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyTallenoUserList_ViewBinding(final MyTallenoUserList target, View source) {
    this.target = target;

    View view;
    target.recycler_view_mynabers = Utils.findRequiredViewAsType(source, R.id.recycler_view_mynabers, "field 'recycler_view_mynabers'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The done view is fetched untyped first because it serves both as a field and as the click
    // source kept below.
    view = Utils.findRequiredView(source, R.id.lay_done, "field 'lay_done' and method 'lay_done'");
    target.lay_done = Utils.castView(view, R.id.lay_done, "field 'lay_done'", LinearLayout.class);
    // Kept so that unbind can detach the click listener.
    view7f0a0220 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lay_done(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTallenoUserList target = this.target;
    // The target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler_view_mynabers = null;
    target.toolbar = null;
    target.lay_done = null;

    view7f0a0220.setOnClickListener(null);
    view7f0a0220 = null;
  }
}
