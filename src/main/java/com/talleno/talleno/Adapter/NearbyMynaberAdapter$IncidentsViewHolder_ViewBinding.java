/*
 * Connects an IncidentsViewHolder to the views of one inflated row. Each required view is looked
 * up by id and stored in the holder's fields, and the card gets a click listener that forwards to
 * the holder's card_Near_by_nabers method. unbind undoes both, so the holder no longer references
 * the row's views.
 */
package com.talleno.talleno.Adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talleno.talleno.R;

public class NearbyMynaberAdapter$IncidentsViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; unbind uses null to tell that the bindings are
   * already cleared.
   */
  private NearbyMynaberAdapter.IncidentsViewHolder target;

  /**
   * The card view is kept here as well as in the holder, so unbind can still remove its click
   * listener after the holder fields are nulled.
   */
  private View cardNearByNabersView;

  @UiThread
  public NearbyMynaberAdapter$IncidentsViewHolder_ViewBinding(
      final NearbyMynaberAdapter.IncidentsViewHolder target, View source) {
    this.target = target;

    View view;
    target.profile_image = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profile_image'", ImageView.class);
    target.checkebox = Utils.findRequiredViewAsType(source, R.id.checkebox, "field 'checkebox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.card_Near_by_nabers, "field 'card_Near_by_nabers' and method 'card_Near_by_nabers'");
    target.card_Near_by_nabers = Utils.castView(view, R.id.card_Near_by_nabers, "field 'card_Near_by_nabers'", CardView.class);
    cardNearByNabersView = view;
    // The debouncing listener ignores rapid repeated taps, so one tap runs the card handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.card_Near_by_nabers(clickedView);
      }
    });
    // List order fixes the indexes the adapter reads: 0 is the name, 1 the status and 2 the time
    // view.
    target.listTextView = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.title_mynaber_name, "field 'listTextView'", TextView.class), Utils.findRequiredViewAsType(source, R.id.txt_mynaber_status, "field 'listTextView'", TextView.class), Utils.findRequiredViewAsType(source, R.id.txt_mynaber_time, "field 'listTextView'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    NearbyMynaberAdapter.IncidentsViewHolder target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profile_image = null;
    target.checkebox = null;
    target.card_Near_by_nabers = null;
    target.listTextView = null;

    cardNearByNabersView.setOnClickListener(null);
    cardNearByNabersView = null;
  }
}
