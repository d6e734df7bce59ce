/*
 * Fills PanicActivity's message field and send button from its view tree and clears them again on
 * unbind. The one-argument constructor searches the window's decor view. unbind may run only once;
 * a second call throws IllegalStateException.
 */
package com.talleno.talleno.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talleno.talleno.R;

public class PanicActivity_ViewBinding implements Unbinder {
  private PanicActivity target;

  public PanicActivity_ViewBinding(PanicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PanicActivity_ViewBinding(PanicActivity target, View source) {
    this.target = target;

    // These lookups are required, so they fail if either id is missing or the view has another
    // type.
    target.mPanicMsg = Utils.findRequiredViewAsType(source, R.id.etMsg, "field 'mPanicMsg'", EditText.class);
    target.mSendPanic = Utils.findRequiredViewAsType(source, R.id.sendPanic, "field 'mSendPanic'", Button.class);
  }

  @Override
  public void unbind() {
    PanicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPanicMsg = null;
    target.mSendPanic = null;
  }
}
