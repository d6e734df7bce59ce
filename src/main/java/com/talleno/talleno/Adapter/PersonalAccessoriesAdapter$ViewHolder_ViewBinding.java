/*
 * Binds PersonalAccessoriesAdapter.ViewHolder's titel and checkebox fields to their views by id,
 * and fails at construction if either view is absent or of the wrong type. unbind clears both
 * fields and drops the target, so a second unbind throws IllegalStateException.
 */
package com.talleno.talleno.Adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talleno.talleno.R;

public class PersonalAccessoriesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PersonalAccessoriesAdapter.ViewHolder target;

  public PersonalAccessoriesAdapter$ViewHolder_ViewBinding(PersonalAccessoriesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.titel = Utils.findRequiredViewAsType(source, R.id.txt_accessories_name, "field 'titel'", TextView.class);
    target.checkebox = Utils.findRequiredViewAsType(source, R.id.chkWindows, "field 'checkebox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    PersonalAccessoriesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titel = null;
    target.checkebox = null;
  }
}
