/*
 * Shows and edits the signed-in user's profile (name, email, address and photo), backed by the
 * Firebase Realtime Database node users/<UserUIDI> and by Firebase Storage. onCreateView inflates
 * a view held in a static field and records the instance for getInstance. onViewCreated then wires
 * the toolbar, the place autocomplete, the floating buttons and two value listeners, which keep
 * the read-only texts and the edit fields in step with the database. The screen switches between a
 * show layout and an edit layout. Saving writes name and email, and after a place pick it also
 * writes the address and GeoFire coordinates; a picked or captured photo is uploaded and its
 * download URL stored under photo.
 */
package com.talleno.talleno.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.talleno.talleno.Activity.TallenoHomeActivity;
import com.talleno.talleno.BackendServices.SaveSharedPreferences;
import com.talleno.talleno.DataModel.AddressDataModel;
import com.talleno.talleno.DataModel.MeDataModel;
import com.talleno.talleno.R;
import com.talleno.talleno.SplashScreenActivity;
import com.talleno.talleno.dialog.StreamingVideoDialog;
import com.talleno.talleno.file.FileUtil;
import com.talleno.talleno.utils.TallenoConstants;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MeFragment extends MainFragment {
    public static final String TAG = "MeFragment";
    /**
     * Static, so it outlives any one fragment instance; onCreateView detaches it from its previous
     * parent and then replaces it with a fresh inflation.
     */
    private static View view;
    private FirebaseDatabase database;
    /**
     * The user's key, read from SaveSharedPreferences in onViewCreated; every database path, the
     * storage file name and the temp image prefix are built from it, so it must be set before any
     * of them is used.
     */
    private String UserUIDI;
    /**
     * Reassigned by onViewCreated, SaveTheChanges and the upload success callback, so its value
     * depends on which ran last; save and upload both point it at users/<UserUIDI> again before
     * writing children.
     */
    private DatabaseReference databaseReference;
    // The user and address listeners added in onViewCreated, removed in onDestroyView.
    private DatabaseReference userReference, addressReference;
    private ValueEventListener userListener, addressListener;
    /**
     * Request code for the gallery chooser; onActivityResult tells it apart from CAMERA_REQUEST
     * (104).
     */
    private static final int SELECT_PICTURE = 1;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.profile_image)
    ImageView profile_image;
    private Uri selectedImage;
    private StorageReference storageReference;
    @BindView(R.id.fab_menu)
    FloatingActionMenu fam;
    @BindView(R.id.title_me)
    TextView mypage;
    /**
     * Index 0 is the name field and 1 the email field, following the order of the ids in the
     * annotation.
     */
    @BindViews({R.id.edt_name, R.id.edt_email})
    List<EditText> listEditText;
    /**
     * Indexes follow the id order: 0 show block, 1 edit block, 2 edit action, 3 save action, 4
     * hint, 5 update block.
     */
    @BindViews({R.id.lay_show, R.id.lay_edit, R.id.lay_action_edit, R.id.lay_action_Save, R.id.lay_hint, R.id.lay_edit_update})
    List<LinearLayout> listLinearLayout;
    /**
     * 0 name, 1 email, 2 full address; these hold the shown values that ShowTextViewLayout copies
     * back into the edit fields.
     */
    @BindViews({R.id.txt_name, R.id.txt_email, R.id.txt_address})
    List<TextView> listTextView;

    /**
     * Button 0 calls goNestCam, 1 opens StreamingVideoDialog, 2 logs out, 3 opens a mail composer.
     */
    @BindViews({R.id.fab1, R.id.fab2, R.id.fab_Logout, R.id.fab4})
    List<FloatingActionButton> listfab;
    @BindView(R.id.txt_address_one)
    TextView mAddress;

    @BindView(R.id.idCardView)
    CardView mcardSearch;

    private PlaceAutocompleteFragment autocompleteFragment;

    /**
     * Holds the one address built from the latest place pick; SaveTheChanges reads entry 0.
     */
    private ArrayList<AddressDataModel> currentAdd = new ArrayList<>();
    /**
     * Set by a place pick and cleared after a save; it gates the address and location writes, so a
     * save with no new pick leaves them untouched.
     */
    private boolean isAddressChange = false;
    /**
     * Coordinates of the picked place, read by SaveTheChanges for both GeoFire writes.
     */
    private LatLng latLng;
    /**
     * Built in onViewCreated with its OK and cancel handlers.
     */
    private Dialog nabercam;
    private static final int CAMERA_REQUEST = 104;
    /**
     * Absolute path of the file made by createImageFile; onActivityResult reads it for
     * CAMERA_REQUEST, so it must be set before the camera returns.
     */
    private String imageFilePath;
    /**
     * FileProvider URI passed to the camera as EXTRA_OUTPUT, so the camera writes into the file at
     * imageFilePath.
     */
    private Uri photoURI;
    /**
     * Tracks the menu state from the toggle listener so onPause closes the menu only when it is
     * open.
     */
    private boolean isMenuOpen=false;

    private AutocompleteSupportFragment autocompleteFragmentt;
    /**
     * The last instance whose onCreateView ran; stays null until then.
     */
    private static MeFragment meFragment;

    public MeFragment() {
        // Required empty public constructor
    }
    /**
     * Returns the instance saved in onCreateView; callers get null until a view has been created.
     */
    public static MeFragment getInstance() {
        return meFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is kept across instances; detach it from its old parent before reuse
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        // An InflateException is swallowed, so view keeps the previous inflation if there was one,
        // or stays null, in which case binding is skipped and null is returned.
        try {
            view = inflater.inflate(
                    R.layout.fragment_me, container, false);
        } catch (InflateException e) {
        }
        if (view != null) {
            // Fills the bound fields and @OnClick handlers; onViewCreated reads those fields, so
            // it relies on this having run.
            ButterKnife.bind(this, view);
        }
        meFragment = this;
        return view;
    }

    /**
     * Makes the bound toolbar the activity's action bar with no title and no up arrow; the cast
     * requires the host to be an AppCompatActivity.
     */
    private void setActionBar() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActionBar();

        // On first open the preference is null, so it is saved as Opened and the hint keeps its
        // layout visibility; on later opens the hint block (index 4) is made visible.
        if(SaveSharedPreferences.getTALLENO_ME_TALLENO_SCREENOPEN()!=null){
            listLinearLayout.get(4).setVisibility(View.VISIBLE);
        }else{
            SaveSharedPreferences.getSessionDataInstance();
            SaveSharedPreferences.saveTALLENO_ME_TALLENO_SCREENOPEN("Opened");
        }

        database = FirebaseDatabase.getInstance();
        UserUIDI = SaveSharedPreferences.getUIDI();
        storageReference = FirebaseStorage.getInstance().getReference();
        // Places must be initialized before the autocomplete widget works, and isInitialized skips
        // repeat calls; any exception in this block is printed and the rest of setup still runs.
        try {
            if (!Places.isInitialized()) {
                String apiKey = getString(R.string.api_key);
                Places.initialize(view.getContext(), apiKey);
            }

            autocompleteFragmentt = (AutocompleteSupportFragment)
                    getChildFragmentManager().findFragmentById(R.id.edt_address);
            if(autocompleteFragmentt != null) {
                // Only id, name and coordinates are requested; the address parts come from the
                // Geocoder below instead.
                autocompleteFragmentt.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME,
                        Place.Field.LAT_LNG));
            }
            autocompleteFragmentt.getView().setBackgroundResource(R.drawable.edit_address_shape);
            autocompleteFragmentt.setOnPlaceSelectedListener(new PlaceSelectionListener() {
                @Override
                public void onPlaceSelected(com.google.android.libraries.places.api.model.Place place) {
                    // Reverse-geocodes the picked point to one result; if the lookup throws or
                    // finds nothing, the pick is dropped and currentAdd and isAddressChange keep
                    // their old values, although latLng already holds the new point.
                    latLng = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);
                    Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
                    List<Address> addresses = null;
                    try {
                        addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                    } catch (Exception e) {
                        Log.e("", "Error in getting address for the location");
                    }
                    if (addresses == null || addresses.isEmpty()) {
                        return;
                    }
                    // A fresh list replaces the old one, so only this pick is kept.
                    currentAdd = new ArrayList<>();
                    Address returnedAddress = addresses.get(0);
                    AddressDataModel pickedAddress = new AddressDataModel();
                    pickedAddress.setFormattedAddress(returnedAddress.getAddressLine(0));
                    pickedAddress.setCountry(returnedAddress.getCountryName());
                    pickedAddress.setState(returnedAddress.getAdminArea());
                    pickedAddress.setCity(returnedAddress.getLocality());
                    pickedAddress.setStreetAddress(returnedAddress.getSubLocality());
                    pickedAddress.setZip(returnedAddress.getPostalCode());
                    // These coordinates come from the geocoder result, not from latLng, so they
                    // may differ slightly from the point GeoFire stores. Neighborhood gets the
                    // admin area, the same value as state.
                    pickedAddress.setLat(returnedAddress.getLatitude());
                    pickedAddress.setLng(returnedAddress.getLongitude());
                    pickedAddress.setNeighborhood(returnedAddress.getAdminArea());
                    currentAdd.add(pickedAddress);
                    // Marks the pick for SaveTheChanges; nothing is written until the user saves.
                    isAddressChange = true;
                }

                @Override
                public void onError(com.google.android.gms.common.api.Status status) {
                    Log.i("MeFragment", "An error occurred: " + status);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Tapping the title asks the home activity, through its static instance, for the landing
        // screen.
        mypage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TallenoHomeActivity.getInstance().calllandingscreen();

            }
        });


        // Hides the hint block while the menu is open, shows it again on close, and records the
        // state for onPause.
        fam.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if (opened) {
                    isMenuOpen=true;
                    listLinearLayout.get(4).setVisibility(View.GONE);
                } else {
                    isMenuOpen=false;
                    listLinearLayout.get(4).setVisibility(View.VISIBLE);
                }
            }
        });


        // A title-less dialog with a transparent window, using dialog_talleno_cam; its OK and
        // cancel views are looked up in that layout.
        nabercam = new Dialog(getActivity());
        nabercam.requestWindowFeature(Window.FEATURE_NO_TITLE);
        nabercam.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        nabercam.setContentView(R.layout.dialog_talleno_cam);
        LinearLayout cancel = nabercam.findViewById(R.id.lay_cancel);
        LinearLayout ok = nabercam.findViewById(R.id.btn_ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming sets tallenoCam/<uid> to true for this user.
                database.getReference().child("tallenoCam").child(UserUIDI).setValue(true);
                nabercam.cancel();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nabercam.cancel();
            }
        });

        // Removes any earlier fragment tagged dialog before showing the new one, so only one copy
        // is attached; the back stack entry lets Back dismiss it. The menu is then closed with
        // animation.
        listfab.get(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StreamingVideoDialog dialog = new StreamingVideoDialog();
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                Fragment prev1 = getChildFragmentManager().findFragmentByTag("dialog");
                if (prev1 != null) {
                    ft.remove(prev1);
                }
                ft.addToBackStack(null);
                dialog.show(ft, "dialog");
                fam.close(true);

            }
        });

        // Delegates to goNestCam on the home activity's static instance.
        listfab.get(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TallenoHomeActivity.getInstance().goNestCam();
            }
        });

        // Logs out by removing this device's entry under deviceTokenLocations, deleting the
        // instance id in the background, clearing preferences, starting the splash screen,
        // finishing the host and signing out. If a step throws, the catch still clears preferences
        // and restarts at the splash screen, and the later steps of the try are skipped.
        listfab.get(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    String deviceToken= SaveSharedPreferences.getDeviceToken();
                    FirebaseDatabase.getInstance().getReference("deviceTokenLocations").child(deviceToken).removeValue();

                    try {
                        // deleteInstanceId is a blocking call, so it runs in doInBackground; the
                        // logout steps below do not wait for it.
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... voids) {
                                try {
                                    FirebaseInstanceId.getInstance().deleteInstanceId();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {

                            }
                        }.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    SaveSharedPreferences.clearAll();
                    Intent intent = new Intent(getActivity(), SplashScreenActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                    FirebaseAuth mAuth = FirebaseAuth.getInstance();
                    // getCurrentUser is read before signOut; with no signed-in user this throws,
                    // and the catch redirects without calling signOut.
                    Log.e("USER ID", mAuth.getCurrentUser().getUid());
                    mAuth.signOut();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    SaveSharedPreferences.clearAll();
                    Intent intent = new Intent(getActivity(), SplashScreenActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            }
        });

        listfab.get(3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               shareToGMail();
            }
        });
        // First listener: the whole users/<UserUIDI> node, mapped to MeDataModel, fills both the
        // show texts and the edit fields on every change. A missing node gives a null model, and
        // the resulting exception is caught and printed, so the views keep their text.
        databaseReference = database.getReference().child("users").child(UserUIDI);

        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {

                    MeDataModel iModel = dataSnapshot.getValue(MeDataModel.class);
                    listTextView.get(0).setText(iModel.getName());
                    listTextView.get(1).setText(iModel.getEmailId());
                    listEditText.get(0).setText(iModel.getName());
                    listEditText.get(1).setText(iModel.getEmailId());
                    // Skipped when no photo URL is stored; Glide shows btn_addphoto while loading
                    // and on error.
                    if (iModel.getPhoto() != null) {
                        try {

                            Glide.with(getActivity())
                                    .load(iModel.getPhoto())
                                    .apply(new RequestOptions()
                                            .placeholder(R.drawable.btn_addphoto)
                                            .error(R.drawable.btn_addphoto))
                                    .into(profile_image);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        // Kept so onDestroyView can remove them; addValueEventListener returns the same listener
        // it was given.
        userReference = databaseReference;
        userListener = databaseReference.addValueEventListener( listener );



        // Second listener: users/<UserUIDI>/address is turned into one display line.
        databaseReference = database.getReference().child("users").child(UserUIDI).child("address");

        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {

                    // A missing address node gives a null model, so the first getter throws; the
                    // catch prints it and the address views keep their text.
                    AddressDataModel iModel = dataSnapshot.getValue(AddressDataModel.class);
                    StringBuilder builder = new StringBuilder();

                    // Each part after the formatted address is appended with a leading space only
                    // when it is non-empty and not already a substring of the text so far, so
                    // parts already in the formatted address are not repeated. Example: formatted
                    // "12 Main St, Springfield" with city "Springfield" and zip "12345" gives "12
                    // Main St, Springfield 12345".
                    if ((iModel.getFormattedAddress() != null) && (!iModel.getFormattedAddress().isEmpty()) && (iModel.getFormattedAddress().length() != 0) && (!TextUtils.isEmpty(iModel.getFormattedAddress()))) {
                        builder.append(iModel.getFormattedAddress());
                    }

                    if ((iModel.getCountry() != null) && (!iModel.getCountry().isEmpty()) && (iModel.getCountry().length() != 0) && (!TextUtils.isEmpty(iModel.getCountry())) && (!builder.toString().contains(iModel.getCountry()))) {
                        builder.append(" " + iModel.getCountry());
                    }

                    if ((iModel.getState() != null) && (!iModel.getState().isEmpty()) && (iModel.getState().length() != 0) && (!TextUtils.isEmpty(iModel.getState())) && (!builder.toString().contains(iModel.getState()))) {
                        builder.append(" " + iModel.getState());
                    }

                    if ((iModel.getCity() != null) && (!iModel.getCity().isEmpty()) && (iModel.getCity().length() != 0) && (!TextUtils.isEmpty(iModel.getCity())) && (!builder.toString().contains(iModel.getCity()))) {
                        builder.append(" "+iModel.getCity());
                    }

                    if ((iModel.getStreetAddress() != null) && (!iModel.getStreetAddress().isEmpty()) && (iModel.getStreetAddress().length() != 0) && (!TextUtils.isEmpty(iModel.getStreetAddress())) && (!builder.toString().contains(iModel.getStreetAddress()))) {
                        builder.append(" " + iModel.getStreetAddress());
                    }

                    if ((iModel.getZip() != null) && (!iModel.getZip().isEmpty()) && (iModel.getZip().length() != 0) && (!TextUtils.isEmpty(iModel.getZip())) && (!builder.toString().contains(iModel.getZip()))) {
                        builder.append(" "+iModel.getZip());
                    }

                    // The same line goes to the show text (index 2) and to mAddress, which labels
                    // the address in edit mode.
                    listTextView.get(2).setText(builder.toString());
                    mAddress.setText(builder.toString());
                    autocompleteFragmentt.setHint("Edit Address");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        addressReference = databaseReference;
        addressListener = databaseReference.addValueEventListener( valueEventListener );


        // Starts in show mode, which may switch straight to edit mode when
        // TallenoConstants.edit_myprofile is set.
        ShowTextViewLayout();
    }

    /**
     * Show mode makes the show block and edit action visible and hides the edit and update blocks.
     * It resets the edit fields from the show texts, which drops unsaved edits, and copies the
     * shown address to the edit-mode label.
     */
    private void ShowTextViewLayout() {
        listLinearLayout.get(0).setVisibility(View.VISIBLE);
        listLinearLayout.get(1).setVisibility(View.GONE);
        listLinearLayout.get(2).setVisibility(View.VISIBLE);
        listLinearLayout.get(5).setVisibility(View.GONE);
        listEditText.get(0).setText(listTextView.get(0).getText());
        listEditText.get(1).setText(listTextView.get(1).getText());
        mAddress.setText(listTextView.get(2).getText());
        autocompleteFragmentt.setHint("Edit Address");
        // A one-shot flag: it is cleared before switching to edit mode, so the next call stays in
        // show mode.
        if(TallenoConstants.edit_myprofile){
            TallenoConstants.edit_myprofile=false;
            HideandShow();
        }
    }

    @OnClick(R.id.lay_action_edit)
    public void lay_action_edit(View view) {
        HideandShow();
    }

    /**
     * Edit mode, the mirror of ShowTextViewLayout; it copies the name field into the show text
     * (the reverse of show mode) and makes the address label visible.
     */
    private void HideandShow() {
        listLinearLayout.get(0).setVisibility(View.GONE);
        listLinearLayout.get(1).setVisibility(View.VISIBLE);
        listLinearLayout.get(2).setVisibility(View.GONE);
        listLinearLayout.get(5).setVisibility(View.VISIBLE);
        listTextView.get(0).setText(listEditText.get(0).getText());
        mAddress.setVisibility(View.VISIBLE);
        mAddress.setText(listTextView.get(2).getText());
        autocompleteFragmentt.setHint("Edit Address");
    }

    @OnClick(R.id.lay_action_Save)
    public void lay_action_Save(View view) {
        SaveTheChanges();
    }



    /**
     * Returns to show mode; ShowTextViewLayout overwrites the edit fields with the shown values,
     * so the edits are dropped.
     */
    @OnClick(R.id.lay_action_cancle)
    public void lay_action_cancle(View view) {
        ShowTextViewLayout();
    }

    /**
     * Copies both fields into the show texts and writes name and emailId under users/<UserUIDI>.
     * After a place pick it also writes the address and the two GeoFire locations, and it always
     * ends in show mode.
     */
    private void SaveTheChanges() {
        listTextView.get(0).setText(listEditText.get(0).getText());
        listTextView.get(1).setText(listEditText.get(1).getText());
        String Name =listEditText.get(0).getText().toString();
        if(TextUtils.isEmpty(Name)){
            Toast.makeText(getActivity(),"Please Enter Your Name",Toast.LENGTH_LONG).show();
        }

        String Email =listEditText.get(1).getText().toString();
        if(TextUtils.isEmpty(Email)){
            Toast.makeText(getActivity(),"Please Enter Your Email",Toast.LENGTH_LONG).show();
        }

        databaseReference = database.getReference().child("users").child(UserUIDI);
        databaseReference.child("name").setValue(Name);
        databaseReference.child("emailId").setValue(Email);

        // Runs only after a pick since the last save and with a non-empty currentAdd; a pick that
        // sets isAddressChange has also set latLng for the GeoFire calls below.
        if(isAddressChange&&(currentAdd!=null&currentAdd.size()!=0)){
            AddressDataModel _Address =currentAdd.get(0);
            // Builds a temporary show text from the picked parts without the substring check the
            // address listener uses; that listener replaces it once the write below comes back.
            StringBuilder builder = new StringBuilder();


            if ((_Address.getFormattedAddress() != null) && (!_Address.getFormattedAddress().isEmpty()) && (_Address.getFormattedAddress().length() != 0) && (!TextUtils.isEmpty(_Address.getFormattedAddress()))) {
                builder.append(_Address.getFormattedAddress());
            }

            if ((_Address.getCountry() != null) && (!_Address.getCountry().isEmpty()) && (_Address.getCountry().length() != 0) && (!TextUtils.isEmpty(_Address.getCountry()))) {
                builder.append(_Address.getCountry());
            }
            if ((_Address.getState() != null) && (!_Address.getState().isEmpty()) && (_Address.getState().length() != 0) && (!TextUtils.isEmpty(_Address.getState()))) {
                builder.append(" "+_Address.getState());
            }

            if ((_Address.getCity() != null) && (!_Address.getCity().isEmpty()) && (_Address.getCity().length() != 0) && (!TextUtils.isEmpty(_Address.getCity()))) {
                builder.append(" "+_Address.getCity());
            }

            if ((_Address.getStreetAddress() != null) && (!_Address.getStreetAddress().isEmpty()) && (_Address.getStreetAddress().length() != 0) && (!TextUtils.isEmpty(_Address.getStreetAddress()))) {
                builder.append(_Address.getStreetAddress());
            }
            listTextView.get(2).setText(builder.toString());

            AddressDataModel savedAddress=currentAdd.get(0);
            // Writes the whole model as users/<UserUIDI>/address, which fires the address
            // listener.
            databaseReference.child("address").setValue(savedAddress);
            // Store the new coordinates for the user and for this device
            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("userLocations");
            // GeoFire stores the point under key UserUIDI in userLocations as a geohash plus
            // latitude and longitude, so location queries can find the user; the callback only
            // logs the outcome.
            GeoFire geoFire = new GeoFire(databaseReference);
            geoFire.setLocation(UserUIDI, new GeoLocation(latLng.latitude,latLng.longitude),
                    new GeoFire.CompletionListener() {
                        @Override
                        public void onComplete(String key, DatabaseError error) {
                            if (error != null) {
                                Log.e("Error",error.getMessage());
                            } else {
                                Log.e("successfully","Location saved on server successfully!");
                            }
                        }
                    });

            // The same point is stored under the device token in deviceTokenLocations, the entry
            // that logout removes.
            String deviceToken = SaveSharedPreferences.getDeviceToken();
            DatabaseReference  databaseDeviceReference = FirebaseDatabase.getInstance().getReference("deviceTokenLocations");
            GeoFire deviceGeoFire = new GeoFire(databaseDeviceReference);
            deviceGeoFire.setLocation(deviceToken, new GeoLocation(latLng.latitude,latLng.longitude),
                    new GeoFire.CompletionListener() {
                        @Override
                        public void onComplete(String key, DatabaseError error) {
                            if (error != null) {
                                Log.e("Error",error.getMessage());
                            } else {
                                Log.e("successfully","Location saved on server successfully!");
                            }
                        }
                    });
            // Clearing the flag makes a later save without a new pick skip these writes.
            isAddressChange=false;
        }


        // Also resets the edit fields from the show texts just set above.
        ShowTextViewLayout();
    }

    /**
     * The profile image opens a two-item chooser: item 0 takes a photo and the other item picks
     * from the gallery.
     */
    @OnClick(R.id.profile_image)
    public void chooseProfilePhoto(View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        alertDialogBuilder.setTitle("Choose an option")
                .setItems(new String[]{"Option 1", "Option 2"}, (dialog, which) -> {
                    if (which == 0) {
                        // Camera option
                        Intent camera_intent
                                = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Ensure that there's a camera activity to handle the intent
                        if (camera_intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            // Create the File where the photo should go
                            File photoFile = null;
                            try {
                                photoFile = createImageFile();
                            } catch (IOException ex) {
                                // Error occurred while creating the File
                                ex.printStackTrace();
                            }
                            // Continue only if the File was successfully created
                            if (photoFile != null) {
                                // The authority must match a FileProvider declared in the app
                                // manifest, or getUriForFile throws.
                                photoURI = FileProvider.getUriForFile(getActivity(),
                                        "com.talleno.talleno",
                                        photoFile);
                                camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                // The camera writes the full image into photoFile;
                                // onActivityResult reads it back through imageFilePath, not from
                                // the result intent.
                                startActivityForResult(camera_intent, CAMERA_REQUEST);
                            }
                        }
                    } else {
                        // Gallery option
                        SelectPicture();
                    }
                })
                .show();
    }

    /**
     * createTempFile inserts a random part between the IMG_<UserUIDI> prefix and .jpg, so repeated
     * captures get distinct files in the app's external pictures directory. The path is saved in
     * imageFilePath for onActivityResult.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = "IMG_" + UserUIDI;
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        imageFilePath = image.getAbsolutePath();
        return image;
    }
    // Select image from gallery
    private void SelectPicture() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery result: decodes the returned URI for immediate display and then uploads it. A
        // decode failure is printed and the image view gets null, but the upload runs either way.
        if (requestCode == SELECT_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null){
                    selectedImage = data.getData();
                    Bitmap selectedImageBitmap = null;
                    try {
                        selectedImageBitmap = getBitmapFromUri(selectedImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    profile_image.setImageBitmap(selectedImageBitmap);
                    uploadProfilePhoto(selectedImage.toString());
                }
            }
        }
        // Camera result: copies the captured file through FileUtil, compresses it to at most
        // 580x380 as PNG into the public pictures directory, then shows and uploads the compressed
        // file. An IOException in any of these steps skips both the display and the upload.
        if(requestCode == CAMERA_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {

                selectedImage = Uri.fromFile(new File(imageFilePath));
                File actualImage = null;
                try {
                    actualImage = FileUtil.from(getActivity(), selectedImage);
                    File compressedImage=new Compressor(getActivity())
                            .setMaxWidth(580)
                            .setMaxHeight(380)
                            .setQuality(20)
                            .setCompressFormat(Bitmap.CompressFormat.PNG)
                            .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES).getAbsolutePath())
                            .compressToFile(actualImage);

                    selectedImage = Uri.fromFile(compressedImage);
                    Bitmap selectedImageBitmap = getBitmapFromUri(selectedImage);
                    profile_image.setImageBitmap(selectedImageBitmap);
                    uploadProfilePhoto(selectedImage.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uploads selectedImage, which onActivityResult sets just before calling, to
     * images/<UserUIDI>, replacing any earlier photo there. On success it stores the download URL
     * under users/<UserUIDI>/photo, which fires the user listener and reloads the image through
     * Glide.
     */
    private void uploadProfilePhoto(String imageSelect) {
        final ProgressDialog progressDialog=new ProgressDialog(getActivity());
        progressDialog.setTitle("Uploading...");
        progressDialog.show();

        StorageReference ref=  storageReference.child("images/"+UserUIDI);
        try
        {
            ref.putFile(selectedImage)
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            progressDialog.dismiss();
                            databaseReference = database.getReference().child("users").child(UserUIDI);

                            // The download URL is fetched in a second async step, so the Uploaded
                            // toast appears before the URL is stored.
                            taskSnapshot.getMetadata().getReference().getDownloadUrl()
                                    .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                        @Override
                                        public void onSuccess(Uri uri) {
                                            String imageUrl = uri.toString();
                                            databaseReference.child("photo").setValue(imageUrl);
                                        }
                                    });

                            Toast.makeText(getActivity(),"Uploaded",Toast.LENGTH_SHORT).show();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(),"Failed "+e.getMessage()
                                    ,Toast.LENGTH_SHORT).show();
                        }
                    })
                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {

                            // Percent is bytes sent over total, truncated to an int: 512 of 2048
                            // bytes gives 25.0, shown as Uploaded 25%.
                            double progress=(100.0*taskSnapshot.getBytesTransferred())/taskSnapshot.getTotalByteCount();
                            progressDialog.setMessage("Uploaded "+ (int)progress + "%");
                        }
                    });
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Stops both database listeners from updating views that are gone; both are set together in
     * onViewCreated, so one null check covers both.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (userReference != null) {
            userReference.removeEventListener(userListener);
            addressReference.removeEventListener(addressListener);
        }
    }

    /**
     * Opens the URI read-only through the content resolver, decodes the whole image and closes the
     * descriptor; decodeFileDescriptor returns null for data it cannot decode. It serves both the
     * gallery's content URI and the compressed photo's file URI.
     */
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor =
                getActivity().getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }

    /**
     * Builds a mailto compose intent with empty subject and body, then looks for a mail app whose
     * package ends in .gm or whose activity name contains gmail. The last match is targeted
     * directly; with no match the system resolves the intent as usual.
     */
    public void shareToGMail() {
        Intent intent = null;

        ResolveInfo resolveInfo = null;

        intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto","contact@company.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "");

        List<ResolveInfo> activities = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : activities) {
            if (info.activityInfo.packageName.endsWith(".gm") ||
                    info.activityInfo.name.toLowerCase().contains("gmail")) {
                // An easy way to get Gmail Application
                resolveInfo = info;
            }
        }

        if (resolveInfo != null) {
            intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
        }

        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(isMenuOpen){
            fam.close(true);
        }
    }
}
