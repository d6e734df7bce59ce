/*
 * Connects ActivityIncidentsFragment to its inflated layout. The constructor looks up each
 * required view in source by resource id and stores it in a fragment field. For clickable views it
 * also attaches a debouncing listener that forwards the click to the matching fragment method.
 * Five of those clickable views are kept in this object so unbind can detach their listeners
 * later. The binding is built once against a layout that contains every id, and unbind may then
 * run only once: it nulls the fragment's view fields, removes the listeners and drops the fragment
 * reference.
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

public class ActivityIncidentsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null as its already-unbound marker.
   */
  private ActivityIncidentsFragment target;

  /**
   * Views held only so unbind can remove their listeners. Each anonymous listener captures target,
   * so a listener left attached would keep the fragment reachable from the view.
   */
  private View fabAllActivityView;

  private View fabMyNabersView;

  private View fabMyWatchListView;

  private View fabMenuIncidentReportView;

  private View layGoNestCamView;

  public ActivityIncidentsFragment_ViewBinding(final ActivityIncidentsFragment target, View source) {
    this.target = target;

    View view;
    target.fam = Utils.findRequiredViewAsType(source, R.id.fab_menu, "field 'fam'", FloatingActionMenu.class);
    target.btn_gallery = Utils.findRequiredViewAsType(source, R.id.btn_gallery, "field 'btn_gallery'", FloatingActionButton.class);
    // The description text goes into the exception raised when the id is absent from source, so a
    // layout without fab_all_activity fails here at construction rather than at click time.
    // castView on the next line also fails at once if the view is not a FloatingActionButton.
    view = Utils.findRequiredView(source, R.id.fab_all_activity, "field 'fab_all_activity' and method 'fab_all_activity'");
    target.fab_all_activity = Utils.castView(view, R.id.fab_all_activity, "field 'fab_all_activity'", FloatingActionButton.class);
    fabAllActivityView = view;
    // DebouncingOnClickListener drops clicks that come too soon after an accepted one, so a quick
    // double tap reaches fab_all_activity(v) once, with v being the tapped view.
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
    // These lookups use the cast-in-one-step form because the views have no click handler to
    // attach.
    target.recycler_view_Incidents = Utils.findRequiredViewAsType(source, R.id.recycler_view_Incidents, "field 'recycler_view_Incidents'", RecyclerView.class);
    target.toolbar_activity = Utils.findRequiredViewAsType(source, R.id.toolbar_activity, "field 'toolbar_activity'", Toolbar.class);
    target.txt_nearbymembers = Utils.findRequiredViewAsType(source, R.id.txt_nearbymembers, "field 'txt_nearbymembers'", TextView.class);
    target.naberuserlist_lay = Utils.findRequiredViewAsType(source, R.id.naberuserlist_lay, "field 'naberuserlist_lay'", LinearLayout.class);
    target.share_link = Utils.findRequiredViewAsType(source, R.id.share_link, "field 'share_link'", ImageView.class);
    // This id is bound only for its click: the fragment has no field for it, so unbind clears just
    // the listener and this object's reference.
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
    ActivityIncidentsFragment target = this.target;
    // A second unbind finds target already null and fails here instead of working on cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    // These view fields cannot be null at this point, because findRequiredView throws rather than
    // returning null, so a completed constructor set all five.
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
