/*
 * Reads every phone-number row of the address book into the list once READ_CONTACTS is granted,
 * and collects the numbers the adapter reports as checked. Send asks for SEND_SMS if needed, texts
 * smsText() to each collected number, then closes. The contacts list feeds the adapter; the
 * numbers list is filled only through SaveNumberInList and RemoveNumber. Subclasses change the
 * text by overriding smsText().
 */
package com.talleno.talleno.Activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talleno.talleno.Adapter.PhoneContactsAdapter;
import com.talleno.talleno.DataModel.PhoneContactsDataModel;
import com.talleno.talleno.R;

import java.util.ArrayList;

/**
 * Lists the phone's contacts; the checked numbers get the app's invite by SMS. SmsSendActivity
 * is the same screen sending the panic message. getInstance() is the contacts screen last opened,
 * which PhoneContactsAdapter hands the checked numbers.
 */
public class PhoneContactsActivity extends AppCompatActivity {
    /**
     * The two request codes tell onRequestPermissionsResult which permission prompt a result
     * belongs to.
     */
    private static final int READ_CONTACTS_CODE = 106;
    private static final int SEND_SMS_CODE = 107;
    /**
     * Set in onCreate, so it points at whichever contacts screen, this class or SmsSendActivity,
     * was created last.
     */
    private static PhoneContactsActivity instance;

    Toolbar toolbar;
    RecyclerView recycler_view_contacts;
    Button btn_send;
    PhoneContactsAdapter adapter;
    /**
     * Shared by reference with the adapter; loadContacts fills it in place and then notifies the
     * adapter.
     */
    ArrayList<PhoneContactsDataModel> contacts = new ArrayList<>();
    /**
     * Saving the same number twice stores it twice, so it gets two messages, and one RemoveNumber
     * call drops only one copy.
     */
    ArrayList<String> numbers = new ArrayList<>();

    public static PhoneContactsActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_contacts);
        instance = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        recycler_view_contacts = (RecyclerView) findViewById(R.id.recycler_view_contacts);
        btn_send = (Button) findViewById(R.id.btn_send);

        adapter = new PhoneContactsAdapter(contacts);
        recycler_view_contacts.setLayoutManager(new LinearLayoutManager(this));
        recycler_view_contacts.setAdapter(adapter);

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(PhoneContactsActivity.this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
                    sendSms();
                } else {
                    ActivityCompat.requestPermissions(PhoneContactsActivity.this, new String[]{Manifest.permission.SEND_SMS}, SEND_SMS_CODE);
                }
            }
        });

        // Without the permission the list stays empty until the prompt is answered, and a refusal
        // leaves it empty.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACTS_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each prompt asks for one permission, so only the first result is checked; a denial does
        // nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == READ_CONTACTS_CODE) {
                loadContacts();
            } else if (requestCode == SEND_SMS_CODE) {
                sendSms();
            }
        }
    }

    private void loadContacts() {
        // The phone table has one row per number, so a contact with two numbers appears twice.
        // Rows come sorted by display name, and columns 0 and 1 follow the projection order.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                contacts.add(new PhoneContactsDataModel(cursor.getString(0), cursor.getString(1)));
            }
            cursor.close();
        }
        adapter.notifyDataSetChanged();
    }

    public void SaveNumberInList(String number) {
        numbers.add(number);
    }

    public void RemoveNumber(String number) {
        numbers.remove(number);
    }

    /** The text the checked numbers get: the app's invite with its download link, one SMS long. */
    String smsText() {
        return "Download Talleno App! ANDROID USERS USE THIS LINK: https://play.google.com/store/apps/details?id=com.talleno.talleno";
    }

    private void sendSms() {
        String text = smsText();
        // The selection check comes first, so with nothing checked the text is never looked at;
        // TextUtils.isEmpty also treats a null text as empty.
        if (numbers.isEmpty()) {
            Toast.makeText(this, "Please select contacts", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, "Please add message", Toast.LENGTH_SHORT).show();
        } else {
            SmsManager smsManager = SmsManager.getDefault();
            for (String number : numbers) {
                // No sent or delivery intents are passed, so the toast below means the messages
                // were handed to SmsManager, not that they arrived.
                smsManager.sendTextMessage(number, null, text, null, null);
            }
            Toast.makeText(this, "Message sent", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
