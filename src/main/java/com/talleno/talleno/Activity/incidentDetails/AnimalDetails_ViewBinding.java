/*
 * Looks up the AnimalDetails screen's views by resource id and stores them in its fields. It also
 * sends clicks on the update view to the activity's update method through a debouncing listener.
 * Every lookup is required, so the constructor must run after the activity's layout is in place.
 * unbind detaches that listener and nulls each field the constructor filled, and it may run only
 * once.
 */
package com.talleno.talleno.Activity.incidentDetails;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talleno.talleno.R;

public class AnimalDetails_ViewBinding implements Unbinder {
  private AnimalDetails target;

  /**
   * Kept only so unbind can remove the click listener from the update view, since the activity has
   * no field for that view.
   */
  private View view7f0a0453;

  public AnimalDetails_ViewBinding(AnimalDetails target) {
    // Searches the window's decor view, so the activity's content view must already be set or the
    // first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  public AnimalDetails_ViewBinding(final AnimalDetails target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", RelativeLayout.class);
    target.txt_type = Utils.findRequiredViewAsType(source, R.id.txt_type, "field 'txt_type'", TextView.class);
    target.txt_lonlat = Utils.findRequiredViewAsType(source, R.id.txt_lonlat, "field 'txt_lonlat'", TextView.class);
    target.anonymous = Utils.findRequiredViewAsType(source, R.id.anonymous, "field 'anonymous'", Switch.class);
    target.im_incident = Utils.findRequiredViewAsType(source, R.id.im_incident, "field 'im_incident'", ImageView.class);
    target.lay_back = Utils.findRequiredViewAsType(source, R.id.lay_back, "field 'lay_back'", LinearLayout.class);
    // The description names the method rather than a field, so a missing view is reported against
    // the update binding.
    view = Utils.findRequiredView(source, R.id.update, "method 'update'");
    view7f0a0453 = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap does not call
    // update twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.update(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AnimalDetails target = this.target;
    // A second call finds target already null and throws instead of clearing the fields twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.toolbar = null;
    target.location = null;
    target.txt_type = null;
    target.txt_lonlat = null;
    target.anonymous = null;
    target.im_incident = null;
    target.lay_back = null;

    // Removing the listener lets go of the anonymous class, which holds a reference to the
    // activity.
    view7f0a0453.setOnClickListener(null);
    view7f0a0453 = null;
  }
}
