/*
 * Binds GeneralIncidentsFragment to its layout by resource id. It fills ten fragment view fields
 * and attaches debounced click listeners that call fab_all_activity, fab_my_nabers,
 * fab_my_watch_list, fab_menu_IncidentReport and golay_goNestCam on the fragment. The clicked
 * views are also stored in this object, because unbind needs them to remove those listeners after
 * clearing the fragment's fields. The constructor must succeed against a layout holding every id,
 * and unbind is allowed only once afterwards.
 */
package com.talleno.talleno.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.talleno.talleno.R;

public class GeneralIncidentsFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the binding has already been
   * released.
   */
  private GeneralIncidentsFragment target;

  /**
   * Kept only for unbind. The listeners set on these views capture target, so they must be removed
   * to release the fragment.
   */
  private View fabAllActivityView;

  private View fabMyNabersView;

  private View fabMyWatchListView;

  private View fabMenuIncidentReportView;

  private View layGoNestCamView;

  public GeneralIncidentsFragment_ViewBinding(final GeneralIncidentsFragment target,
      View source) {
    this.target = target;

    View view;
    target.fam = Utils.findRequiredViewAsType(source, R.id.fab_menu, "field 'fam'", FloatingActionMenu.class);
    target.btn_gallery = Utils.findRequiredViewAsType(source, R.id.btn_gallery, "field 'btn_gallery'", FloatingActionButton.class);
    // Looked up as a plain View first so the same object can both receive the listener and be cast
    // into the fragment field. A missing id throws with this description in the message.
    view = Utils.findRequiredView(source, R.id.fab_all_activity, "field 'fab_all_activity' and method 'fab_all_activity'");
    target.fab_all_activity = Utils.castView(view, R.id.fab_all_activity, "field 'fab_all_activity'", FloatingActionButton.class);
    fabAllActivityView = view;
    // Rapid repeat clicks are filtered by the debouncing listener before fab_all_activity(v) is
    // reached.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fab_all_activity(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_my_nabers, "field 'fab_my_nabers' and method 'fab_my_nabers'");
    target.fab_my_nabers = Utils.castView(view, R.id.fab_my_nabers, "field 'fab_my_nabers'", FloatingActionButton.class);
    fabMyNabersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fab_my_nabers(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_my_watch_list, "field 'fab_my_watch_list' and method 'fab_my_watch_list'");
    target.fab_my_watch_list = Utils.castView(view, R.id.fab_my_watch_list, "field 'fab_my_watch_list'", FloatingActionButton.class);
    fabMyWatchListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fab_my_watch_list(v);
      }
    });
    target.recycler_view_Incidents = Utils.findRequiredViewAsType(source, R.id.recycler_view_Incidents, "field 'recycler_view_Incidents'", RecyclerView.class);
    target.toolbar_activity = Utils.findRequiredViewAsType(source, R.id.toolbar_activity, "field 'toolbar_activity'", Toolbar.class);
    target.txt_nearbymembers = Utils.findRequiredViewAsType(source, R.id.txt_nearbymembers, "field 'txt_nearbymembers'", TextView.class);
    target.naberuserlist_lay = Utils.findRequiredViewAsType(source, R.id.naberuserlist_lay, "field 'naberuserlist_lay'", LinearLayout.class);
    target.share_link = Utils.findRequiredViewAsType(source, R.id.share_link, "field 'share_link'", ImageView.class);
    // No fragment field is assigned for this id; only its click is routed to
    // fab_menu_IncidentReport.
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
    GeneralIncidentsFragment target = this.target;
    // Prevents a double unbind: the first call sets this.target to null, so a second one throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the fragment's views be released while the fragment object itself
    // lives on.
    target.fam = null;
    target.btn_gallery = null;
    target.fab_all_activity = null;
    target.fab_my_nabers = null;
    target.fab_my_watch_list = null;
    target.recycler_view_Incidents = null;
    target.toolbar_activity = null;
    target.txt_nearbymembers = null;
    target.naberuserlist_lay = null;
    target.share_link = null;

    // Safe to dereference because the constructor throws before finishing if any of these views is
    // missing.
    fabAllActivityView.setOnClickListener(null);
    fabAllActivityView = null;
    fabMyNabersView.setOnClickListener(null);
    fabMyNabersView = null;
    fabMyWatchListView.setOnClickListener(null);
    fabMyWatchListView = null;
    fabMenuIncidentReportView.setOnClickListener(null);
    fabMenuIncidentReportView = null;
    layGoNestCamView.setOnClickListener(null);
    layGoNestCamView = null;
  }
}
