/*
 * Connects TallenoHomeActivity to its layout: six tab layouts are wired to the activity's click
 * methods, and two lists are filled with the tabs' text and image views. Each clicked view is kept
 * in a field so unbind can remove its listener, after which clicks no longer reach the activity.
 * unbind clears the lists and the listeners and may run only once; a second call throws
 * IllegalStateException.
 */
package com.talleno.talleno.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talleno.talleno.R;

public class TallenoHomeActivity_ViewBinding implements Unbinder {
  private TallenoHomeActivity target;

  private View view7f0a0228;

  private View view7f0a0217;

  private View view7f0a0225;

  private View view7f0a0233;

  private View view7f0a0231;

  private View view7f0a0234;

  /**
   * Uses the window's decor view as the search root, so the content view must already be set.
   */
  public TallenoHomeActivity_ViewBinding(TallenoHomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TallenoHomeActivity_ViewBinding(final TallenoHomeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.lay_helperr, "method 'lay_helperr'");
    view7f0a0228 = view;
    // ButterKnife's DebouncingOnClickListener passes a click to doClick while filtering out rapid
    // repeats, and doClick forwards the view to the matching method of the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lay_helperr(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_activity, "method 'lay_activity'");
    view7f0a0217 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lay_activity(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_general, "method 'lay_general'");
    view7f0a0225 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lay_general(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_mynaber, "method 'lay_mynaber'");
    view7f0a0233 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lay_mynaber(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_me, "method 'lay_me'");
    view7f0a0231 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lay_me(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_notification, "method 'lay_notification'");
    view7f0a0234 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lay_notification(p0);
      }
    });
    // Both lists take their views in the same tab order (helperr, map, activity, mynaber, me,
    // notification), so one index picks a tab's text view and its image view. Every lookup is
    // required, so each list holds six views when binding succeeds.
    target.textViewList = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tv_helperr, "field 'textViewList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tx_map, "field 'textViewList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tx_activity, "field 'textViewList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_mynaber, "field 'textViewList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_me, "field 'textViewList'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_notification, "field 'textViewList'", TextView.class));
    target.imageViewList = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.im_helperr, "field 'imageViewList'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_map, "field 'imageViewList'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_activity, "field 'imageViewList'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_mynaber, "field 'imageViewList'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_me, "field 'imageViewList'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_notification, "field 'imageViewList'", ImageView.class));
  }

  @Override
  public void unbind() {
    TallenoHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated unbind fails the check above before it touches any
    // field.
    this.target = null;

    target.textViewList = null;
    target.imageViewList = null;

    // The click views are kept only for this step: clearing their listeners drops the references
    // to the activity that those listeners hold, even if a view outlives the binding.
    view7f0a0228.setOnClickListener(null);
    view7f0a0228 = null;
    view7f0a0217.setOnClickListener(null);
    view7f0a0217 = null;
    view7f0a0225.setOnClickListener(null);
    view7f0a0225 = null;
    view7f0a0233.setOnClickListener(null);
    view7f0a0233 = null;
    view7f0a0231.setOnClickListener(null);
    view7f0a0231 = null;
    view7f0a0234.setOnClickListener(null);
    view7f0a0234 = null;
  }
}
