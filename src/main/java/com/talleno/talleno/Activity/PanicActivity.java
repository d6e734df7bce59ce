/*
 * Collects a panic message and hands it to SmsSendActivity through static fields of
 * TallenoConstants. The send button requires non-empty text and stores it in panicmesg. The
 * floating button only sets panicsms, so panicmesg keeps whatever value it already had.
 */
package com.talleno.talleno.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talleno.talleno.R;
import com.talleno.talleno.utils.TallenoConstants;

public class PanicActivity extends AppCompatActivity {
    @BindView(R.id.etMsg)
    EditText mPanicMsg;
    @BindView(R.id.sendPanic)
    Button mSendPanic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panic);
        // Binding has to follow setContentView, because the fields are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TallenoConstants.panicsms = true;
                Intent intent = new Intent(getApplicationContext(), SmsSendActivity.class);
                startActivity(intent);

            }
        });
        mSendPanic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty string is rejected; a message of spaces passes and is stored as
                // typed.
                if (TextUtils.isEmpty(mPanicMsg.getText().toString())) {
                    Toast.makeText(getApplicationContext(),"Please add message ",Toast.LENGTH_SHORT).show();
                }else {
                    // The flag and the message are set before startActivity, so they are in place
                    // when the next screen starts.
                    TallenoConstants.panicsms = true;
                    TallenoConstants.panicmesg = mPanicMsg.getText().toString();
                    Intent intent = new Intent(getApplicationContext(), SmsSendActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

}
