/*
 * Connects an IncidentsViewHolder to the views of its row and sends taps on the card to the
 * holder's card_mynaber method. unbind undoes both. The constructor looks up each required view in
 * the given source view, so the layout must contain every listed id. The click view is kept so
 * that unbind can detach its listener.
 */
package com.talleno.talleno.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talleno.talleno.R;

public class MyTallenoAdapter$IncidentsViewHolder_ViewBinding implements Unbinder {
  private MyTallenoAdapter.IncidentsViewHolder target;

  private View cardMynaberClickView;

  public MyTallenoAdapter$IncidentsViewHolder_ViewBinding(final MyTallenoAdapter.IncidentsViewHolder target,
      View source) {
    this.target = target;

    target.profile_image = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profile_image'", ImageView.class);
    View view;
    // One lookup serves both the field and the click handler. The view is saved in
    // cardMynaberClickView so unbind can remove the listener later.
    view = Utils.findRequiredView(source, R.id.card_mynaber, "field 'card_mynaber' and method 'card_mynaber'");
    target.card_mynaber = Utils.castView(view, R.id.card_mynaber, "field 'card_mynaber'", CardView.class);
    cardMynaberClickView = view;
    // ButterKnife's debouncing listener ignores further clicks that arrive before the main thread
    // has finished handling the first one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.card_mynaber(v);
      }
    });
    // The text views are collected in id order, so index 0 is the name, 1 the last message and 2
    // the time. The adapter depends on these indices.
    target.listTextView = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.title_mynaber_name, "field 'listTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.txt_chat_last_message, "field 'listTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.txt_mynaber_time, "field 'listTextView'", TextView.class));
  }

  @Override
  public void unbind() {
    MyTallenoAdapter.IncidentsViewHolder target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profile_image = null;
    target.card_mynaber = null;
    target.listTextView = null;

    cardMynaberClickView.setOnClickListener(null);
    cardMynaberClickView = null;
  }
}
