/*
 * Collects a video notification's title, URL and description and saves it under videoNotifications
 * in the Firebase Realtime Database. onCreateView reads the user id, binds the views and sends
 * both buttons to onClick. Done runs validateFields, which checks the three fields in order and
 * only then calls postVideoNotification. The validators copy each field's text into str_title,
 * str_url and str_des, and the post step reads those fields, so posting depends on validation
 * having run first.
 */
package com.talleno.talleno.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.talleno.talleno.BackendServices.SaveSharedPreferences;
import com.talleno.talleno.DataModel.VideoNotificationDataModel;
import com.talleno.talleno.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AddVideoNotificationDialog extends DialogFragment implements View.OnClickListener {
    private EditText et_addVideoNotification_title;
    private EditText et_addVideoNotification_url;
    private EditText et_addVideoNotification_description;
    private Button btn_addVideoNotification_done;
    private Button btn_addVideoNotification_cancel;
    private DatabaseReference mDatabase;

    /**
     * User id read from SaveSharedPreferences in onCreateView and stored as the poster on each
     * record.
     */
    private String str_user_id;
    /**
     * Push key of the latest post; it is both the child key under videoNotifications and the
     * record's own id field.
     */
    private String str_id;

    /**
     * Filled by the validators from the text fields, so they hold current values only after
     * validation has run.
     */
    private String str_title;
    private String str_url;
    private String str_des;

    public AddVideoNotificationDialog(){}


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_video_notification_dialog, container, false);

        str_user_id = SaveSharedPreferences.getUIDI();

        mDatabase = FirebaseDatabase.getInstance().getReference().child("videoNotifications");

        // Back presses and outside taps do not close the dialog, so Cancel and a successful write
        // are the ways out.
        this.setCancelable(false);

        et_addVideoNotification_title = view.findViewById(R.id.et_addVideoNotification_title);
        et_addVideoNotification_url = view.findViewById(R.id.et_addVideoNotification_url);
        et_addVideoNotification_description = view.findViewById(R.id.et_addVideoNotification_description);
        btn_addVideoNotification_done = view.findViewById(R.id.btn_addVideoNotification_done);
        btn_addVideoNotification_cancel = view.findViewById(R.id.btn_addVideoNotification_cancel);

        btn_addVideoNotification_done.setOnClickListener(this);
        btn_addVideoNotification_cancel.setOnClickListener(this);


        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_addVideoNotification_done:
                validateFields();
                break;
            case R.id.btn_addVideoNotification_cancel:
                dismiss();
                Toast.makeText(getActivity(), "Cancel", Toast.LENGTH_SHORT).show();
                break;
        }
    }


    /**
     * Stops at the first empty field, so only that one is flagged. For example, with an empty URL
     * and an empty description only the URL error shows, and the description is not read until the
     * URL is filled.
     */
    private void validateFields() {

        if (!validateTitle()) {
            return;
        }

        if (!validateUrl()) {
            return;
        }

        if (!validateDes()) {
            return;
        }

        postVideoNotification();
    }


    private void postVideoNotification() {

        // push() makes a unique, time-ordered key on the client, so the id is known before the
        // write reaches the server.
        str_id = mDatabase.push().getKey();

        Calendar calender = Calendar.getInstance();
        // Formatting and parsing back with this pattern drops the milliseconds because it stops at
        // seconds. The am/pm marker and the numeric zone keep the instant intact, so 10:15:30.750
        // comes back as 10:15:30.000.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy'T'hh:mm:ssaaZZZZ");
        String str_date = simpleDateFormat.format(calender.getTime());
        Date date = null;
        try {
            date = simpleDateFormat.parse(str_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long timeStamp = date.getTime() ;
        // Milliseconds become whole seconds, e.g. 12,345,678 ms gives 12,345.
        long finalTime = timeStamp/1000;

        VideoNotificationDataModel data = new VideoNotificationDataModel(str_id, str_user_id, str_title, str_url, str_des,"General", finalTime);
        // Success closes the dialog. Failure shows the error text and leaves the dialog open with
        // its fields filled, so Done can be tapped again.
        mDatabase.child(str_id).setValue(data)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        dismiss();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(getActivity(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
        // Shown as soon as the write starts, before either callback runs.
        Toast.makeText(getActivity(), "Done", Toast.LENGTH_SHORT).show();

    }


    /**
     * Stores the text even when it is empty. Only a zero-length value fails, so a title of spaces
     * passes.
     */
    private boolean validateTitle() {
        str_title = et_addVideoNotification_title.getText().toString();

        if (str_title.isEmpty()) {
            et_addVideoNotification_title.setError("Please Enter video title");
            Toast.makeText(getActivity(), "Please enter video title", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Same rule for the URL: any non-empty text passes, and its form is not checked.
     */
    private boolean validateUrl() {
        str_url = et_addVideoNotification_url.getText().toString();

        if (str_url.isEmpty()) {
            et_addVideoNotification_url.setError("Please Enter video url");
            Toast.makeText(getActivity(), "Please enter video URL", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private boolean validateDes() {
        str_des = et_addVideoNotification_description.getText().toString();

        if (str_des.isEmpty()) {
            et_addVideoNotification_description.setError("Please Enter video description");
            Toast.makeText(getActivity(), "Please enter video description", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }
}
