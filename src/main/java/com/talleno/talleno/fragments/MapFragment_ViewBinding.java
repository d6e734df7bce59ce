/*
 * Binds MapFragment to its layout. The constructor resolves nine fragment view fields by id and
 * routes debounced clicks from three views to fab_current_location, fab_menu_IncidentReport and
 * golay_goNestCam on the fragment. Those three views are kept in this object so unbind can detach
 * their listeners after nulling the fragment fields and the fragment reference. Construction
 * throws if an id is missing or has the wrong type, and unbind may be called only once.
 */
package com.talleno.talleno.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.talleno.talleno.R;

public class MapFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which treats null as already unbound.
   */
  private MapFragment target;

  private View fabCurrentLocationView;

  private View fabMenuIncidentReportView;

  private View layGoNestCamView;

  public MapFragment_ViewBinding(final MapFragment target, View source) {
    this.target = target;

    View view;
    target.mainlayout = Utils.findRequiredViewAsType(source, R.id.mainlayout, "field 'mainlayout'", RelativeLayout.class);
    // The same view both fills fab_current_location and gets the listener. A missing id throws
    // with this description in the message.
    view = Utils.findRequiredView(source, R.id.fab_current_location, "field 'fab_current_location' and method 'fab_current_location'");
    target.fab_current_location = Utils.castView(view, R.id.fab_current_location, "field 'fab_current_location'", FloatingActionButton.class);
    fabCurrentLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fab_current_location(v);
      }
    });
    target.btn_gallery = Utils.findRequiredViewAsType(source, R.id.btn_gallery, "field 'btn_gallery'", FloatingActionButton.class);
    target.btn_emergency = Utils.findRequiredViewAsType(source, R.id.btn_emergency, "field 'btn_emergency'", FloatingActionButton.class);
    target.txtNBhelper = Utils.findRequiredViewAsType(source, R.id.tvNbhelper, "field 'txtNBhelper'", TextView.class);
    // Stored as a plain View without a type check, so any widget with this id is accepted.
    target.layout = Utils.findRequiredView(source, R.id.edt_auto_location_address, "field 'layout'");
    target.txtDynamicLinkResult = Utils.findRequiredViewAsType(source, R.id.txtDynamicLinkResult, "field 'txtDynamicLinkResult'", TextView.class);
    target.mtooltip = Utils.findRequiredViewAsType(source, R.id.lay_hint, "field 'mtooltip'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Only the click is bound for this id and for lay_goNestCam below; the fragment gets no field
    // for either.
    view = Utils.findRequiredView(source, R.id.fab_menu_IncidentReport, "method 'fab_menu_IncidentReport'");
    fabMenuIncidentReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fab_menu_IncidentReport(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_goNestCam, "method 'golay_goNestCam'");
    layGoNestCamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.golay_goNestCam(v);
      }
    });
  }

  @Override
  public void unbind() {
    MapFragment target = this.target;
    // A repeat call fails here because the first call set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainlayout = null;
    target.fab_current_location = null;
    target.btn_gallery = null;
    target.btn_emergency = null;
    target.txtNBhelper = null;
    target.layout = null;
    target.txtDynamicLinkResult = null;
    target.mtooltip = null;
    target.toolbar = null;

    // Each listener captures target, so it is removed here to release the fragment. The view
    // fields are non-null because the constructor throws on any missing id.
    fabCurrentLocationView.setOnClickListener(null);
    fabCurrentLocationView = null;
    fabMenuIncidentReportView.setOnClickListener(null);
    fabMenuIncidentReportView = null;
    layGoNestCamView.setOnClickListener(null);
    layGoNestCamView = null;
  }
}
