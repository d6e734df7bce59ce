/*
 * Wires the views of one incident row into an IncidentsViewHolder and later releases them. The
 * constructor looks up each id in the row's view and assigns it to the holder's fields. It gathers
 * six text views and four image views into ordered lists, and the adapter reaches them by index.
 * unbind clears the fields again and may run only once.
 */
package com.talleno.talleno.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talleno.talleno.R;

public class ActivityIncidentsAdapter$IncidentsViewHolder_ViewBinding implements Unbinder
{
  private ActivityIncidentsAdapter.IncidentsViewHolder target;

  public ActivityIncidentsAdapter$IncidentsViewHolder_ViewBinding(ActivityIncidentsAdapter.IncidentsViewHolder target, View view)
  {
    this.target = target;
    target.card_single_incident = Utils.findRequiredViewAsType(view, R.id.card_single_incident, "field 'card_single_incident'", CardView.class);
    target.lay_incidentView_item = Utils.findRequiredViewAsType(view, R.id.lay_incidentView_item, "field 'lay_incidentView_item'", RelativeLayout.class);
    // List order is the contract the adapter relies on: 0 type title, 1 address, 2 notes, 3 time,
    // 4 description, 5 comment count. Each lookup throws if the layout lacks the id, so the list
    // always holds all six views.
    target.listTextView = Utils.listFilteringNull(Utils.findRequiredViewAsType(view, R.id.title_incident_type, "field 'listTextView'", TextView.class), Utils.findRequiredViewAsType(view, R.id.txt_incident_address, "field 'listTextView'", TextView.class), Utils.findRequiredViewAsType(view, R.id.txt_incident_notes, "field 'listTextView'", TextView.class), Utils.findRequiredViewAsType(view, R.id.txt_incident_time, "field 'listTextView'", TextView.class), Utils.findRequiredViewAsType(view, R.id.txt_incident_Description, "field 'listTextView'", TextView.class), Utils.findRequiredViewAsType(view, R.id.comment_count, "field 'listTextView'", TextView.class));
    // Indexes used by the adapter: 0 type icon, 1 watchlist star, 2 incident photo, 3 background
    // photo.
    target.imageViews = Utils.listFilteringNull(Utils.findRequiredViewAsType(view, R.id.img_type, "field 'imageViews'", ImageView.class), Utils.findRequiredViewAsType(view, R.id.im_addwatchlist, "field 'imageViews'", ImageView.class), Utils.findRequiredViewAsType(view, R.id.im_incident, "field 'imageViews'", ImageView.class), Utils.findRequiredViewAsType(view, R.id.ivbgimg, "field 'imageViews'", ImageView.class));
  }

  @Override
  public void unbind()
  {
    ActivityIncidentsAdapter.IncidentsViewHolder target = this.target;
    // A second call throws here, because the first one already set target to null.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.card_single_incident = null;
    target.lay_incidentView_item = null;
    target.listTextView = null;
    target.imageViews = null;
  }
}
