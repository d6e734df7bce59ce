/*
 * Binds an IncidentViewActivity to its layout with the same view ids and click handlers as the
 * GeneralPostActivity binding, except that its text view list has no txt_type and so holds seven
 * entries. Construction looks up each required view under the root, fills the activity's fields
 * and two lists, and wires eight click listeners to the activity's methods. A missing id ends
 * binding with an exception naming the field or method. unbind, allowed once, clears the fields
 * and detaches every listener.
 */
package com.talleno.talleno.Activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talleno.talleno.R;

public class IncidentViewActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind; the null check there turns a repeated call into an exception.
   */
  private IncidentViewActivity target;

  /**
   * Kept only so unbind can reach this view and remove its listener; the other seven View fields
   * below play the same role.
   */
  private View view7f0a01da;

  private View view7f0a0238;

  private View view7f0a01e8;

  private View view7f0a01e6;

  private View view7f0a01e4;

  private View view7f0a01e5;

  private View view7f0a01e2;

  private View view7f0a019f;

  /**
   * Takes the decor view as root, so this overload finds the views only after the activity has set
   * its content view.
   */
  public IncidentViewActivity_ViewBinding(IncidentViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public IncidentViewActivity_ViewBinding(final IncidentViewActivity target, View source) {
    this.target = target;

    View view;
    target.lay_back = Utils.findRequiredViewAsType(source, R.id.lay_back, "field 'lay_back'", LinearLayout.class);
    target.et_comment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'et_comment'", EditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.list_comments = Utils.findRequiredViewAsType(source, R.id.list_comments, "field 'list_comments'", RecyclerView.class);
    target.lay_zoomimg = Utils.findRequiredViewAsType(source, R.id.lay_zoomimg, "field 'lay_zoomimg'", RelativeLayout.class);
    // Clicks on the im_upload view call img_name; the handler name and the view id differ.
    view = Utils.findRequiredView(source, R.id.im_upload, "method 'img_name'");
    view7f0a01da = view;
    // Each listener ignores taps that arrive in quick succession. It holds the final target
    // parameter, which keeps the activity referenced from the view until unbind.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.img_name(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_send, "method 'lay_send'");
    view7f0a0238 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lay_send(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_watch, "method 'img_watch'");
    view7f0a01e8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.img_watch(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_share, "method 'img_share'");
    view7f0a01e6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.img_share(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_confirm, "method 'img_confirm'");
    view7f0a01e4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.img_confirm(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_report, "method 'img_report'");
    view7f0a01e5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.img_report(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_call, "method 'img_call'");
    view7f0a01e2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.img_call(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.im_incident, "method 'im_incident'");
    view7f0a019f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.im_incident(p0);
      }
    });
    // Seven text views in argument order, from txt_addresse at index 0 to txt_incident_viewers at
    // index 6. None can be null after required lookups, so all seven stay.
    target.textViews = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.txt_addresse, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.txt_note, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.txt_anon, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.txt_detected, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.txtDynamicLinkResult, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.txt_done, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.txt_incident_viewers, "field 'textViews'", TextView.class));
    // Eight image views, from img_type at index 0 to im_upload at index 7; the last seven are the
    // same objects that received click listeners above.
    target.imageViews = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.img_type, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.img_watch, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.img_share, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.img_confirm, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.img_report, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.img_call, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.im_incident, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.im_upload, "field 'imageViews'", ImageView.class));
  }

  @Override
  public void unbind() {
    IncidentViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lay_back = null;
    target.et_comment = null;
    target.toolbar = null;
    target.list_comments = null;
    target.lay_zoomimg = null;
    target.textViews = null;
    target.imageViews = null;

    // Detaching the listeners removes each view's link back to the activity through the captured
    // target; each stored view is then released.
    view7f0a01da.setOnClickListener(null);
    view7f0a01da = null;
    view7f0a0238.setOnClickListener(null);
    view7f0a0238 = null;
    view7f0a01e8.setOnClickListener(null);
    view7f0a01e8 = null;
    view7f0a01e6.setOnClickListener(null);
    view7f0a01e6 = null;
    view7f0a01e4.setOnClickListener(null);
    view7f0a01e4 = null;
    view7f0a01e5.setOnClickListener(null);
    view7f0a01e5 = null;
    view7f0a01e2.setOnClickListener(null);
    view7f0a01e2 = null;
    view7f0a019f.setOnClickListener(null);
    view7f0a019f = null;
  }
}
