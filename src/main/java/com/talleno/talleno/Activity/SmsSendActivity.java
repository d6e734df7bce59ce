package com.talleno.talleno.Activity;

import android.os.Bundle;

import com.talleno.talleno.utils.TallenoConstants;

/**
 * The contacts screen of PhoneContactsActivity sending the panic message that PanicActivity set
 * (TallenoConstants.panicmesg) to the checked numbers.
 */
public class SmsSendActivity extends PhoneContactsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle("Panic SMS");
        btn_send.setText("Send");
    }

    @Override
    String smsText() {
        return TallenoConstants.panicmesg;
    }
}
