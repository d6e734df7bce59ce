/*
 * Binds the NBHelper fragment's toolbar and recycler view from its inflated layout and nulls them
 * again in unbind. Both lookups are required, so a missing id throws during binding.
 */
package com.talleno.talleno.fragments;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talleno.talleno.R;

public class NBHelper_ViewBinding implements Unbinder {
  private NBHelper target;

  public NBHelper_ViewBinding(NBHelper target, View source) {
    this.target = target;

    target.toolbar_activity = Utils.findRequiredViewAsType(source, R.id.toolbar_activity, "field 'toolbar_activity'", Toolbar.class);
    target.recycler_view_Incidents = Utils.findRequiredViewAsType(source, R.id.recycler_view_nbhelper, "field 'recycler_view_Incidents'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NBHelper target = this.target;
    // Nulling target first makes any second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar_activity = null;
    target.recycler_view_Incidents = null;
  }
}
