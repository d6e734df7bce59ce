/*
 * Binds the web view activity's toolbar, done button and web view into its fields, and routes
 * clicks on the done button to its lay_done method. The button view is also kept in layDoneView,
 * so unbind can detach its click listener as well as clearing the fields; a second unbind throws.
 */
package com.talleno.talleno.Activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talleno.talleno.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  private View layDoneView;

  public WebViewActivity_ViewBinding(WebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    View view;
    // The view is looked up once and used both as the lay_done field, after the type-checked cast,
    // and as the click target.
    view = Utils.findRequiredView(source, R.id.lay_done, "field 'lay_done' and method 'lay_done'");
    target.lay_done = Utils.castView(view, R.id.lay_done, "field 'lay_done'", LinearLayout.class);
    layDoneView = view;
    // DebouncingOnClickListener drops clicks that arrive before its re-enable step, posted after
    // each click, has run, so a rapid double tap reaches lay_done once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.lay_done(clicked);
      }
    });
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.lay_done = null;
    target.webView = null;

    layDoneView.setOnClickListener(null);
    layDoneView = null;
  }
}
