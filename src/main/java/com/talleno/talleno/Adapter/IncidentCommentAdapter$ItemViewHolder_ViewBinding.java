/*
 * Binds the views of one IncidentCommentAdapter row to its holder's fields by resource id, and
 * clears them again on unbind. Each lookup is required, so a missing view or a wrong type fails at
 * construction with an error naming the field.
 */
package com.talleno.talleno.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talleno.talleno.R;

public class IncidentCommentAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private IncidentCommentAdapter.ItemViewHolder target;

  public IncidentCommentAdapter$ItemViewHolder_ViewBinding(IncidentCommentAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.image_message_profile = Utils.findRequiredViewAsType(source, R.id.image_message_profile, "field 'image_message_profile'", ImageView.class);
    target.im_message_body = Utils.findRequiredViewAsType(source, R.id.im_message_body, "field 'im_message_body'", ImageView.class);
    target.lay_text = Utils.findRequiredViewAsType(source, R.id.lay_text, "field 'lay_text'", LinearLayout.class);
    target.lay_img = Utils.findRequiredViewAsType(source, R.id.lay_img, "field 'lay_img'", RelativeLayout.class);
    target.loading_image = Utils.findRequiredViewAsType(source, R.id.loading_image, "field 'loading_image'", ProgressBar.class);
    // The list order is name, body, time, and the adapter reads these as indices 0, 1 and 2.
    target.textViews = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.text_message_name, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.text_message_body, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.text_message_time, "field 'textViews'", TextView.class));
  }

  @Override
  public void unbind() {
    IncidentCommentAdapter.ItemViewHolder target = this.target;
    // A second unbind throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, which marks the binding as released before the fields are
    // nulled.
    this.target = null;

    target.image_message_profile = null;
    target.im_message_body = null;
    target.lay_text = null;
    target.lay_img = null;
    target.loading_image = null;
    target.textViews = null;
  }
}
