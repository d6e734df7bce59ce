/*
 * Binds the helper fragment's list, emergency button and hint layout from a given root view, and
 * clears them on unbind. Only the two-argument constructor exists, so the caller must supply the
 * inflated root view.
 */
package com.talleno.talleno.Activity.tallenoHelper;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.talleno.talleno.R;

public class HelperFragment_ViewBinding implements Unbinder {
  private HelperFragment target;

  public HelperFragment_ViewBinding(HelperFragment target, View source) {
    this.target = target;

    // Field and id names differ here. recycler_view_helper takes the view with id
    // recycler_view_nbhelper, and mtooltip below takes lay_hint.
    target.recycler_view_helper = Utils.findRequiredViewAsType(source, R.id.recycler_view_nbhelper, "field 'recycler_view_helper'", RecyclerView.class);
    target.btn_emergency = Utils.findRequiredViewAsType(source, R.id.btn_emergency, "field 'btn_emergency'", FloatingActionButton.class);
    target.mtooltip = Utils.findRequiredViewAsType(source, R.id.lay_hint, "field 'mtooltip'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HelperFragment target = this.target;
    // Guards against a second unbind by throwing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler_view_helper = null;
    target.btn_emergency = null;
    target.mtooltip = null;
  }
}
