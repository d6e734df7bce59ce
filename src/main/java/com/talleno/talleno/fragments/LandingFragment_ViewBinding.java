/*
 * Connects LandingFragment to its layout. The constructor resolves about two dozen views by id
 * into fragment fields. It attaches debounced click handlers to three of them: the scroll-right
 * text, the material floating button and the incident-report button. Those three views are also
 * kept here so unbind can clear their listeners once it has nulled the fragment fields. Every id
 * must exist in source with the expected type, or construction throws. unbind must follow
 * construction and may run only once.
 */
package com.talleno.talleno.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.talleno.talleno.R;

public class LandingFragment_ViewBinding implements Unbinder {
  /**
   * Null only after unbind; unbind checks it to reject a repeated call.
   */
  private LandingFragment target;

  /**
   * Kept for unbind alone, so it can remove the listener that captures target.
   */
  private View scrollRightView;

  private View floatingActionButtonOneView;

  private View fabMenuIncidentReportView;

  public LandingFragment_ViewBinding(final LandingFragment target, View source) {
    this.target = target;

    View view;
    // Several resource ids differ from the fragment field names, e.g. label01 fills mMyAccount and
    // label0 fills mMe. A layout rename must follow the id in the first argument, not the field
    // name.
    target.helpnaber = Utils.findRequiredViewAsType(source, R.id.helpnabers, "field 'helpnaber'", RelativeLayout.class);
    target.nearbynaber = Utils.findRequiredViewAsType(source, R.id.nearbynabers, "field 'nearbynaber'", RelativeLayout.class);
    target.invitenaber = Utils.findRequiredViewAsType(source, R.id.invitenabers, "field 'invitenaber'", RelativeLayout.class);
    target.mMyAccount = Utils.findRequiredViewAsType(source, R.id.label01, "field 'mMyAccount'", CardView.class);
    target.mMyProfile = Utils.findRequiredViewAsType(source, R.id.myprofId, "field 'mMyProfile'", TextView.class);
    target.mMe = Utils.findRequiredViewAsType(source, R.id.label0, "field 'mMe'", CardView.class);
    target.mMygroup = Utils.findRequiredViewAsType(source, R.id.mygroup, "field 'mMygroup'", CardView.class);
    target.mAddtogroup = Utils.findRequiredViewAsType(source, R.id.addtogroup, "field 'mAddtogroup'", CardView.class);
    target.mActivity = Utils.findRequiredViewAsType(source, R.id.label1, "field 'mActivity'", CardView.class);
    target.mMap = Utils.findRequiredViewAsType(source, R.id.label2, "field 'mMap'", CardView.class);
    target.generalnotification = Utils.findRequiredViewAsType(source, R.id.generalnotifications, "field 'generalnotification'", RelativeLayout.class);
    target.yournotification = Utils.findRequiredViewAsType(source, R.id.yournotifications, "field 'yournotification'", LinearLayout.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrolview, "field 'scrollview'", ScrollView.class);
    // The view with id scroollright becomes the TextView field rightscroll, and its click is sent
    // to setHorizontal_scrolright.
    view = Utils.findRequiredView(source, R.id.scroollright, "field 'rightscroll' and method 'setHorizontal_scrolright'");
    target.rightscroll = Utils.castView(view, R.id.scroollright, "field 'rightscroll'", TextView.class);
    scrollRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setHorizontal_scrolright(v);
      }
    });
    target.horizontal_scrolright = Utils.findRequiredViewAsType(source, R.id.horizontalscrolid, "field 'horizontal_scrolright'", HorizontalScrollView.class);
    // These two buttons are bound as fields only; no click handler is attached to them here.
    target.scrooldown_arrow = Utils.findRequiredViewAsType(source, R.id.scrolldown, "field 'scrooldown_arrow'", FloatingActionButton.class);
    target.noonlightfloatbtn = Utils.findRequiredViewAsType(source, R.id.noonlightfloat, "field 'noonlightfloatbtn'", FloatingActionButton.class);
    view = Utils.findRequiredView(source, R.id.floatingActionButton_one, "field 'floatingActionButton' and method 'setScrollview'");
    // Written with its full package name because the FloatingActionButton imported in this file is
    // a different class. castView throws if the layout's view is not the material one.
    target.floatingActionButton = Utils.castView(view, R.id.floatingActionButton_one, "field 'floatingActionButton'", com.google.android.material.floatingactionbutton.FloatingActionButton.class);
    floatingActionButtonOneView = view;
    // Taps on this button reach setScrollview, with rapid repeats filtered by the debouncer.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setScrollview(v);
      }
    });
    target.toolbar_activity = Utils.findRequiredViewAsType(source, R.id.toolbar_activity, "field 'toolbar_activity'", Toolbar.class);
    target.mPanic = Utils.findRequiredViewAsType(source, R.id.panic, "field 'mPanic'", Button.class);
    target.mHow = Utils.findRequiredViewAsType(source, R.id.how, "field 'mHow'", TextView.class);
    target.mPetIcon = Utils.findRequiredViewAsType(source, R.id.me_icon, "field 'mPetIcon'", ImageView.class);
    target.mems_img = Utils.findRequiredViewAsType(source, R.id.quizimage, "field 'mems_img'", ImageView.class);
    // Bound for its click alone; the fragment has no field for this id.
    view = Utils.findRequiredView(source, R.id.fab_menu_IncidentReport, "method 'fab_menu_IncidentReport'");
    fabMenuIncidentReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fab_menu_IncidentReport(v);
      }
    });
  }

  @Override
  public void unbind() {
    LandingFragment target = this.target;
    // A second unbind fails here because the first one set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field filled by the constructor is cleared, including the three that also had
    // listeners, so the fragment keeps no views after unbind.
    target.helpnaber = null;
    target.nearbynaber = null;
    target.invitenaber = null;
    target.mMyAccount = null;
    target.mMyProfile = null;
    target.mMe = null;
    target.mMygroup = null;
    target.mAddtogroup = null;
    target.mActivity = null;
    target.mMap = null;
    target.generalnotification = null;
    target.yournotification = null;
    target.scrollview = null;
    target.rightscroll = null;
    target.horizontal_scrolright = null;
    target.scrooldown_arrow = null;
    target.noonlightfloatbtn = null;
    target.floatingActionButton = null;
    target.toolbar_activity = null;
    target.mPanic = null;
    target.mHow = null;
    target.mPetIcon = null;
    target.mems_img = null;

    // Removing the listeners drops the references they hold to the fragment. These fields cannot
    // be null, because the constructor throws on any missing id before finishing.
    scrollRightView.setOnClickListener(null);
    scrollRightView = null;
    floatingActionButtonOneView.setOnClickListener(null);
    floatingActionButtonOneView = null;
    fabMenuIncidentReportView.setOnClickListener(null);
    fabMenuIncidentReportView = null;
  }
}
