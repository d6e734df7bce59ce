/*
 * Connects a NaberuserlistAdapter.ViewHolder to its image and text views and clears them again in
 * unbind. Every id must exist in the source view. The three texts are listed in id order, which
 * fixes their indices 0 to 2 as used by the adapter.
 */
package com.talleno.talleno.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talleno.talleno.R;

public class NaberuserlistAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NaberuserlistAdapter.ViewHolder target;

  public NaberuserlistAdapter$ViewHolder_ViewBinding(NaberuserlistAdapter.ViewHolder target, View source) {
    this.target = target;

    target.profile_image = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profile_image'", ImageView.class);
    target.listTextView = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.title_mynaber_name, "field 'listTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.txt_mynaber_status, "field 'listTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.txt_mynaber_time, "field 'listTextView'", TextView.class));
  }

  @Override
  public void unbind() {
    NaberuserlistAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profile_image = null;
    target.listTextView = null;
  }
}
