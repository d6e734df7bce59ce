/*
 * Connects a PrivateGrpAdapter.IncidentsViewHolder to its row layout. The constructor looks up
 * each required view by id and stores it in the holder's fields. It routes clicks on the card and
 * on the remove button to the holder's card_mynaber and remove_btn methods through debouncing
 * listeners. unbind reverses all of this and can run only once per binding.
 */
package com.talleno.talleno.Activity.privategroup;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talleno.talleno.R;

public class PrivateGrpAdapter$IncidentsViewHolder_ViewBinding implements Unbinder {
  private PrivateGrpAdapter.IncidentsViewHolder target;

  private View view2131361960;

  private View view2131362595;

  public PrivateGrpAdapter$IncidentsViewHolder_ViewBinding(
      final PrivateGrpAdapter.IncidentsViewHolder target, View source) {
    this.target = target;

    View view;
    // Each findRequired call fails with an exception naming the field when the id is missing from
    // the row, so a layout mismatch shows up when the holder is built.
    target.profile_image = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profile_image'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.card_mynaber, "field 'card_mynaber' and method 'card_mynaber'");
    target.card_mynaber = Utils.castView(view, R.id.card_mynaber, "field 'card_mynaber'", CardView.class);
    // Kept so that unbind can detach the click listener from this exact view.
    view2131361960 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.card_mynaber(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.remove_btn, "field 'remove_btn' and method 'remove_btn'");
    target.remove_btn = Utils.castView(view, R.id.remove_btn, "field 'remove_btn'", Button.class);
    view2131362595 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.remove_btn(p0);
      }
    });
    // The argument order fixes the indexes the adapter uses: 0 is the name, 1 is the last-message
    // text and 2 is the time.
    target.listTextView = Utils.listFilteringNull(
        Utils.<TextView>findRequiredViewAsType(source, R.id.title_mynaber_name, "field 'listTextView'", TextView.class), 
        Utils.<TextView>findRequiredViewAsType(source, R.id.txt_chat_last_message, "field 'listTextView'", TextView.class), 
        Utils.<TextView>findRequiredViewAsType(source, R.id.txt_mynaber_time, "field 'listTextView'", TextView.class));
  }

  @Override
  public void unbind() {
    PrivateGrpAdapter.IncidentsViewHolder target = this.target;
    // A second unbind fails here, before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profile_image = null;
    target.card_mynaber = null;
    target.remove_btn = null;
    target.listTextView = null;

    view2131361960.setOnClickListener(null);
    view2131361960 = null;
    view2131362595.setOnClickListener(null);
    view2131362595 = null;
  }
}
