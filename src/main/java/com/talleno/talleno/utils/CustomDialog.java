package com.talleno.talleno.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talleno.talleno.R;

/**
 * An alert with a title, a message and an OK button that the caller labels and wires. "both" also
 * shows a Cancel button, which closes the alert.
 */
public class CustomDialog extends Dialog {

    public Button ok_button;

    public CustomDialog(Context context, String title, String message, boolean cancelable, String buttons) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(cancelable);
        ((TextView) findViewById(R.id.custom_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.custom_dialog_message)).setText(message);
        ok_button = findViewById(R.id.custom_dialog_ok);
        Button cancel_button = findViewById(R.id.custom_dialog_cancel);
        cancel_button.setVisibility("both".equals(buttons) ? View.VISIBLE : View.GONE);
        cancel_button.setOnClickListener(v -> dismiss());
    }
}
