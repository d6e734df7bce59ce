/*
 * Runs a four-page registration slider in which each fragment instance inflates the layout id
 * passed in its arguments and wires only that page's buttons. Page one builds a "+"-prefixed phone
 * number and starts SMS verification. The verification callbacks store the verification id and
 * resend token on TallenoApplication, where page two's separate instance reads them back to sign
 * in. After sign-in, an existing users record sends the user home; otherwise the slider advances
 * to page three, which writes the profile and address to the database and GeoFire. The address
 * comes from a place pick returned through onActivityResult, and shared preferences carry the
 * phone number, UID and name between pages.
 */
package com.talleno.talleno.Activity.sliders.UserRegistration;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.talleno.talleno.Activity.TallenoHomeActivity;
import com.talleno.talleno.Activity.PhoneContactsActivity;
import com.talleno.talleno.Activity.UserRegistrationActivity;
import com.talleno.talleno.BackendServices.SaveSharedPreferences;
import com.talleno.talleno.DataModel.AddressDataModel;
import com.talleno.talleno.DataModel.MeDataModel;
import com.talleno.talleno.TallenoApplication;
import com.talleno.talleno.R;
import com.talleno.talleno.utils.CustomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;

/**
 * A placeholder fragment containing a simple view.
 */


public class UserRegistrationPlaceholderFragment extends Fragment {

    /**
     * Handled in onRequestPermissionsResult next to MY_PERMISSIONS_REQUEST_LOCATION. The two
     * values must stay distinct because both are case labels of the same switch.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 2;

    /**
     * Argument key whose int value is a layout resource id, not a page index. onCreateView
     * inflates that id and onViewCreated switches on it.
     */
    public static final String EXTRA_POSITION = "EXTRA_POSITION";
    /**
     * Copy of the argument layout id, kept so that onViewCreated, which gets no arguments, can
     * pick the page branch.
     */
    int layoutId;
    String TAG = "UserRegistrationPlaceholderFragment" + "-->";

    /**
     * Each field is set only on the page that holds it: et_phoneNumber on slider one and
     * et_verification_code on slider two. So validatePhoneNumber and Verificationcode must only be
     * called from those pages' listeners.
     */
    EditText et_phoneNumber, et_verification_code;

    /**
     * Rebuilt by setUpVerificatonCallbacks before every send or resend.
     * startPhoneNumberVerification and resendVerificationCode pass it on as is, so it must be set
     * up first.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
    private FirebaseAuth mAuth;

    public final static int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    FirebaseAuth.AuthStateListener mAuthListener;
    /**
     * Dialing code without the "+". It is loaded when page one is shown and loaded again by
     * validateCountryCode before each send.
     */
    public String countrycode;
    /**
     * Set only by onActivityResult after a place is picked. Page three uses it as the coordinates
     * for both GeoFire writes.
     */
    LatLng UserAddresslatLng;
    /**
     * Holds at most one geocoded address. It is emptied on every place pick and refilled only when
     * the geocoder returns a result, so an empty list blocks page three's submit.
     */
    ArrayList<AddressDataModel> currentAdd = new ArrayList<>();
    private static final int AUTOCOMPLETE_REQUEST_CODE = 1;
    private static final LatLngBounds BOUNDS_MOUNTAIN_VIEW = new LatLngBounds(
            new LatLng(37.398160, -122.180831), new LatLng(37.430610, -121.972090));
    private EditText et_Address;
    public GoogleApiClient mGoogleApiClient;
    /**
     * Each page is its own fragment instance. Setting this on page two's instance only affects
     * callbacks built by that instance, so page one's first send still advances the slider.
     */
    public boolean isResend = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments bundle must be set before the fragment is shown, since a null bundle
        // throws here.
        int layoutId = getArguments().getInt(EXTRA_POSITION);
        View v = inflater.inflate(layoutId, container, false);
        this.layoutId = layoutId;
        mAuth = FirebaseAuth.getInstance();
        // Only logs the signed-in UID or the signed-out state. onStart registers it each time the
        // fragment starts.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    Log.d(TAG, "onAuthStateChanged:signed_in:" + user.getUid());
                } else {
                    // User is signed out
                    Log.d(TAG, "onAuthStateChanged:signed_out:");
                }
            }
        };
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the four slider layouts have branches. Any other layout id gets its inflated view
        // with no listeners attached.
        switch (layoutId) {
            case R.layout.userregistration_slider_1:

                countrycode = TallenoApplication.getInstance().GetCountryZipCode();
                Log.e("countrycode", countrycode);

                // Terms of service are accepted automatically
                SaveSharedPreferences.getSessionDataInstance().saveTALLENOTerms_Service("Accepted");

                et_phoneNumber = (EditText) view.findViewById(R.id.et_phonenumbar);
                if(SaveSharedPreferences.getUserPhoneNumber()!=null){
                    // Prefills the field with the local digits. A number is saved as "+" + code +
                    // digits, so with code "44" a saved "+441234567890" shows as "1234567890".
                    String Number= SaveSharedPreferences.getUserPhoneNumber().replace("+"+countrycode,"");
                    et_phoneNumber.setText(Number);
                }

                Button bt_code = (Button) view.findViewById(R.id.btn_code);
                bt_code.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks run in order: the length and pattern of the number first, then
                        // the country code. Each failing check stops the send, and the number
                        // check shows a dialog only for a wrong length.
                        if (!validatePhoneNumber()) {
                            return;
                        }
                        if (!validateCountryCode()) {
                            return;
                        }
                        hideKeybord();
                        String prefix = countrycode;
                        String phonenumber = et_phoneNumber.getText().toString().trim();
                        prefix = "+" + prefix;
                        final String FullPhoneNumber = prefix + phonenumber;
                        Log.e("countrycode+phonenumber", FullPhoneNumber);
                        // Clearing the saved number, UID and user name first drops any earlier
                        // attempt's identity, so later pages read only values produced by this
                        // attempt.
                        SaveSharedPreferences.saveUserPhoneNumber(null);
                        SaveSharedPreferences.saveUIDI(null);
                        SaveSharedPreferences.saveTALLENO_SAVE_USERDATA(null);

                        SaveSharedPreferences.saveUserPhoneNumber(FullPhoneNumber);
                        Toast.makeText(getActivity(), FullPhoneNumber, Toast.LENGTH_LONG).show();
                        // Callbacks must exist before startPhoneNumberVerification hands them
                        // over. Building them also opens the loading dialog that each callback
                        // path later closes.
                        setUpVerificatonCallbacks();
                        startPhoneNumberVerification(FullPhoneNumber);
                    }
                });
                break;
            case R.layout.userregistration_slider_2:
                Button btn_next = (Button) view.findViewById(R.id.btn_next);
                et_verification_code = (EditText) view.findViewById(R.id.et_verification_code);
                btn_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only rejects an empty field. A wrong code is caught later by the sign-in
                        // failure branch.
                        if (Verificationcode() == false) {
                            return;
                        }
                        // Reads the id that onCodeSent stored after page one's send. A code
                        // therefore has to have been sent before this button is used.
                        String mVerificationId = TallenoApplication.getmVerificationId();
                        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, et_verification_code.getText().toString());
                        Log.e("mVerificationId", mVerificationId);
                        signInWithPhoneAuthCredential(credential);
                        hideKeybord();
                    }
                });

                Button btn_resend = (Button) view.findViewById(R.id.btn_resend);
                btn_resend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Set before the callbacks are built so that onCodeSent keeps the user on
                        // this page instead of advancing the slider again.
                        isResend = true;

                        setUpVerificatonCallbacks();
                        String SessionPhoneNumber = SaveSharedPreferences.getUserPhoneNumber();
                        // Uses the number saved on page one and the token stored by the last
                        // onCodeSent. Passing the token makes the provider resend the code to the
                        // same number.
                        resendVerificationCode(SessionPhoneNumber, TallenoApplication.getmResendToken());
                        Toast.makeText(getActivity(), SessionPhoneNumber, Toast.LENGTH_LONG).show();
                        hideKeybord();
                    }
                });
                break;

            case R.layout.userregistration_slider_3:
                Button btn_nexts = (Button) view.findViewById(R.id.btn_nexts);

                final EditText et_name = (EditText) view.findViewById(R.id.et_name);
                final EditText et_emailid = (EditText) view.findViewById(R.id.et_emailid);
                 et_Address = (EditText) view.findViewById(R.id.et_address);

                // Opens the loading dialog on entering page three. A background thread closes it
                // after 4000 ms regardless of other work, and if opening throws, it is closed at
                // once.
                try {
                    TallenoApplication.getInstance().openDialogLoad(getActivity());
                    new Thread() {
                        public void run() {
                            try {
                                sleep(4000);
                                TallenoApplication.getInstance().closeDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    TallenoApplication.getInstance().closeDialog();
                }
                // Runtime permission requests exist only from API 23 on. Older versions grant the
                // permission at install.
                if (Build.VERSION.SDK_INT >= 23)
                    checkLocationPermission();

                et_Address.setOnClickListener(view1 -> {
                    // The Places SDK is initialised on the first tap with the key from string
                    // resources. The isInitialized guard skips it on later taps.
                    if (!Places.isInitialized()) {
                        Places.initialize(getActivity().getApplicationContext(), getString(R.string.api_key));
                    }
                    Places.createClient(getActivity());

                    // Only ID, NAME and LAT_LNG are requested. onActivityResult uses only LAT_LNG
                    // and takes the street details from the Geocoder instead.
                    List<Place.Field> arrayList_field = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);
                    Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, arrayList_field)
                            .build(UserRegistrationPlaceholderFragment.this.getActivity());
                    // The fragment's own startActivityForResult routes the picked place back to
                    // this fragment's onActivityResult, where it is matched by
                    // AUTOCOMPLETE_REQUEST_CODE.
                    startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
                });

                btn_nexts.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String userName = et_name.getText().toString();
                        String EmailId = et_emailid.getText().toString();
                        // Checks name, then email, then address. The first empty one shows a toast
                        // and nothing is written; the email is only checked for being non-empty.
                        if (TextUtils.isEmpty(userName)) {
                            Toast.makeText(getActivity(), "Please Enter Your Name", Toast.LENGTH_LONG).show();
                        } else if (TextUtils.isEmpty(EmailId)) {
                            Toast.makeText(getActivity(), "Please Enter Your Email", Toast.LENGTH_LONG).show();
                        } else if (currentAdd == null || currentAdd.size() == 0) {
                            Toast.makeText(getActivity(), "Please Enter Your Address", Toast.LENGTH_LONG).show();
                        } else {
                            TallenoApplication.getInstance().openDialogLoad(getActivity());

                            final String token = FirebaseInstanceId.getInstance().getToken();
                            // The UID was saved by signInWithPhoneAuthCredential and the phone
                            // number on page one. The users record is keyed by this UID.
                            final String UID = SaveSharedPreferences.getUIDI();
                            final String UserPhonenumber = SaveSharedPreferences.getUserPhoneNumber();


                            DatabaseReference reference = FirebaseDatabase.getInstance().getReference("users").child(UID);
                            // Each field is a separate setValue that nobody waits on. Children not
                            // written here, if any exist, keep their old values.
                            reference.child("name").setValue(userName);
                            reference.child("deviceToken").setValue(token);
                            reference.child("id").setValue(UID);
                            reference.child("phoneNumber").setValue(UserPhonenumber);
                            reference.child("emailId").setValue(EmailId);

                            // reverse geocoded for place title and lat, lng
                            AddressDataModel addressGeocod = currentAdd.get(0);
                            // Takes the only entry, since onActivityResult adds at most one. Its
                            // lat and lng come from the geocoder's address, not from the picked
                            // place.
                            reference.child("address").setValue(addressGeocod);

                            DatabaseReference refere_userLocations = FirebaseDatabase.getInstance().getReference("userLocations");
                            GeoFire geofire_userLocation = new GeoFire(refere_userLocations);
                            // Saves the picked place's coordinates under the UID in userLocations.
                            // The same coordinates are saved again under the device token in
                            // deviceTokenLocations below.
                            geofire_userLocation.setLocation(UID, new GeoLocation(UserAddresslatLng.latitude, UserAddresslatLng.longitude),
                                    new GeoFire.CompletionListener() {
                                        @Override
                                        public void onComplete(String key, DatabaseError error) {
                                            if (error != null) {
                                                Log.e("Error", error.getMessage());
                                            } else
                                                Log.e("successfully", "Location saved on server successfully!");
                                        }
                                    });

                            DatabaseReference refere_deviceTokenLocations = FirebaseDatabase.getInstance().getReference("deviceTokenLocations");
                            GeoFire geofire_deviceTokensLocations = new GeoFire(refere_deviceTokenLocations);
                            geofire_deviceTokensLocations.setLocation(token, new GeoLocation(UserAddresslatLng.latitude, UserAddresslatLng.longitude),
                                    new GeoFire.CompletionListener() {
                                        @Override
                                        public void onComplete(String key, DatabaseError error) {
                                            if (error != null) {
                                                Log.e("Error", error.getMessage());
                                            } else
                                                Log.e("successfully", "Location saved on server successfully!");
                                        }
                                    });

                            // Saves name and token locally and moves on without waiting for the
                            // database or GeoFire callbacks. Those callbacks only log their
                            // results.
                            SaveSharedPreferences.getSessionDataInstance().saveTALLENO_SAVE_USERDATA(userName);
                            SaveSharedPreferences.getSessionDataInstance().saveDeviceToken(token);

                            ((UserRegistrationActivity) getActivity()).moveToNext();
                            TallenoApplication.getInstance().closeDialog();

                        }
                        // The keyboard is hidden whether validation passed or not.
                        hideKeybord();
                    }
                });
                break;
            case R.layout.userregistration_slider_4:
                // On page four, going to contacts keeps the registration activity underneath,
                // while skipping starts the home screen and finishes the registration activity.
                Button bt_next = (Button) view.findViewById(R.id.bt_next);
                bt_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getActivity(), PhoneContactsActivity.class));
                        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }
                });
                Button btn_skipnow = (Button) view.findViewById(R.id.btn_skipnow);
                btn_skipnow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getActivity(), TallenoHomeActivity.class));
                        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        getActivity().finish();
                    }
                });
                break;
        }
    }


    /**
     * Shows the loading dialog and signs in with the credential, then reads users/<uid> once. An
     * existing record refreshes the device token, its GeoFire entry and the session, then goes
     * home; no record advances the slider to the profile page. Both manual code entry and
     * onVerificationCompleted call this.
     */
    public void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        try {
            TallenoApplication.getInstance().openDialogLoad(getActivity());
            mAuth.signInWithCredential(credential)
                    .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                // Sign in success, update UI with the signed-in user's information
                                FirebaseUser user = task.getResult().getUser();
                                // The UID is saved before the lookup so page three can use it as
                                // the key when no record exists yet.
                                SaveSharedPreferences.getSessionDataInstance().saveUIDI(user.getUid());

                                final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("users");
                                mDatabase.child(user.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        try {
                                            // A non-null value means this number registered
                                            // before, so the profile page is skipped.
                                            if (dataSnapshot.getValue() != null) {
                                                String deviceToken = FirebaseInstanceId.getInstance().getToken();
                                                // The token is rewritten because this device's token
                                                // may differ from the one stored at registration.
                                                mDatabase.child(dataSnapshot.getKey()).child("deviceToken").setValue(deviceToken);
                                                MeDataModel meDataModel = dataSnapshot.getValue(MeDataModel.class);

                                                AddressDataModel addressDataModel = meDataModel.getAddressDataModel();

                                                DatabaseReference refere_deviceTokenLocations = FirebaseDatabase.getInstance().getReference("deviceTokenLocations");
                                                GeoFire geofire_deviceTokensLocations = new GeoFire(refere_deviceTokenLocations);
                                                // Coordinates come from the address stored in the
                                                // record, not from a new pick, so no location step
                                                // is needed on this path.
                                                LatLng UserAddresslatLng = new LatLng(addressDataModel.getLat(),addressDataModel.getLng());
                                                geofire_deviceTokensLocations.setLocation(deviceToken, new GeoLocation(UserAddresslatLng.latitude, UserAddresslatLng.longitude),
                                                        new GeoFire.CompletionListener() {
                                                            @Override
                                                            public void onComplete(String key, DatabaseError error) {
                                                                if (error != null) {
                                                                    Log.e("Error", error.getMessage());
                                                                } else
                                                                    Log.e("successfully", "Location saved on server successfully!");
                                                            }
                                                        });

                                                // Replaces the saved UID with the id field from the
                                                // record, which page three writes equal to the auth
                                                // UID.
                                                SaveSharedPreferences.getSessionDataInstance().saveUIDI(meDataModel.getId());
                                                SaveSharedPreferences.getSessionDataInstance().saveTALLENO_SAVE_USERDATA(meDataModel.getName());
                                                SaveSharedPreferences.getSessionDataInstance().saveDeviceToken(deviceToken);

                                                UserRegistrationActivity.getInstance().moveToHome();
                                            } else {
                                                // Closes the dialog before moving to the profile
                                                // page, which opens its own loading dialog.
                                                TallenoApplication.getInstance().closeDialog();
                                                ((UserRegistrationActivity) getActivity()).moveToNext();
                                            }
                                            TallenoApplication.getInstance().closeDialog();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {
                                        // A cancelled read closes the dialog and shows the
                                        // database message, leaving the user on the code page.
                                        TallenoApplication.getInstance().closeDialog();
                                        Toast.makeText(getActivity(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                });
                            } else {
                                // The dialog is closed on every failure, but only an
                                // invalid-credential failure, such as a wrong code, produces a
                                // toast.
                                TallenoApplication.getInstance().closeDialog();
                                // Sign in failed, display a message and update the UI
                                if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                    // The verification code entered was invalid
                                    Toast.makeText(getActivity(), "" + task.getException(), Toast.LENGTH_LONG).show();
                                    Log.e(TAG, "" + task.getException());
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Two stages: the raw text must be exactly 10 characters, or a dialog explains the rule. It
     * must then match Patterns.PHONE, which returns false silently, so "12345abcde" passes the
     * length check but is rejected without a message. Length is counted before trimming, so spaces
     * count.
     */
    private boolean validatePhoneNumber() {
        String Phone_number = et_phoneNumber.getText().toString();
        if (Phone_number.length() != 10) {
            final CustomDialog dialog = new CustomDialog(getActivity(), "Alert!", getResources().getString(R.string.phone_check_alert), false, "both");
            dialog.show();
            dialog.ok_button.setText("OK");
            dialog.ok_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return false;
        }
        return android.util.Patterns.PHONE.matcher(Phone_number).matches();
    }
    /**
     * Reloads the code on every send. An empty value stops the send with an alert dialog.
     */
    private boolean validateCountryCode() {

        countrycode = TallenoApplication.getInstance().GetCountryZipCode();

        if (countrycode.isEmpty()) {
            final CustomDialog dialog = new CustomDialog(getActivity(), "Alert!", getResources().getString(R.string.countrycode_check_alert), false, "both");
            dialog.show();
            dialog.ok_button.setText("OK");
            dialog.ok_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Returns false and shows a toast only when the code field is empty.
     */
    private boolean Verificationcode() {
        if (TextUtils.isEmpty(et_verification_code.getText().toString())) {
            Toast.makeText(getActivity(), "Please Enter Verification code", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
    /**
     * Opens the loading dialog now. Every callback path, whether completed, failed or code sent,
     * closes it again.
     */
    public void setUpVerificatonCallbacks() {

        TallenoApplication.getInstance().openDialogLoad(getActivity());
        verificationCallbacks =
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                        try {
                            TallenoApplication.getInstance().closeDialog();
                            signInWithPhoneAuthCredential(credential);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        // Every failure closes the dialog and shows a message.
                        if (e instanceof FirebaseAuthInvalidCredentialsException) {
                            // Invalid request
                            TallenoApplication.getInstance().closeDialog();
                            Toast.makeText(getActivity(), "Invalid phone number", Toast.LENGTH_LONG).show();
                        } else if (e instanceof FirebaseTooManyRequestsException) {
                            Log.e(TAG, "Error -- > " + e);
                            TallenoApplication.getInstance().closeDialog();
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            TallenoApplication.getInstance().closeDialog();
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                        // The SMS verification code has been sent to the provided phone number, we
                        // now need to ask the user to enter the code and then construct a credential
                        // by combining the code with a verification ID.

                        // Save verification ID and resending token so we can use them later
                        super.onCodeSent(verificationId, forceResendingToken);
                        // Stored as application-wide statics because page two is a separate
                        // fragment instance and reads them from there.
                        TallenoApplication.setmVerificationId(verificationId);
                        TallenoApplication.setmResendToken(forceResendingToken);
                        TallenoApplication.getInstance().closeDialog();
                        // Advances only after a first send; a resend leaves the user on the code
                        // page.
                        if (isResend == false) {
                            ((UserRegistrationActivity) getActivity()).moveToNext();
                        }
                    }
                };
    }

    private void startPhoneNumberVerification(String phoneNumber) {
        // Waits up to 60 seconds for automatic code retrieval. Passing the activity ties the
        // callbacks to its lifecycle.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                getActivity(),               // Activity (for callback binding)
                verificationCallbacks);        // OnVerificationStateChangedCallbacks
    }

    /**
     * Same request as startPhoneNumberVerification, plus the resend token. Any exception thrown
     * while starting the request is only printed.
     */
    private void resendVerificationCode(String phoneNumber,PhoneAuthProvider.ForceResendingToken token) {
        try {
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    phoneNumber,        // Phone number to verify
                    60,                 // Timeout duration
                    TimeUnit.SECONDS,   // Unit of timeout
                    getActivity(),               // Activity (for callback binding)
                    verificationCallbacks,        // OnVerificationStateChangedCallbacks
                    token);             // ForceResendingToken from callbacks
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With no focused view, getCurrentFocus returns null. The resulting exception is swallowed and
     * the keyboard stays as it was.
     */
    private void hideKeybord() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ignored) {
        }
    }
    /*location address */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            // Permission has already been granted
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            //location
            case LOCATION_PERMISSION_REQUEST_CODE:
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED))
                    Toast.makeText(getActivity(), "Location permission not granted, restart the app if you want the feature", Toast.LENGTH_SHORT).show();
                break;
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(getActivity(), "permission denied", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the place picker's result is handled; other request codes are ignored.
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // place selected from search bar
                Place place = Autocomplete.getPlaceFromIntent(data);
                // Kept even if geocoding then fails. In that case currentAdd stays empty, so page
                // three's submit is still blocked.
                UserAddresslatLng = new LatLng(place.getLatLng().latitude,place.getLatLng().longitude);

                List<Address> addresses = null;
                Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
                try {
                    // Asks for at most one address. On an exception only a log is written and
                    // addresses stays null.
                    addresses = geocoder.getFromLocation(UserAddresslatLng.latitude, UserAddresslatLng.longitude, 1);
                } catch (Exception e) {
                    Log.e(TAG, "Error in getting address for the location");
                }
                // Reset before the empty check, so a failed lookup also discards the previously
                // picked address.
                currentAdd = new ArrayList<>();
                // no address could be resolved for the selected place
                if (addresses == null || addresses.isEmpty()) {
                    return;
                }
                Address addr = addresses.get(0);
                AddressDataModel addressDataModel = new AddressDataModel();
                // Neighborhood reuses the admin area, the same value as state, and street address
                // takes the sub-locality. Lat and lng are taken from the geocoder's result.
                addressDataModel.setFormattedAddress(addr.getAddressLine(0));
                addressDataModel.setCity(addr.getLocality());
                addressDataModel.setState(addr.getAdminArea());
                addressDataModel.setCountry(addr.getCountryName());
                addressDataModel.setZip(addr.getPostalCode());
                addressDataModel.setLat(addr.getLatitude());
                addressDataModel.setLng(addr.getLongitude());
                addressDataModel.setNeighborhood(addr.getAdminArea());
                addressDataModel.setStreetAddress(addr.getSubLocality());
                currentAdd.add(addressDataModel);
                et_Address.setText(addr.getAddressLine(0));

            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {

                // show error status
                Status status = Autocomplete.getStatusFromIntent(data);
                // An autocomplete error is only logged; currentAdd and the field keep their
                // values.
                Log.i(TAG, status.getStatusMessage());
            } else if (resultCode == RESULT_CANCELED) {

                // The user canceled the operation.
                Toast.makeText(getActivity(), "Place not selected", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void onPause() {
        // Closes any open loading dialog when the page pauses so it does not stay on screen;
        // failures are only printed.
        super.onPause();
        try {
            TallenoApplication.getInstance().closeDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        // Same dialog cleanup as onPause, run again on stop.
        super.onStop();
        try {
            TallenoApplication.getInstance().closeDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers the auth listener on every start. The listener only logs the signed-in or
        // signed-out state.
        mAuth.addAuthStateListener(mAuthListener);
    }
}
