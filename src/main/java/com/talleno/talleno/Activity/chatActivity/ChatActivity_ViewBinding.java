/*
 * Binds the chat screen's views to ChatActivity fields and routes taps on the selected image to
 * its img_name method. The constructor finds each view by id and casts it to the field's type;
 * unbind must be called once afterwards to clear those fields and detach the click listener.
 */
package com.talleno.talleno.Activity.chatActivity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talleno.talleno.R;

public class ChatActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; unbind sets this to null so a second unbind call throws.
     */
    private ChatActivity target;

    /**
     * Holds the selected-image view so unbind can remove the click listener set on it.
     */
    private View view7f0a034e;

    public ChatActivity_ViewBinding(ChatActivity target) {
        // With no source view given, lookups search the whole window through its decor view.
        this(target, target.getWindow().getDecorView());
    }

    public ChatActivity_ViewBinding(final ChatActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or the view is of
        // another type, so the layout must contain every id used here.
        target.metText = Utils.findRequiredViewAsType(source, R.id.etText, "field 'metText'", EditText.class);
        target.mbtSent = Utils.findRequiredViewAsType(source, R.id.btSent, "field 'mbtSent'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.selected_img, "field 'selected_img' and method 'img_name'");
        target.selected_img = Utils.castView(view, R.id.selected_img, "field 'selected_img'", ImageView.class);
        view7f0a034e = view;
        // DebouncingOnClickListener filters rapid repeated taps before they reach img_name.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.img_name(v);
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvChat, "field 'mRecyclerView'", RecyclerView.class);
        target.chat_name = Utils.findRequiredViewAsType(source, R.id.chat_name, "field 'chat_name'", TextView.class);
        target.lay_done = Utils.findRequiredViewAsType(source, R.id.lay_done, "field 'lay_done'", LinearLayout.class);
        target.lay_report = Utils.findRequiredViewAsType(source, R.id.lay_report, "field 'lay_report'", LinearLayout.class);
        target.txt_report = Utils.findRequiredViewAsType(source, R.id.txt_report, "field 'txt_report'", TextView.class);
        target.fabaddnabers = Utils.findRequiredViewAsType(source, R.id.fabaddnabers, "field 'fabaddnabers'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        ChatActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.metText = null;
        target.mbtSent = null;
        target.selected_img = null;
        target.mRecyclerView = null;
        target.chat_name = null;
        target.lay_done = null;
        target.lay_report = null;
        target.txt_report = null;
        target.fabaddnabers = null;

        // The listener is removed before the reference is dropped so the view no longer calls back
        // into the released activity.
        view7f0a034e.setOnClickListener(null);
        view7f0a034e = null;
    }
}
