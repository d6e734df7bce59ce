/*
 * Fills the activity's three view fields from the layout by id and clears them again on unbind.
 * findRequiredViewAsType throws if an id is missing or has the wrong type, so a field that was
 * bound is never null.
 */
package com.talleno.talleno.Activity.incidentDetails;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talleno.talleno.R;

public class PersonalAccessories_ViewBinding implements Unbinder {
  private PersonalAccessories target;

  public PersonalAccessories_ViewBinding(PersonalAccessories target) {
    // The one-argument form looks views up in the window's decor view, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  public PersonalAccessories_ViewBinding(PersonalAccessories target, View source) {
    this.target = target;

    target.btn_done = Utils.findRequiredViewAsType(source, R.id.testbutton, "field 'btn_done'", Button.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.lay_back = Utils.findRequiredViewAsType(source, R.id.lay_back, "field 'lay_back'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PersonalAccessories target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_done = null;
    target.list = null;
    target.lay_back = null;
  }
}
