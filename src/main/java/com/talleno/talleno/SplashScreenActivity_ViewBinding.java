/*
 * Wires SplashScreenActivity's fields and click methods to its layout. The constructor finds each
 * view by id, casts it into the target's field, and attaches click listeners that forward to the
 * target's handler methods. It keeps the clickable views so that unbind can detach their listeners
 * and clear every field.
 */
package com.talleno.talleno;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SplashScreenActivity_ViewBinding implements Unbinder {
  private SplashScreenActivity target;

  private View agreeGoView;

  private View subscribeView;

  private View privacyView;

  private View termsView;

  /**
   * Uses the window's decor view as the root to search, so every view in the activity can be
   * found.
   */
  public SplashScreenActivity_ViewBinding(SplashScreenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashScreenActivity_ViewBinding(final SplashScreenActivity target, View source) {
    this.target = target;

    View view;
    target.txt_and = Utils.findRequiredViewAsType(source, R.id.txt_and, "field 'txt_and'", TextView.class);
    // Fails with an exception naming this field and method if the layout lacks the id, so layout
    // and field names must stay in step.
    view = Utils.findRequiredView(source, R.id.but_agree_go, "field 'but_agree_go' and method 'but_agree_go'");
    target.but_agree_go = Utils.castView(view, R.id.but_agree_go, "field 'but_agree_go'", Button.class);
    agreeGoView = view;
    // ButterKnife's debouncing listener drops a second click that arrives before the first one has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.but_agree_go(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.subscribe, "field 'but_subscribe' and method 'but_subscribe'");
    target.but_subscribe = Utils.castView(view, R.id.subscribe, "field 'but_subscribe'", Button.class);
    subscribeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.but_subscribe(clicked);
      }
    });
    target.lay_txt_terms = Utils.findRequiredViewAsType(source, R.id.lay_txt_terms, "field 'lay_txt_terms'", LinearLayout.class);
    // The privacy and terms views get only click handlers and no field on the activity.
    view = Utils.findRequiredView(source, R.id.txt_privacy, "method 'txt_privacy'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.txt_privacy(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_terms, "method 'txt_terms'");
    termsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.txt_terms(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SplashScreenActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_and = null;
    target.but_agree_go = null;
    target.but_subscribe = null;
    target.lay_txt_terms = null;

    // Detaching the listeners removes the views' references to the activity's handlers.
    agreeGoView.setOnClickListener(null);
    agreeGoView = null;
    subscribeView.setOnClickListener(null);
    subscribeView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    termsView.setOnClickListener(null);
    termsView = null;
  }
}
