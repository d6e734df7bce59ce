/*
 * Binds the map-editing screen's views to its fields and wires two click handlers, lay_done and
 * lay_back, each through a debouncing listener. Each view is found once and cast to its declared
 * type. The raw views are kept so that unbind can clear both listeners before it nulls the fields.
 * unbind is allowed to run only once.
 */
package com.talleno.talleno.Activity.incidentDetails;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talleno.talleno.R;

public class EditMapsAvtivity_ViewBinding implements Unbinder {
  private EditMapsAvtivity target;

  private View view7f0a0220;

  private View view7f0a0219;

  public EditMapsAvtivity_ViewBinding(EditMapsAvtivity target) {
    // Uses the window's decor view as the search root, so the layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public EditMapsAvtivity_ViewBinding(final EditMapsAvtivity target, View source) {
    this.target = target;

    View view;
    target.txt_location = Utils.findRequiredViewAsType(source, R.id.txt_location, "field 'txt_location'", TextView.class);
    // Lookup and cast are separate steps because one view feeds both a field and a click method; a
    // widget of the wrong type fails at castView with the field named in the message.
    view = Utils.findRequiredView(source, R.id.lay_done, "field 'lay_done' and method 'lay_done'");
    target.lay_done = Utils.castView(view, R.id.lay_done, "field 'lay_done'", RelativeLayout.class);
    view7f0a0220 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lay_done(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lay_back, "field 'lay_back' and method 'lay_back'");
    target.lay_back = Utils.castView(view, R.id.lay_back, "field 'lay_back'", LinearLayout.class);
    // Kept so unbind can detach this view's listener; the field on the target is cleared
    // separately.
    view7f0a0219 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lay_back(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EditMapsAvtivity target = this.target;
    // After the first unbind, target is null, so a repeat call throws here.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.txt_location = null;
    target.lay_done = null;
    target.title = null;
    target.lay_back = null;

    // Listeners are removed before their views are dropped, since each anonymous listener keeps a
    // reference to the activity.
    view7f0a0220.setOnClickListener(null);
    view7f0a0220 = null;
    view7f0a0219.setOnClickListener(null);
    view7f0a0219 = null;
  }
}
