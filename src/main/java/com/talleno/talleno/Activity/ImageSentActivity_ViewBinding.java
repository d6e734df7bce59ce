/*
 * Binds the five view fields of ImageSentActivity from its layout and makes lay_change and
 * lay_done forward clicks to the activity's methods of the same names. lay_sent is stored only as
 * a field; the activity attaches its click listener itself. unbind, allowed once, clears the
 * fields and removes both listeners.
 */
package com.talleno.talleno.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talleno.talleno.R;

public class ImageSentActivity_ViewBinding implements Unbinder {
  private ImageSentActivity target;

  private View view7f0a021c;

  private View view7f0a0220;

  public ImageSentActivity_ViewBinding(ImageSentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImageSentActivity_ViewBinding(final ImageSentActivity target, View source) {
    this.target = target;

    View view;
    target.selected_img = Utils.findRequiredViewAsType(source, R.id.selected_img, "field 'selected_img'", ImageView.class);
    target.lay_sent = Utils.findRequiredViewAsType(source, R.id.lay_sent, "field 'lay_sent'", LinearLayout.class);
    // lay_change is both a field and a click target, so it is looked up once as a plain View, cast
    // for the field, and kept in view7f0a021c for unbind.
    view = Utils.findRequiredView(source, R.id.lay_change, "field 'lay_change' and method 'lay_change'");
    target.lay_change = Utils.castView(view, R.id.lay_change, "field 'lay_change'", LinearLayout.class);
    view7f0a021c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lay_change(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.lay_done, "field 'lay_done' and method 'lay_done'");
    target.lay_done = Utils.castView(view, R.id.lay_done, "field 'lay_done'", LinearLayout.class);
    view7f0a0220 = view;
    // Taps in quick succession run lay_done only once; the listener holds the activity until
    // unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lay_done(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ImageSentActivity target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selected_img = null;
    target.lay_sent = null;
    target.lay_change = null;
    target.toolbar = null;
    target.lay_done = null;

    view7f0a021c.setOnClickListener(null);
    view7f0a021c = null;
    view7f0a0220.setOnClickListener(null);
    view7f0a0220 = null;
  }
}
