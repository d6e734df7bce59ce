/*
 * Binds PhoneContactsAdapter.ViewHolder's chkWindows and the listTextView list by id. The list
 * holds the number view first and the name view second, and the adapter relies on that order. A
 * missing view fails at construction. unbind nulls the fields and the target, and a second call
 * throws IllegalStateException.
 */
package com.talleno.talleno.Adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talleno.talleno.R;

public class PhoneContactsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PhoneContactsAdapter.ViewHolder target;

  public PhoneContactsAdapter$ViewHolder_ViewBinding(PhoneContactsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.chkWindows = Utils.findRequiredViewAsType(source, R.id.chkWindows, "field 'chkWindows'", CheckBox.class);
    target.listTextView = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.txt_contact_number, "field 'listTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.txt_contact_name, "field 'listTextView'", TextView.class));
  }

  @Override
  public void unbind() {
    PhoneContactsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chkWindows = null;
    target.listTextView = null;
  }
}
