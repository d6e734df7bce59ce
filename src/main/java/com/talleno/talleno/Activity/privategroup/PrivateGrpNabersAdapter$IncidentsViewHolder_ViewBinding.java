/*
 * Binds a view holder's fields to the views in its row layout and sends debounced card clicks to
 * the holder's click method; unbind() undoes both. The binding keeps the holder and the card view
 * so that unbind can null each bound field and detach the listener. A second unbind call throws.
 */
package com.talleno.talleno.Activity.privategroup;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talleno.talleno.R;

public class PrivateGrpNabersAdapter$IncidentsViewHolder_ViewBinding implements Unbinder {
  private PrivateGrpNabersAdapter.IncidentsViewHolder target;

  private View cardNearByNabersView;

  public PrivateGrpNabersAdapter$IncidentsViewHolder_ViewBinding(
      final PrivateGrpNabersAdapter.IncidentsViewHolder target, View source) {
    this.target = target;

    View view;
    target.profile_image = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profile_image'", ImageView.class);
    target.checkebox = Utils.findRequiredViewAsType(source, R.id.checkebox, "field 'checkebox'", CheckBox.class);
    // The card is fetched as a plain View first, because the same view is used both for the cast
    // field and as the click target that is kept for unbinding.
    view = Utils.findRequiredView(source, R.id.card_Near_by_nabers, "field 'card_Near_by_nabers' and method 'card_Near_by_nabers'");
    target.card_Near_by_nabers = Utils.castView(view, R.id.card_Near_by_nabers, "field 'card_Near_by_nabers'", CardView.class);
    cardNearByNabersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.card_Near_by_nabers(p0);
      }
    });
    // The order of these arguments fixes the list indices that callers rely on: 0 is the name
    // view, 1 the status view and 2 the time view.
    target.listTextView = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.title_mynaber_name, "field 'listTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.txt_mynaber_status, "field 'listTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.txt_mynaber_time, "field 'listTextView'", TextView.class));
  }

  @Override
  public void unbind() {
    PrivateGrpNabersAdapter.IncidentsViewHolder target = this.target;
    // The target field doubles as the "still bound" flag, so nulling it before clearing the fields
    // makes any later unbind call land on this exception.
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
