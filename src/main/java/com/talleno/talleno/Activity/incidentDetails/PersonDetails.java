/*
 * Lets the user describe a person for one incident record in Firebase Realtime Database and save
 * that description back under incidents/<id>. onCreate reads the incident id, type, coordinates
 * and an optional image URI from the launching intent, binds the views with ButterKnife, and wires
 * the spinners, the colour and garment pickers, and the launchers for the accessories, map,
 * gallery and camera screens. Choices are held in public string fields, and onActivityResult fills
 * in accessories, coordinates and the photo from the intents that come back. The update button
 * reads those fields, reverse-geocodes the coordinates and writes the non-empty values with
 * location, address and a GeoFire entry. It then either uploads the photo to Firebase Storage or
 * closes the screen, and onDestroy detaches the database listener that onCreate added.
 */
package com.talleno.talleno.Activity.incidentDetails;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.talleno.talleno.Activity.TallenoHomeActivity;
import com.talleno.talleno.BackendServices.SaveSharedPreferences;
import com.talleno.talleno.DataModel.IncidentsDataModel;
import com.talleno.talleno.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PersonDetails extends AppCompatActivity {

    /**
     * Absolute path of the last file that createImageFile made for a camera shot. The
     * CAMERA_REQUEST branch of onActivityResult rebuilds the photo URI from this path, not from
     * the result intent, so the path must still point to the file of that same capture.
     */
    String imageFilePath;
    /**
     * Reassigned four times in onCreate, once for each spinner. Each spinner keeps the adapter it
     * was given, and this field ends up holding the height adapter.
     */
    public ArrayAdapter adapter;
    /**
     * Type, incidentId and ImagePath come from the launching intent in onCreate. notes is
     * refreshed from the incident node each time the database listener fires.
     */
    public String Type, incidentId, ImagePath, notes;
    /**
     * These start as the intent's coordinates and are replaced by a map-screen result. Update
     * writes them, geocodes them and indexes them with GeoFire, so they must hold the final
     * position before update is tapped.
     */
    double latitude, longitude;
    /**
     * Points at incidents/<incidentId>. Every per-field write in the update handler goes through
     * it, and this same reference adds the listener in onCreate and removes it in onDestroy.
     */
    DatabaseReference myRef;
    ValueEventListener incidentListener;
    FirebaseDatabase database;

    /**
     * Request codes for the gallery and camera results. Together with the literals 100
     * (accessories) and 104 (map) used in onCreate, all four must stay distinct so that
     * onActivityResult can route each result.
     */
    private static final int SELECT_PICTURE = 102;
    private static final int CAMERA_REQUEST = 103;
    /**
     * Loaded from shared preferences in onCreate.
     */
    String CurrentUserId;
    /**
     * The code passed with the storage permission request in EnableRuntimePermission.
     */
    public static final int RequestPermissionCode = 101;
    public GradientDrawable drawable;
    /**
     * URI of the photo to upload. It can come from the intent's imagePath, a camera capture or a
     * gallery pick, and the latest of these wins. When it is non-null at update time,
     * sentIncidentDetails uploads it.
     */
    Uri selectedImage;

    /**
     * Each of the four spinner fields holds the chosen item text, or "" while nothing past the
     * first entry has been picked. Update skips every empty one, so an untouched spinner writes
     * nothing.
     */
    public String spinner_gender = "";
    public String spinner_age = "";
    public String spinner_build = "";
    public String spinner_height = "";
    /**
     * Colour names set by menuItemClick, menuItemClickTopColor and menuItemClickBottomColor. Each
     * tap overwrites the previous name; for example, tapping the fourth hair swatch stores "Pure
     * red".
     */
    public String selected_person_hair_colour = "";
    public String selected_person_top_colour = "";
    public String selected_person_bottom_colour = "";
    /**
     * Garment names set by menuItemClickTopColor and menuItemClickBottomColor, such as "Hoodie" or
     * "longpants". They are saved as top/name and bottom/name.
     */
    public String selected_top_shirt = "";
    public String selected_pants = "";
    /**
     * Text returned by the accessories screen under request 100. It is sent back to that screen as
     * "selectdList" on the next visit, and update adds it to the accessories string.
     */
    public String Personal_Accessories = "";
    /**
     * Saved on every update. Until the switch is toggled it holds the user data that the switch's
     * off state stands for, set in onCreate.
     */
    public String anonymoue_string="";

    //Butterknife
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Toggling this switch rewrites anonymoue_string, which update saves unchanged.
     */
    @BindView(R.id.anonymous)
    Switch anonymous;


    /**
     * Index 0 is the hair option card, 1 the top card and 2 the bottom card. Each card is shown
     * when its row is tapped and hidden again by the matching menuItemClick handler.
     */
    @BindViews({R.id.hair_card_option, R.id.card_option_top, R.id.card_option_bottom})
    List<CardView> listCardView;

    /**
     * Index 0 is the same location view that is also bound as lay_location. Index 1 opens the
     * accessories screen.
     */
    @BindViews({R.id.lay_location, R.id.rl_Accessories})
    List<RelativeLayout> listRelativeLayout;

    /**
     * Order is gender, age, build, height. listTextView indices 0 to 3 echo the picks of these
     * spinners in the same order.
     */
    @BindViews({R.id.genderspinner, R.id.spinner_age, R.id.spinner_build, R.id.spinner_height})
    List<Spinner> listSpinner;

    /**
     * Indices 0 to 3 echo the spinners, 4 shows the coordinates and 5 shows the incident type.
     */
    @BindViews({R.id.selectiongender, R.id.selectionage, R.id.selectionBuild, R.id.selectionheight, R.id.txt_lonlat, R.id.txt_type})
    List<TextView> listTextView;

    /**
     * Index 0 is the hair row, 1 the back control, 2 the top row and 3 the bottom row. Row 0 opens
     * card 0, row 2 opens card 1 and row 3 opens card 2.
     */
    @BindViews({R.id.HairColor, R.id.lay_back, R.id.topColor, R.id.bottomColor})
    List<LinearLayout> listLinearLayout;

    /**
     * Every index used below is fixed by this order, so inserting or moving an id shifts every
     * listImageView.get call. Indices 0 to 15 are eight hair pairs, where the even view is shown
     * for the picked swatch and the odd view otherwise, and 16 is the hair preview. Indices 17 to
     * 36 are ten top colour pairs, 37 the top colour preview, 38 the garment preview and 39 to 50
     * the garment icons. Indices 51 to 70 are ten bottom pairs, 71 the pants icon, 72 its preview,
     * 73 the bottom colour preview and 74 the incident photo.
     */
    @BindViews({R.id.im_firstshair, R.id.im_firsthair, R.id.im_secondshair, R.id.im_secondhair, R.id.im_thirdshair, R.id.im_thirdhair,
            R.id.im_fpurthshair, R.id.im_fourthhair, R.id.im_fifthshair, R.id.im_fifthhair, R.id.im_sixthshair, R.id.im_sixthhair, R.id.im_seventhshair,
            R.id.im_seventhhair, R.id.im_eightshair, R.id.im_eighthair, R.id.selectionHair,
            R.id.im_topfirsts, R.id.im_topfirst, R.id.im_topseconds, R.id.im_topsecond, R.id.im_topthirds, R.id.im_topthird, R.id.im_topfpurths,
            R.id.im_topfpurth, R.id.im_ninestop, R.id.im_ninetop, R.id.im_topfifths, R.id.im_topfifth, R.id.im_topsixths, R.id.im_topsixth,
            R.id.im_topsevenths, R.id.im_topseventh, R.id.im_topeights, R.id.im_topeight, R.id.im_tenstop, R.id.im_tentop, R.id.im_Topcolor, R.id.im_Topdress, R.id.im_blazer, R.id.im_cardigan,
            R.id.im_coat, R.id.im_downjacket, R.id.im_hoodie, R.id.im_hoodjacket, R.id.im_jacket, R.id.im_tshirt, R.id.im_shirt,
            R.id.im_tanktop, R.id.im_poloshirt, R.id.im_vest,
            R.id.im_firstsbottom, R.id.im_firstbottom, R.id.im_secondsbottom, R.id.im_secondbottom, R.id.im_thirdsbottom, R.id.im_thirdbottom,
            R.id.im_fourthsbottom, R.id.im_fourthbottom, R.id.im_ninesbottom, R.id.im_ninebottom, R.id.im_fifthsbottom, R.id.im_fifthbottom,
            R.id.im_sixthsbottom, R.id.im_sixthbottom, R.id.im_seventhsbottom, R.id.im_seventhbottom, R.id.im_eightsbottom, R.id.im_eightbottom,
            R.id.im_tensbottom, R.id.im_tenbottom, R.id.bottom_pant,
            R.id.selectionbottomdress, R.id.selectionbottom, R.id.im_incident})

    List<ImageView> listImageView;

    /**
     * The same view as listRelativeLayout index 0. The map launcher is attached through this
     * field.
     */
    @BindView(R.id.lay_location)
    RelativeLayout lay_location;

    @BindView(R.id.update)
    Button update;

    @BindView(R.id.selection_accessories)
    TextView selection_accessories;

    /**
     * Builds the whole screen in one pass: bind the views, wire the pickers and launchers, read
     * the intent, show the photo, attach the database listener, and set the update and anonymous
     * handlers. All later work happens only in those callbacks and in onActivityResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_details);

        setSupportActionBar(toolbar);
        // The user id is loaded here, and anonymoue_string is seeded on the next line from the
        // same preferences store.
        CurrentUserId=SaveSharedPreferences.getUIDI();
        anonymoue_string = SaveSharedPreferences.getTALLENO_SAVE_USERDATA();

        if (getActionBar() != null) {
            getActionBar().setDisplayShowHomeEnabled(true);
            getActionBar().setDisplayHomeAsUpEnabled(false);
            getActionBar().setDisplayShowTitleEnabled(false);
        }

        // Every bound field stays null until this call, so all view access below must come after
        // it.
        ButterKnife.bind(this);

        // A tap on the hair row runs verticalDropDownIconMenu first and then shows the hair card,
        // so the card is open once the handler returns. menuItemClick closes it again after a
        // pick.
        listLinearLayout.get(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verticalDropDownIconMenu(v);
                listCardView.get(0).setVisibility(View.VISIBLE);
            }
        });

        // Same pattern for tops: row 2 opens card 1, and menuItemClickTopColor closes it.
        listLinearLayout.get(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                veticalDropDownTopColorMenu(v);
                listCardView.get(1).setVisibility(View.VISIBLE);
            }
        });

        // Same pattern for bottoms: row 3 opens card 2, and menuItemClickBottomColor closes it.
        listLinearLayout.get(3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verticalDropDownBottomColorMenu(v);
                listCardView.get(2).setVisibility(View.VISIBLE);
            }
        });

        listRelativeLayout.get(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current accessories text goes out as "selectdList". The answer comes back in
                // onActivityResult under request 100, in the "data" extra.
                Intent intent = new Intent(PersonDetails.this, PersonalAccessories.class);
                intent.putExtra("selectdList", Personal_Accessories);
                startActivityForResult(intent, 100);
            }
        });

        // Each adapter takes its items from a string-array resource. The first item of each array
        // sits at position 0, which the listeners below never store.
        adapter = ArrayAdapter.createFromResource(PersonDetails.this, R.array.gender_type, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        listSpinner.get(0).setAdapter(adapter);    //0

        adapter = ArrayAdapter.createFromResource(PersonDetails.this, R.array.age_type, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        listSpinner.get(1).setAdapter(adapter);       //1

        adapter = ArrayAdapter.createFromResource(PersonDetails.this, R.array.build_type, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        listSpinner.get(2).setAdapter(adapter);       //2

        adapter = ArrayAdapter.createFromResource(PersonDetails.this, R.array.height_type, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        listSpinner.get(3).setAdapter(adapter);          //3

        listSpinner.get(0).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored, so the first array entry can never be saved. Picking
                // position 2 stores that item's text in spinner_gender and copies it to
                // listTextView 0. Going back to position 0 afterwards leaves that earlier value in
                // place.
                if (position != 0) {

                    spinner_gender = listSpinner.get(0).getItemAtPosition(position).toString();

                    listTextView.get(0).setText(listSpinner.get(0).getItemAtPosition(position).toString());

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        listSpinner.get(1).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same rule as gender: only positions 1 and up reach spinner_age and listTextView
                // 1.
                if (position != 0) {

                    spinner_age = listSpinner.get(1).getItemAtPosition(position).toString();

                    listTextView.get(1).setText(listSpinner.get(1).getItemAtPosition(position).toString());

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        listSpinner.get(2).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same rule: only positions 1 and up fill spinner_build and listTextView 2.
                if (position != 0) {

                    spinner_build = listSpinner.get(2).getItemAtPosition(position).toString();

                    listTextView.get(2).setText(listSpinner.get(2).getItemAtPosition(position).toString());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        listSpinner.get(3).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same rule: only positions 1 and up fill spinner_height and listTextView 3.
                if (position != 0) {

                    spinner_height = listSpinner.get(3).getItemAtPosition(position).toString();

                    listTextView.get(3).setText(listSpinner.get(3).getItemAtPosition(position).toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Map Activity
        lay_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the current coordinates under "Latitude" and "Longitude". The map screen
                // must return lowercase "latitude" and "longitude" extras under request 104,
                // because those are the keys onActivityResult reads.
                Intent intent = new Intent(PersonDetails.this, EditMapsAvtivity.class);
                intent.putExtra("Latitude", latitude);
                intent.putExtra("Longitude", longitude);
                intent.putExtra("Title","Person Details");
                startActivityForResult(intent, 104);
            }
        });


        listLinearLayout.get(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the home screen on top without finishing this one, and nothing entered
                // here is saved on this path.
                Intent intent = new Intent(PersonDetails.this, TallenoHomeActivity.class);
                startActivity(intent);

            }
        });

        // The starting intent must carry extras with non-null "Type" and "imagePath" strings, or
        // this line or the ImagePath check below throws. Missing "Latitude" or "Longitude" read as
        // 0.0. Type is uppercased for the type label; the saved address starts with the type as
        // the incident stores it.
        Type = getIntent().getExtras().getString("Type").toUpperCase();
        // PushID becomes the key of the incident node, the Storage object name, the GeoFire key
        // and part of the temp photo name. All four places take this one value.
        incidentId = getIntent().getExtras().getString("PushID");
        latitude = getIntent().getExtras().getDouble("Latitude");
        longitude = getIntent().getExtras().getDouble("Longitude");
        ImagePath = getIntent().getExtras().getString("imagePath");

        // Coordinates are shown as Java prints doubles, so 51.5 and -0.12 give "51.5,-0.12". After
        // a map result they are shown with four decimals instead.
        listTextView.get(4).setText(latitude + "," + longitude);
        listTextView.get(5).setText(Type);

        // Only a non-empty path is parsed and decoded. If decoding throws, the view stays visible
        // with no bitmap and only a stack trace is logged. An empty path hides the view.
        if (ImagePath.length() != 0 && !TextUtils.isEmpty(ImagePath) && !ImagePath.equalsIgnoreCase("")) {


            selectedImage = Uri.parse(ImagePath);
            listImageView.get(74).setVisibility(View.VISIBLE);
            try {
                // The intent-supplied photo is shown without the 90-degree turn that the camera
                // and gallery branches apply.
                Bitmap bitmap = getBitmapFromUri(selectedImage);

                listImageView.get(74).setImageBitmap(bitmap);

            } catch (IOException e) {
                e.printStackTrace();
            }


        } else {

            listImageView.get(74).setVisibility(View.GONE);
        }

        listImageView.get(74).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the gallery-or-camera chooser. Its result comes back through
                // onActivityResult.
                incidentImage();
            }
        });

        database = FirebaseDatabase.getInstance();

        // The path is incidents/<incidentId>. sentIncidentDetails later writes the photo URL under
        // this same node through a separate reference.
        myRef = database.getReference().child("incidents").child(incidentId);

        // Fires once with the current data of incidents/<incidentId> and again on every change to
        // it, until onDestroy. A missing node gives a null model, and the resulting exception is
        // caught here.
        incidentListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    IncidentsDataModel model = dataSnapshot.getValue(IncidentsDataModel.class);
                    // Only notes is taken from the model; none of its other fields are copied into
                    // this screen.
                    notes = model.getNotes();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        // Registered once here and removed in onDestroy using the same listener object.
        myRef.addValueEventListener(incidentListener);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects age, build, height, hair colour and accessories, in that order,
                // skipping empty ones. Gender and clothing are written to their own children
                // further down.
                final ArrayList<CharSequence> valuesList = new ArrayList<CharSequence>();

                try {
                    if (!TextUtils.isEmpty(spinner_age) && spinner_age.length() != 0 && !spinner_age.equalsIgnoreCase("")) {

                        valuesList.add(spinner_age);
                    }

                    if (!TextUtils.isEmpty(spinner_build) && spinner_build.length() != 0 && !spinner_build.equalsIgnoreCase("")) {

                        valuesList.add(spinner_build);
                    }

                    if (!TextUtils.isEmpty(spinner_height) && spinner_height.length() != 0 && !spinner_height.equalsIgnoreCase("")) {

                        valuesList.add(spinner_height);
                    }
                    if (!TextUtils.isEmpty(selected_person_hair_colour) && selected_person_hair_colour.length() != 0 && !selected_person_hair_colour.equalsIgnoreCase("")) {

                        valuesList.add(selected_person_hair_colour);
                    }
                    if (!TextUtils.isEmpty(Personal_Accessories) && Personal_Accessories.length() != 0 && !Personal_Accessories.equalsIgnoreCase("")) {

                       valuesList.add(Personal_Accessories);
                    }

                    // List.toString wraps the items in brackets with ", " between them, and the
                    // substring strips the brackets. Items "A" and "B" give "[A, B]" and then "A,
                    // B". When no item is set the write is skipped, leaving any stored accessories
                    // untouched.
                    if (valuesList.size() != 0) {
                        String valuesListString = valuesList.toString();
                        String Persondetailacessories = valuesListString.substring(1, valuesListString.length() - 1);
                        myRef.child("accessories").setValue(Persondetailacessories);
                    }
                    // Geocoding sits after the accessories write and before every other write. If
                    // the lookup throws or returns an empty list (get(0) then throws), control
                    // jumps to the outer catch, which says so. Accessories may already be saved,
                    // but gender, clothing, anonymous, location, address, the geo index and the
                    // photo are not, and the screen stays open.
                    Geocoder geocoder;
                    List<Address> addresses;
                    geocoder = new Geocoder(PersonDetails.this, Locale.getDefault());
                    addresses = geocoder.getFromLocation(latitude, longitude, 1); // 1 is the maximum number of results returned
                    Address address = addresses.get(0);

                    // Each gender or clothing child is written only when its field is non-empty. A
                    // blank choice leaves the stored value as it was instead of clearing it.
                    if (!spinner_gender.equalsIgnoreCase("") && !TextUtils.isEmpty(spinner_gender) && spinner_gender != null) {

                        myRef.child("gender").setValue(spinner_gender);
                    }

                    if (!selected_person_top_colour.equalsIgnoreCase("") && !TextUtils.isEmpty(selected_person_top_colour) && selected_person_top_colour != null) {

                        // Top colour and garment are separate children of top, so either one can
                        // be saved without the other. Bottom below follows the same shape.
                        myRef.child("top").child("color").setValue(selected_person_top_colour);
                    }

                    if (!selected_top_shirt.equalsIgnoreCase("") && !TextUtils.isEmpty(selected_top_shirt) && selected_top_shirt != null) {

                        myRef.child("top").child("name").setValue(selected_top_shirt);
                    }


                    if (!selected_person_bottom_colour.equalsIgnoreCase("") && !TextUtils.isEmpty(selected_person_bottom_colour) && selected_person_bottom_colour != null) {

                        myRef.child("bottom").child("color").setValue(selected_person_bottom_colour);
                    }

                    if (!selected_pants.equalsIgnoreCase("") && !TextUtils.isEmpty(selected_pants) && selected_pants != null) {

                        myRef.child("bottom").child("name").setValue(selected_pants);
                    }

                    // Written on every update, the user data when the anonymous switch is off.
                    myRef.child("anonymous").setValue(anonymoue_string);
                    // Latitude and longitude go out as two separate writes under location.
                    myRef.child("location").child("latitude").setValue(latitude);
                    myRef.child("location").child("longitude").setValue(longitude);
                    // Uses the raw Type extra, not the uppercased field. With Type "fire", first
                    // address line "1 Main St" and feature name "1", the stored value is "fire at
                    // 1 Main St, 1".
                    myRef.child("address").setValue(getIntent().getExtras().getString("Type") + " at " + address.getAddressLine(0) + ", " + address.getFeatureName());
                    // Indexes the incident in incidentLocations under incidentId so GeoFire
                    // location queries can find it. The completion callback only logs the outcome,
                    // and the screen does not wait for it.
                    DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("incidentLocations");
                    GeoFire geoFire = new GeoFire(dbRef);
                    geoFire.setLocation(incidentId, new GeoLocation(latitude, longitude), new GeoFire.CompletionListener() {
                        @Override
                        public void onComplete(String key, DatabaseError error) {
                            if (error != null) {
                                Log.e("Error", error.getMessage());
                            } else {
                                Log.e("successfully", "Location saved on server successfully!");
                            }
                        }
                    });

                   try {
                       // A non-null selectedImage, whether from the intent, a capture or a pick,
                       // hands off to sentIncidentDetails, which closes the screen only after the
                       // upload succeeds. With no image the screen closes at once and shows the
                       // toast. None of the database writes above is waited for before closing.
                       if (selectedImage != null && selectedImage.toString().length() != 0 && !TextUtils.isEmpty(selectedImage.toString()) && !selectedImage.toString().equalsIgnoreCase("")) {

                           sentIncidentDetails(selectedImage.toString());

                       } else {
                           finish();
                           Toast.makeText(PersonDetails.this, "Update successfully", Toast.LENGTH_SHORT).show();
                       }
                   }
                   catch (Exception e){
                       // If starting the upload throws, the screen still closes, but without the
                       // success toast.
                       e.printStackTrace();
                       finish();
                   }

                } catch (Exception e) {
                    e.printStackTrace();
                    // This message is shown for any exception thrown in the block above, whatever
                    // step raised it.
                    Toast.makeText(PersonDetails.this, "Unable to get the address of this location, check GPRS connection", Toast.LENGTH_LONG).show();
                }

            }
        });

        anonymous.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Checked stores the literal "Anonymous"; unchecked reloads the stored user data.
                // The value written at update time follows the switch's last toggle.
                if (isChecked) {
                    anonymoue_string = "Anonymous";
                } else {
                    anonymoue_string = SaveSharedPreferences.getTALLENO_SAVE_USERDATA();
                }

            }
        });


    }

    /**
     * Checks the storage permission once, before the dialog opens, and the lambda uses that
     * captured result. The first item leads to the gallery, or to a permission request when the
     * check fails below Android 13. Any other item starts the camera.
     */
    public void incidentImage() {

        boolean Writepermission = checkWriteExternalPermission();

        new AlertDialog.Builder(PersonDetails.this).setTitle("Choose an option").setItems(new String[]{"Option 1", "Option 2"}, (dialogInterface, which) -> {
            if (which == 0) {
                // From Android 13 the write permission is never granted, and the picker needs none.
                if (Writepermission || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {


                    SelectPicture();
                } else {

                    EnableRuntimePermission();
                }


            } else {

                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera path runs only when some activity can handle the capture intent;
                // otherwise the tap does nothing.
                if (takePictureIntent.resolveActivity(PersonDetails.this.getPackageManager()) != null) {


                    File photoFile = null;
                    try {
                        // The file must exist before the camera starts, because the camera writes
                        // into it through the URI passed as EXTRA_OUTPUT. If creating it throws,
                        // nothing is launched.
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    if (photoFile != null) {

                        // getUriForFile needs a provider declared with this authority in the
                        // manifest and a path config that covers the app's external Pictures
                        // folder; otherwise it throws.
                        Uri photoURI = FileProvider.getUriForFile(PersonDetails.this, "com.talleno.talleno", photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        // With EXTRA_OUTPUT set, the photo lands in the file rather than in the
                        // result intent. That is why the CAMERA_REQUEST branch reads
                        // imageFilePath.
                        startActivityForResult(takePictureIntent, CAMERA_REQUEST);
                    }
                }
            }

        }).show();
    }

    /**
     * Creates a new empty file in the app's external Pictures folder. Its name is "IMG_" plus the
     * incident id, digits chosen by File.createTempFile, and ".jpg", so repeated captures for one
     * incident get distinct files. The path is recorded in imageFilePath as a side effect.
     */
    private File createImageFile() throws IOException {
        String imageFileName = "IMG_"+incidentId;
        // An app-specific folder, which needs no storage permission for the app to write to from
        // API 19 on.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        imageFilePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Asks any app that can supply an image to return one. The chosen content URI arrives in
     * onActivityResult as data.getData() under SELECT_PICTURE.
     */
    private void SelectPicture() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
    }

    /**
     * Checks the permission as held by this app. In incidentImage, the result decides whether the
     * gallery opens directly or a request is made first.
     */
    private boolean checkWriteExternalPermission() {
        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        int res = checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * The permission is asked for on each tap, also after a denial.
     */
    public void EnableRuntimePermission() {
        ActivityCompat.requestPermissions(PersonDetails.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RequestPermissionCode);

    }

    /**
     * Both branches leave the hair row visible, and the card is hidden only when the row was not
     * visible. The click handler then shows the card, so a row tap ends with the card open.
     */
    public void verticalDropDownIconMenu(View v) {
        if (listLinearLayout.get(0).getVisibility() == View.VISIBLE) {
            listLinearLayout.get(0).setVisibility(View.VISIBLE);
        } else {
            listLinearLayout.get(0).setVisibility(View.VISIBLE);
            listCardView.get(0).setVisibility(View.GONE);
        }
    }

    /**
     * Same logic for the top row and card 1.
     */
    public void veticalDropDownTopColorMenu(View v) {
        if (listLinearLayout.get(2).getVisibility() == View.VISIBLE) {
            listLinearLayout.get(2).setVisibility(View.VISIBLE);
        } else {
            listLinearLayout.get(2).setVisibility(View.VISIBLE);
            listCardView.get(1).setVisibility(View.GONE);
        }
    }

    /**
     * Same logic for the bottom row and card 2.
     */
    public void verticalDropDownBottomColorMenu(View v) {
        if (listLinearLayout.get(3).getVisibility() == View.VISIBLE) {
            listLinearLayout.get(3).setVisibility(View.VISIBLE);
        } else {
            listLinearLayout.get(3).setVisibility(View.VISIBLE);
            listCardView.get(2).setVisibility(View.GONE);
        }
    }

    /**
     * Marks one hair swatch as picked. The tapped pair's even-index view becomes visible and its
     * odd-index view gone, while every other pair is reset to odd visible and even gone. It then
     * sets the preview at index 16 and stores the colour name. Tapping im_thirdhair (index 5), for
     * example, shows 4, hides 5 and stores "Vivid yellow".
     */
    public void menuItemClick(View view) {
        switch (view.getId()) {
            case R.id.im_firsthair:
                listImageView.get(14).setVisibility(View.GONE);
                listImageView.get(15).setVisibility(View.VISIBLE);
                listImageView.get(12).setVisibility(View.GONE);
                listImageView.get(13).setVisibility(View.VISIBLE);
                listImageView.get(0).setVisibility(View.VISIBLE);
                listImageView.get(1).setVisibility(View.GONE);
                listImageView.get(3).setVisibility(View.VISIBLE);
                listImageView.get(2).setVisibility(View.GONE);
                listImageView.get(4).setVisibility(View.GONE);
                listImageView.get(5).setVisibility(View.VISIBLE);
                listImageView.get(6).setVisibility(View.GONE);
                listImageView.get(7).setVisibility(View.VISIBLE);
                listImageView.get(8).setVisibility(View.GONE);
                listImageView.get(9).setVisibility(View.VISIBLE);
                listImageView.get(10).setVisibility(View.GONE);
                listImageView.get(11).setVisibility(View.VISIBLE);
                listImageView.get(16).setImageResource(R.drawable.circular_images);
                // The hair colour name is saved only as part of the accessories string that update
                // builds.
                selected_person_hair_colour = "Crustacean";
                break;
            case R.id.im_secondhair:
                listImageView.get(14).setVisibility(View.GONE);
                listImageView.get(15).setVisibility(View.VISIBLE);
                listImageView.get(12).setVisibility(View.GONE);
                listImageView.get(13).setVisibility(View.VISIBLE);
                listImageView.get(2).setVisibility(View.VISIBLE);
                listImageView.get(3).setVisibility(View.GONE);
                listImageView.get(0).setVisibility(View.GONE);
                listImageView.get(1).setVisibility(View.VISIBLE);
                listImageView.get(4).setVisibility(View.GONE);
                listImageView.get(5).setVisibility(View.VISIBLE);
                listImageView.get(6).setVisibility(View.GONE);
                listImageView.get(7).setVisibility(View.VISIBLE);
                listImageView.get(8).setVisibility(View.GONE);
                listImageView.get(9).setVisibility(View.VISIBLE);
                listImageView.get(10).setVisibility(View.GONE);
                listImageView.get(11).setVisibility(View.VISIBLE);
                listImageView.get(16).setImageResource(R.drawable.circular_image1);
                selected_person_hair_colour = "Dark moderate orange";
                break;

            case R.id.im_thirdhair:
                listImageView.get(14).setVisibility(View.GONE);
                listImageView.get(15).setVisibility(View.VISIBLE);
                listImageView.get(12).setVisibility(View.GONE);
                listImageView.get(13).setVisibility(View.VISIBLE);
                listImageView.get(4).setVisibility(View.VISIBLE);
                listImageView.get(5).setVisibility(View.GONE);
                listImageView.get(0).setVisibility(View.GONE);
                listImageView.get(1).setVisibility(View.VISIBLE);
                listImageView.get(3).setVisibility(View.VISIBLE);
                listImageView.get(2).setVisibility(View.GONE);
                listImageView.get(6).setVisibility(View.GONE);
                listImageView.get(7).setVisibility(View.VISIBLE);
                listImageView.get(8).setVisibility(View.GONE);
                listImageView.get(9).setVisibility(View.VISIBLE);
                listImageView.get(10).setVisibility(View.GONE);
                listImageView.get(11).setVisibility(View.VISIBLE);
                listImageView.get(16).setImageResource(R.drawable.circular_image22);
                selected_person_hair_colour = "Vivid yellow";
                break;
            case R.id.im_fourthhair:
                listImageView.get(14).setVisibility(View.GONE);
                listImageView.get(15).setVisibility(View.VISIBLE);
                listImageView.get(12).setVisibility(View.GONE);
                listImageView.get(13).setVisibility(View.VISIBLE);
                listImageView.get(6).setVisibility(View.VISIBLE);
                listImageView.get(7).setVisibility(View.GONE);
                listImageView.get(4).setVisibility(View.GONE);
                listImageView.get(5).setVisibility(View.VISIBLE);
                listImageView.get(0).setVisibility(View.GONE);
                listImageView.get(1).setVisibility(View.VISIBLE);
                listImageView.get(3).setVisibility(View.VISIBLE);
                listImageView.get(2).setVisibility(View.GONE);
                listImageView.get(8).setVisibility(View.GONE);
                listImageView.get(9).setVisibility(View.VISIBLE);
                listImageView.get(10).setVisibility(View.GONE);
                listImageView.get(11).setVisibility(View.VISIBLE);
                listImageView.get(16).setImageResource(R.drawable.circular_image44);
                selected_person_hair_colour = "Pure red";
                break;

            case R.id.im_fifthhair:
                listImageView.get(14).setVisibility(View.GONE);
                listImageView.get(15).setVisibility(View.VISIBLE);
                listImageView.get(12).setVisibility(View.GONE);
                listImageView.get(13).setVisibility(View.VISIBLE);
                listImageView.get(10).setVisibility(View.GONE);
                listImageView.get(11).setVisibility(View.VISIBLE);
                listImageView.get(8).setVisibility(View.VISIBLE);
                listImageView.get(9).setVisibility(View.GONE);
                listImageView.get(6).setVisibility(View.GONE);
                listImageView.get(7).setVisibility(View.VISIBLE);
                listImageView.get(4).setVisibility(View.GONE);
                listImageView.get(5).setVisibility(View.VISIBLE);
                listImageView.get(2).setVisibility(View.GONE);
                listImageView.get(3).setVisibility(View.VISIBLE);
                listImageView.get(0).setVisibility(View.GONE);
                listImageView.get(1).setVisibility(View.VISIBLE);
                listImageView.get(16).setImageResource(R.drawable.circular_image55);
                selected_person_hair_colour = "Dark gray";
                break;

            case R.id.im_sixthhair:
                listImageView.get(14).setVisibility(View.GONE);
                listImageView.get(15).setVisibility(View.VISIBLE);
                listImageView.get(12).setVisibility(View.GONE);
                listImageView.get(13).setVisibility(View.VISIBLE);
                listImageView.get(10).setVisibility(View.VISIBLE);
                listImageView.get(11).setVisibility(View.GONE);
                listImageView.get(8).setVisibility(View.GONE);
                listImageView.get(9).setVisibility(View.VISIBLE);
                listImageView.get(6).setVisibility(View.GONE);
                listImageView.get(7).setVisibility(View.VISIBLE);
                listImageView.get(4).setVisibility(View.GONE);
                listImageView.get(5).setVisibility(View.VISIBLE);
                listImageView.get(2).setVisibility(View.GONE);
                listImageView.get(3).setVisibility(View.VISIBLE);
                listImageView.get(0).setVisibility(View.GONE);
                listImageView.get(1).setVisibility(View.VISIBLE);
                listImageView.get(16).setImageResource(R.drawable.circular_image66);
                selected_person_hair_colour = "Pure magenta";

                break;

            case R.id.im_seventhhair:
                listImageView.get(14).setVisibility(View.GONE);
                listImageView.get(15).setVisibility(View.VISIBLE);
                listImageView.get(12).setVisibility(View.VISIBLE);
                listImageView.get(13).setVisibility(View.GONE);
                listImageView.get(10).setVisibility(View.GONE);
                listImageView.get(11).setVisibility(View.VISIBLE);
                listImageView.get(8).setVisibility(View.GONE);
                listImageView.get(9).setVisibility(View.VISIBLE);
                listImageView.get(6).setVisibility(View.GONE);
                listImageView.get(7).setVisibility(View.VISIBLE);
                listImageView.get(4).setVisibility(View.GONE);
                listImageView.get(5).setVisibility(View.VISIBLE);
                listImageView.get(2).setVisibility(View.GONE);
                listImageView.get(3).setVisibility(View.VISIBLE);
                listImageView.get(0).setVisibility(View.GONE);
                listImageView.get(1).setVisibility(View.VISIBLE);
                listImageView.get(16).setImageResource(R.drawable.circular_image77);
                selected_person_hair_colour = "Purple";
                break;

            case R.id.im_eighthair:
                listImageView.get(14).setVisibility(View.VISIBLE);
                listImageView.get(15).setVisibility(View.GONE);
                listImageView.get(12).setVisibility(View.GONE);
                listImageView.get(13).setVisibility(View.VISIBLE);
                listImageView.get(10).setVisibility(View.GONE);
                listImageView.get(11).setVisibility(View.VISIBLE);
                listImageView.get(8).setVisibility(View.GONE);
                listImageView.get(9).setVisibility(View.VISIBLE);
                listImageView.get(6).setVisibility(View.GONE);
                listImageView.get(7).setVisibility(View.VISIBLE);
                listImageView.get(4).setVisibility(View.GONE);
                listImageView.get(5).setVisibility(View.VISIBLE);
                listImageView.get(2).setVisibility(View.GONE);
                listImageView.get(3).setVisibility(View.VISIBLE);
                listImageView.get(0).setVisibility(View.GONE);
                listImageView.get(1).setVisibility(View.VISIBLE);
                listImageView.get(16).setImageResource(R.drawable.circular_image33);
                selected_person_hair_colour = "Black";
                break;
        }

        // Runs after every case, and also when the id matches none, so any tap closes the hair
        // card.
        listLinearLayout.get(0).setVisibility(View.VISIBLE);
        listCardView.get(0).setVisibility(View.GONE);
    }

    /**
     * Handles two kinds of tap on the top card. A colour swatch swaps its pair (indices 17 to 36)
     * the same way hair does and sets the colour preview at 37. For example, im_ninetop is index
     * 26, so 25 shows, 26 hides and "Pure blue" is stored. A garment icon sets the preview at 38
     * and leaves the colour views untouched.
     */
    public void menuItemClickTopColor(View view) {
        switch (view.getId()) {
            case R.id.im_topfirst:
                listImageView.get(17).setVisibility(View.VISIBLE);
                listImageView.get(18).setVisibility(View.GONE);
                listImageView.get(19).setVisibility(View.GONE);
                listImageView.get(20).setVisibility(View.VISIBLE);
                listImageView.get(21).setVisibility(View.GONE);
                listImageView.get(22).setVisibility(View.VISIBLE);
                listImageView.get(23).setVisibility(View.GONE);
                listImageView.get(24).setVisibility(View.VISIBLE);
                listImageView.get(25).setVisibility(View.GONE);
                listImageView.get(26).setVisibility(View.VISIBLE);
                listImageView.get(27).setVisibility(View.GONE);
                listImageView.get(28).setVisibility(View.VISIBLE);
                listImageView.get(29).setVisibility(View.GONE);
                listImageView.get(30).setVisibility(View.VISIBLE);
                listImageView.get(31).setVisibility(View.GONE);
                listImageView.get(32).setVisibility(View.VISIBLE);
                listImageView.get(33).setVisibility(View.GONE);
                listImageView.get(34).setVisibility(View.VISIBLE);
                listImageView.get(35).setVisibility(View.GONE);
                listImageView.get(36).setVisibility(View.VISIBLE);
                listImageView.get(37).setImageResource(R.drawable.circular_images);
                selected_person_top_colour = "Slightly desaturated orange";
                break;
            case R.id.im_topsecond:
                listImageView.get(17).setVisibility(View.GONE);
                listImageView.get(18).setVisibility(View.VISIBLE);
                listImageView.get(19).setVisibility(View.VISIBLE);
                listImageView.get(20).setVisibility(View.GONE);
                listImageView.get(21).setVisibility(View.GONE);
                listImageView.get(22).setVisibility(View.VISIBLE);
                listImageView.get(23).setVisibility(View.GONE);
                listImageView.get(24).setVisibility(View.VISIBLE);
                listImageView.get(25).setVisibility(View.GONE);
                listImageView.get(26).setVisibility(View.VISIBLE);
                listImageView.get(27).setVisibility(View.GONE);
                listImageView.get(28).setVisibility(View.VISIBLE);
                listImageView.get(29).setVisibility(View.GONE);
                listImageView.get(30).setVisibility(View.VISIBLE);
                listImageView.get(31).setVisibility(View.GONE);
                listImageView.get(32).setVisibility(View.VISIBLE);
                listImageView.get(33).setVisibility(View.GONE);
                listImageView.get(34).setVisibility(View.VISIBLE);
                listImageView.get(35).setVisibility(View.GONE);
                listImageView.get(36).setVisibility(View.VISIBLE);
                listImageView.get(37).setImageResource(R.drawable.circular_image122);
                selected_person_top_colour = "Pure cyan";
                break;
            case R.id.im_topthird:
                listImageView.get(17).setVisibility(View.GONE);
                listImageView.get(18).setVisibility(View.VISIBLE);
                listImageView.get(19).setVisibility(View.GONE);
                listImageView.get(20).setVisibility(View.VISIBLE);
                listImageView.get(21).setVisibility(View.VISIBLE);
                listImageView.get(22).setVisibility(View.GONE);
                listImageView.get(23).setVisibility(View.GONE);
                listImageView.get(24).setVisibility(View.VISIBLE);
                listImageView.get(25).setVisibility(View.GONE);
                listImageView.get(26).setVisibility(View.VISIBLE);
                listImageView.get(27).setVisibility(View.GONE);
                listImageView.get(28).setVisibility(View.VISIBLE);
                listImageView.get(29).setVisibility(View.GONE);
                listImageView.get(30).setVisibility(View.VISIBLE);
                listImageView.get(31).setVisibility(View.GONE);
                listImageView.get(32).setVisibility(View.VISIBLE);
                listImageView.get(33).setVisibility(View.GONE);
                listImageView.get(34).setVisibility(View.VISIBLE);
                listImageView.get(35).setVisibility(View.GONE);
                listImageView.get(36).setVisibility(View.VISIBLE);
                listImageView.get(37).setImageResource(R.drawable.circular_image22);
                selected_person_top_colour = "Vivid Yellow";

                break;
            case R.id.im_topfpurth:
                listImageView.get(17).setVisibility(View.GONE);
                listImageView.get(18).setVisibility(View.VISIBLE);
                listImageView.get(19).setVisibility(View.GONE);
                listImageView.get(20).setVisibility(View.VISIBLE);
                listImageView.get(21).setVisibility(View.GONE);
                listImageView.get(22).setVisibility(View.VISIBLE);
                listImageView.get(23).setVisibility(View.VISIBLE);
                listImageView.get(24).setVisibility(View.GONE);
                listImageView.get(25).setVisibility(View.GONE);
                listImageView.get(26).setVisibility(View.VISIBLE);
                listImageView.get(27).setVisibility(View.GONE);
                listImageView.get(28).setVisibility(View.VISIBLE);
                listImageView.get(29).setVisibility(View.GONE);
                listImageView.get(30).setVisibility(View.VISIBLE);
                listImageView.get(31).setVisibility(View.GONE);
                listImageView.get(32).setVisibility(View.VISIBLE);
                listImageView.get(33).setVisibility(View.GONE);
                listImageView.get(34).setVisibility(View.VISIBLE);
                listImageView.get(35).setVisibility(View.GONE);
                listImageView.get(36).setVisibility(View.VISIBLE);
                listImageView.get(37).setImageResource(R.drawable.circular_image44);
                selected_person_top_colour = "Red";
                break;
            case R.id.im_topfifth:
                listImageView.get(17).setVisibility(View.GONE);
                listImageView.get(18).setVisibility(View.VISIBLE);
                listImageView.get(19).setVisibility(View.GONE);
                listImageView.get(20).setVisibility(View.VISIBLE);
                listImageView.get(21).setVisibility(View.GONE);
                listImageView.get(22).setVisibility(View.VISIBLE);
                listImageView.get(23).setVisibility(View.GONE);
                listImageView.get(24).setVisibility(View.VISIBLE);
                listImageView.get(25).setVisibility(View.GONE);
                listImageView.get(26).setVisibility(View.VISIBLE);
                listImageView.get(27).setVisibility(View.VISIBLE);
                listImageView.get(28).setVisibility(View.GONE);
                listImageView.get(29).setVisibility(View.GONE);
                listImageView.get(30).setVisibility(View.VISIBLE);
                listImageView.get(31).setVisibility(View.GONE);
                listImageView.get(32).setVisibility(View.VISIBLE);
                listImageView.get(33).setVisibility(View.GONE);
                listImageView.get(34).setVisibility(View.VISIBLE);
                listImageView.get(35).setVisibility(View.GONE);
                listImageView.get(36).setVisibility(View.VISIBLE);
                listImageView.get(37).setImageResource(R.drawable.circular_image55);
                selected_person_top_colour = "Dark gray";
                break;
            case R.id.im_topsixth:
                listImageView.get(17).setVisibility(View.GONE);
                listImageView.get(18).setVisibility(View.VISIBLE);
                listImageView.get(19).setVisibility(View.GONE);
                listImageView.get(20).setVisibility(View.VISIBLE);
                listImageView.get(21).setVisibility(View.GONE);
                listImageView.get(22).setVisibility(View.VISIBLE);
                listImageView.get(23).setVisibility(View.GONE);
                listImageView.get(24).setVisibility(View.VISIBLE);
                listImageView.get(25).setVisibility(View.GONE);
                listImageView.get(26).setVisibility(View.VISIBLE);
                listImageView.get(27).setVisibility(View.GONE);
                listImageView.get(28).setVisibility(View.VISIBLE);
                listImageView.get(29).setVisibility(View.VISIBLE);
                listImageView.get(30).setVisibility(View.GONE);
                listImageView.get(31).setVisibility(View.GONE);
                listImageView.get(32).setVisibility(View.VISIBLE);
                listImageView.get(33).setVisibility(View.GONE);
                listImageView.get(34).setVisibility(View.VISIBLE);
                listImageView.get(35).setVisibility(View.GONE);
                listImageView.get(36).setVisibility(View.VISIBLE);
                listImageView.get(37).setImageResource(R.drawable.circular_image66);
                selected_person_top_colour = "Pure magenta";
                break;
            case R.id.im_topseventh:
                listImageView.get(17).setVisibility(View.GONE);
                listImageView.get(18).setVisibility(View.VISIBLE);
                listImageView.get(19).setVisibility(View.GONE);
                listImageView.get(20).setVisibility(View.VISIBLE);
                listImageView.get(21).setVisibility(View.GONE);
                listImageView.get(22).setVisibility(View.VISIBLE);
                listImageView.get(23).setVisibility(View.GONE);
                listImageView.get(24).setVisibility(View.VISIBLE);
                listImageView.get(25).setVisibility(View.GONE);
                listImageView.get(26).setVisibility(View.VISIBLE);
                listImageView.get(27).setVisibility(View.GONE);
                listImageView.get(28).setVisibility(View.VISIBLE);
                listImageView.get(29).setVisibility(View.GONE);
                listImageView.get(30).setVisibility(View.VISIBLE);
                listImageView.get(31).setVisibility(View.VISIBLE);
                listImageView.get(32).setVisibility(View.GONE);
                listImageView.get(33).setVisibility(View.GONE);
                listImageView.get(34).setVisibility(View.VISIBLE);
                listImageView.get(35).setVisibility(View.GONE);
                listImageView.get(36).setVisibility(View.VISIBLE);
                listImageView.get(37).setImageResource(R.drawable.circular_image77);
                selected_person_top_colour = "Purple";
                break;
            case R.id.im_tentop:
                listImageView.get(17).setVisibility(View.GONE);
                listImageView.get(18).setVisibility(View.VISIBLE);
                listImageView.get(19).setVisibility(View.GONE);
                listImageView.get(20).setVisibility(View.VISIBLE);
                listImageView.get(21).setVisibility(View.GONE);
                listImageView.get(22).setVisibility(View.VISIBLE);
                listImageView.get(23).setVisibility(View.GONE);
                listImageView.get(24).setVisibility(View.VISIBLE);
                listImageView.get(25).setVisibility(View.GONE);
                listImageView.get(26).setVisibility(View.VISIBLE);
                listImageView.get(27).setVisibility(View.GONE);
                listImageView.get(28).setVisibility(View.VISIBLE);
                listImageView.get(29).setVisibility(View.GONE);
                listImageView.get(30).setVisibility(View.VISIBLE);
                listImageView.get(31).setVisibility(View.GONE);
                listImageView.get(32).setVisibility(View.VISIBLE);
                listImageView.get(33).setVisibility(View.GONE);
                listImageView.get(34).setVisibility(View.VISIBLE);
                listImageView.get(35).setVisibility(View.VISIBLE);
                listImageView.get(36).setVisibility(View.GONE);
                listImageView.get(37).setImageResource(R.drawable.circular_image100);
                selected_person_top_colour = "Pure lime green";
                break;
            case R.id.im_topeight:
                listImageView.get(17).setVisibility(View.GONE);
                listImageView.get(18).setVisibility(View.VISIBLE);
                listImageView.get(19).setVisibility(View.GONE);
                listImageView.get(20).setVisibility(View.VISIBLE);
                listImageView.get(21).setVisibility(View.GONE);
                listImageView.get(22).setVisibility(View.VISIBLE);
                listImageView.get(23).setVisibility(View.GONE);
                listImageView.get(24).setVisibility(View.VISIBLE);
                listImageView.get(25).setVisibility(View.GONE);
                listImageView.get(26).setVisibility(View.VISIBLE);
                listImageView.get(27).setVisibility(View.GONE);
                listImageView.get(28).setVisibility(View.VISIBLE);
                listImageView.get(29).setVisibility(View.GONE);
                listImageView.get(30).setVisibility(View.VISIBLE);
                listImageView.get(31).setVisibility(View.GONE);
                listImageView.get(32).setVisibility(View.VISIBLE);
                listImageView.get(33).setVisibility(View.VISIBLE);
                listImageView.get(34).setVisibility(View.GONE);
                listImageView.get(35).setVisibility(View.GONE);
                listImageView.get(36).setVisibility(View.VISIBLE);
                listImageView.get(37).setImageResource(R.drawable.circular_image33);
                selected_person_top_colour = "Black";
                break;

            // Garment taps change neither the colour pairs nor selected_person_top_colour. Colour
            // and garment are kept independently and saved as top/color and top/name.
            case R.id.im_vest:
                // Index 50 is im_vest, the tapped icon itself. Each garment case makes its own
                // icon visible and does not hide the others.
                listImageView.get(38).setImageResource(R.drawable.ic_vest);
                listImageView.get(50).setVisibility(View.VISIBLE);
                selected_top_shirt = "Vest";
                break;

            case R.id.im_tshirt:
                listImageView.get(38).setImageResource(R.drawable.ic_tshirt);
                listImageView.get(46).setVisibility(View.VISIBLE);
                selected_top_shirt = "Tshirt";
                break;

            case R.id.im_jacket:
                listImageView.get(38).setImageResource(R.drawable.ic_jacket);
                listImageView.get(45).setVisibility(View.VISIBLE);
                selected_top_shirt = "Jacket";
                break;

            case R.id.im_hoodjacket:
                listImageView.get(38).setImageResource(R.drawable.ic_hoodjacket);
                listImageView.get(44).setVisibility(View.VISIBLE);
                selected_top_shirt = "Hoodjacket";
                break;

            case R.id.im_hoodie:
                listImageView.get(38).setImageResource(R.drawable.ic_hoodie);
                listImageView.get(43).setVisibility(View.VISIBLE);
                selected_top_shirt = "Hoodie";
                break;

            case R.id.im_downjacket:
                listImageView.get(38).setImageResource(R.drawable.ic_downjacket);
                listImageView.get(42).setVisibility(View.VISIBLE);
                selected_top_shirt = "Downjacket";
                break;

            case R.id.im_coat:
                listImageView.get(38).setImageResource(R.drawable.ic_coat);
                listImageView.get(41).setVisibility(View.VISIBLE);
                selected_top_shirt = "Coat";
                break;

            case R.id.im_cardigan:
                listImageView.get(38).setImageResource(R.drawable.ic_cardigan);
                listImageView.get(40).setVisibility(View.VISIBLE);
                selected_top_shirt = "Cardigan";
                break;

            case R.id.im_blazer:
                listImageView.get(38).setImageResource(R.drawable.ic_blazer);
                listImageView.get(39).setVisibility(View.VISIBLE);
                selected_top_shirt = "Blazer";
                break;

            case R.id.im_shirt:
                listImageView.get(38).setImageResource(R.drawable.ic_shirt);
                listImageView.get(47).setVisibility(View.VISIBLE);
                selected_top_shirt = "Shirt";
                break;

            case R.id.im_tanktop:
                listImageView.get(38).setImageResource(R.drawable.ic_tanktop);
                listImageView.get(48).setVisibility(View.VISIBLE);
                selected_top_shirt = "Tanktop";
                break;

            case R.id.im_poloshirt:
                listImageView.get(38).setImageResource(R.drawable.ic_poloshirt);
                listImageView.get(49).setVisibility(View.VISIBLE);
                selected_top_shirt = "Poloshirt";
                break;

            // Although this case comes after the garments, its pair is 25/26, between the fourth
            // and fifth swatches, because of the order of the BindViews list.
            case R.id.im_ninetop:

                listImageView.get(17).setVisibility(View.GONE);
                listImageView.get(18).setVisibility(View.VISIBLE);
                listImageView.get(19).setVisibility(View.GONE);
                listImageView.get(20).setVisibility(View.VISIBLE);
                listImageView.get(21).setVisibility(View.GONE);
                listImageView.get(22).setVisibility(View.VISIBLE);
                listImageView.get(23).setVisibility(View.GONE);
                listImageView.get(24).setVisibility(View.VISIBLE);
                listImageView.get(25).setVisibility(View.VISIBLE);
                listImageView.get(26).setVisibility(View.GONE);
                listImageView.get(27).setVisibility(View.GONE);
                listImageView.get(28).setVisibility(View.VISIBLE);
                listImageView.get(29).setVisibility(View.GONE);
                listImageView.get(30).setVisibility(View.VISIBLE);
                listImageView.get(31).setVisibility(View.GONE);
                listImageView.get(32).setVisibility(View.VISIBLE);
                listImageView.get(33).setVisibility(View.GONE);
                listImageView.get(34).setVisibility(View.VISIBLE);
                listImageView.get(35).setVisibility(View.GONE);
                listImageView.get(36).setVisibility(View.VISIBLE);
                listImageView.get(37).setImageResource(R.drawable.circular_image99);
                selected_person_top_colour = "Pure blue";
                break;

        }

        // Any tap, colour or garment, closes the top card.
        listLinearLayout.get(2).setVisibility(View.VISIBLE);
        listCardView.get(1).setVisibility(View.GONE);
    }

    /**
     * Same scheme for bottoms: colour pairs at 51 to 70 with the preview at 73, plus one garment,
     * bottom_pant at index 71, whose preview is 72. For example, im_tenbottom is index 70, so 69
     * shows, 70 hides and "Pure lime green" is stored.
     */
    public void menuItemClickBottomColor(View view) {
        switch (view.getId()) {
            case R.id.im_firstbottom:

                listImageView.get(51).setVisibility(View.VISIBLE);
                listImageView.get(52).setVisibility(View.GONE);
                listImageView.get(53).setVisibility(View.GONE);
                listImageView.get(54).setVisibility(View.VISIBLE);
                listImageView.get(55).setVisibility(View.GONE);
                listImageView.get(56).setVisibility(View.VISIBLE);
                listImageView.get(57).setVisibility(View.GONE);
                listImageView.get(58).setVisibility(View.VISIBLE);
                listImageView.get(59).setVisibility(View.GONE);
                listImageView.get(60).setVisibility(View.VISIBLE);
                listImageView.get(61).setVisibility(View.GONE);
                listImageView.get(62).setVisibility(View.VISIBLE);
                listImageView.get(63).setVisibility(View.GONE);
                listImageView.get(64).setVisibility(View.VISIBLE);
                listImageView.get(65).setVisibility(View.GONE);
                listImageView.get(66).setVisibility(View.VISIBLE);
                listImageView.get(67).setVisibility(View.GONE);
                listImageView.get(68).setVisibility(View.VISIBLE);
                listImageView.get(69).setVisibility(View.GONE);
                listImageView.get(70).setVisibility(View.VISIBLE);
                listImageView.get(73).setImageResource(R.drawable.circular_images);
                selected_person_bottom_colour = "Bright orange";
                break;
            case R.id.im_secondbottom:

                listImageView.get(51).setVisibility(View.GONE);
                listImageView.get(52).setVisibility(View.VISIBLE);
                listImageView.get(53).setVisibility(View.VISIBLE);
                listImageView.get(54).setVisibility(View.GONE);
                listImageView.get(55).setVisibility(View.GONE);
                listImageView.get(56).setVisibility(View.VISIBLE);
                listImageView.get(57).setVisibility(View.GONE);
                listImageView.get(58).setVisibility(View.VISIBLE);
                listImageView.get(59).setVisibility(View.GONE);
                listImageView.get(60).setVisibility(View.VISIBLE);
                listImageView.get(61).setVisibility(View.GONE);
                listImageView.get(62).setVisibility(View.VISIBLE);
                listImageView.get(63).setVisibility(View.GONE);
                listImageView.get(64).setVisibility(View.VISIBLE);
                listImageView.get(65).setVisibility(View.GONE);
                listImageView.get(66).setVisibility(View.VISIBLE);
                listImageView.get(67).setVisibility(View.GONE);
                listImageView.get(68).setVisibility(View.VISIBLE);
                listImageView.get(69).setVisibility(View.GONE);
                listImageView.get(70).setVisibility(View.VISIBLE);
                listImageView.get(73).setImageResource(R.drawable.circular_image122);
                selected_person_bottom_colour = "Pure cyan";
                break;
            case R.id.im_thirdbottom:

                listImageView.get(51).setVisibility(View.GONE);
                listImageView.get(52).setVisibility(View.VISIBLE);
                listImageView.get(53).setVisibility(View.GONE);
                listImageView.get(54).setVisibility(View.VISIBLE);
                listImageView.get(55).setVisibility(View.VISIBLE);
                listImageView.get(56).setVisibility(View.GONE);
                listImageView.get(57).setVisibility(View.GONE);
                listImageView.get(58).setVisibility(View.VISIBLE);
                listImageView.get(59).setVisibility(View.GONE);
                listImageView.get(60).setVisibility(View.VISIBLE);
                listImageView.get(61).setVisibility(View.GONE);
                listImageView.get(62).setVisibility(View.VISIBLE);
                listImageView.get(63).setVisibility(View.GONE);
                listImageView.get(64).setVisibility(View.VISIBLE);
                listImageView.get(65).setVisibility(View.GONE);
                listImageView.get(66).setVisibility(View.VISIBLE);
                listImageView.get(67).setVisibility(View.GONE);
                listImageView.get(68).setVisibility(View.VISIBLE);
                listImageView.get(69).setVisibility(View.GONE);
                listImageView.get(70).setVisibility(View.VISIBLE);
                listImageView.get(73).setImageResource(R.drawable.circular_image22);
                selected_person_bottom_colour = "Vivid Yellow";
                break;
            case R.id.im_fourthbottom:

                listImageView.get(51).setVisibility(View.GONE);
                listImageView.get(52).setVisibility(View.VISIBLE);
                listImageView.get(53).setVisibility(View.GONE);
                listImageView.get(54).setVisibility(View.VISIBLE);
                listImageView.get(55).setVisibility(View.GONE);
                listImageView.get(56).setVisibility(View.VISIBLE);
                listImageView.get(57).setVisibility(View.VISIBLE);
                listImageView.get(58).setVisibility(View.GONE);
                listImageView.get(59).setVisibility(View.GONE);
                listImageView.get(60).setVisibility(View.VISIBLE);
                listImageView.get(61).setVisibility(View.GONE);
                listImageView.get(62).setVisibility(View.VISIBLE);
                listImageView.get(63).setVisibility(View.GONE);
                listImageView.get(64).setVisibility(View.VISIBLE);
                listImageView.get(65).setVisibility(View.GONE);
                listImageView.get(66).setVisibility(View.VISIBLE);
                listImageView.get(67).setVisibility(View.GONE);
                listImageView.get(68).setVisibility(View.VISIBLE);
                listImageView.get(69).setVisibility(View.GONE);
                listImageView.get(70).setVisibility(View.VISIBLE);
                listImageView.get(73).setImageResource(R.drawable.circular_image44);
                selected_person_bottom_colour = "Red";
                break;
            case R.id.im_fifthbottom:

                listImageView.get(51).setVisibility(View.GONE);
                listImageView.get(52).setVisibility(View.VISIBLE);
                listImageView.get(53).setVisibility(View.GONE);
                listImageView.get(54).setVisibility(View.VISIBLE);
                listImageView.get(55).setVisibility(View.GONE);
                listImageView.get(56).setVisibility(View.VISIBLE);
                listImageView.get(57).setVisibility(View.GONE);
                listImageView.get(58).setVisibility(View.VISIBLE);
                listImageView.get(59).setVisibility(View.GONE);
                listImageView.get(60).setVisibility(View.VISIBLE);
                listImageView.get(61).setVisibility(View.VISIBLE);
                listImageView.get(62).setVisibility(View.GONE);
                listImageView.get(63).setVisibility(View.GONE);
                listImageView.get(64).setVisibility(View.VISIBLE);
                listImageView.get(65).setVisibility(View.GONE);
                listImageView.get(66).setVisibility(View.VISIBLE);
                listImageView.get(67).setVisibility(View.GONE);
                listImageView.get(68).setVisibility(View.VISIBLE);
                listImageView.get(69).setVisibility(View.GONE);
                listImageView.get(70).setVisibility(View.VISIBLE);
                listImageView.get(73).setImageResource(R.drawable.circular_image55);
                selected_person_bottom_colour = "Dark gray";
                break;
            case R.id.im_sixthbottom:

                listImageView.get(51).setVisibility(View.GONE);
                listImageView.get(52).setVisibility(View.VISIBLE);
                listImageView.get(53).setVisibility(View.GONE);
                listImageView.get(54).setVisibility(View.VISIBLE);
                listImageView.get(55).setVisibility(View.GONE);
                listImageView.get(56).setVisibility(View.VISIBLE);
                listImageView.get(57).setVisibility(View.GONE);
                listImageView.get(58).setVisibility(View.VISIBLE);
                listImageView.get(59).setVisibility(View.GONE);
                listImageView.get(60).setVisibility(View.VISIBLE);
                listImageView.get(61).setVisibility(View.GONE);
                listImageView.get(62).setVisibility(View.VISIBLE);
                listImageView.get(63).setVisibility(View.VISIBLE);
                listImageView.get(64).setVisibility(View.GONE);
                listImageView.get(65).setVisibility(View.GONE);
                listImageView.get(66).setVisibility(View.VISIBLE);
                listImageView.get(67).setVisibility(View.GONE);
                listImageView.get(68).setVisibility(View.VISIBLE);
                listImageView.get(69).setVisibility(View.GONE);
                listImageView.get(70).setVisibility(View.VISIBLE);
                listImageView.get(73).setImageResource(R.drawable.circular_image66);
                selected_person_bottom_colour = "Pure magenta";
                break;
            case R.id.im_seventhbottom:

                listImageView.get(51).setVisibility(View.GONE);
                listImageView.get(52).setVisibility(View.VISIBLE);
                listImageView.get(53).setVisibility(View.GONE);
                listImageView.get(54).setVisibility(View.VISIBLE);
                listImageView.get(55).setVisibility(View.GONE);
                listImageView.get(56).setVisibility(View.VISIBLE);
                listImageView.get(57).setVisibility(View.GONE);
                listImageView.get(58).setVisibility(View.VISIBLE);
                listImageView.get(59).setVisibility(View.GONE);
                listImageView.get(60).setVisibility(View.VISIBLE);
                listImageView.get(61).setVisibility(View.GONE);
                listImageView.get(62).setVisibility(View.VISIBLE);
                listImageView.get(63).setVisibility(View.GONE);
                listImageView.get(64).setVisibility(View.VISIBLE);
                listImageView.get(65).setVisibility(View.VISIBLE);
                listImageView.get(66).setVisibility(View.GONE);
                listImageView.get(67).setVisibility(View.GONE);
                listImageView.get(68).setVisibility(View.VISIBLE);
                listImageView.get(69).setVisibility(View.GONE);
                listImageView.get(70).setVisibility(View.VISIBLE);
                listImageView.get(73).setImageResource(R.drawable.circular_image77);
                selected_person_bottom_colour = "Purple";
                break;
            case R.id.im_eightbottom:

                listImageView.get(51).setVisibility(View.GONE);
                listImageView.get(52).setVisibility(View.VISIBLE);
                listImageView.get(53).setVisibility(View.GONE);
                listImageView.get(54).setVisibility(View.VISIBLE);
                listImageView.get(55).setVisibility(View.GONE);
                listImageView.get(56).setVisibility(View.VISIBLE);
                listImageView.get(57).setVisibility(View.GONE);
                listImageView.get(58).setVisibility(View.VISIBLE);
                listImageView.get(59).setVisibility(View.GONE);
                listImageView.get(60).setVisibility(View.VISIBLE);
                listImageView.get(61).setVisibility(View.GONE);
                listImageView.get(62).setVisibility(View.VISIBLE);
                listImageView.get(63).setVisibility(View.GONE);
                listImageView.get(64).setVisibility(View.VISIBLE);
                listImageView.get(65).setVisibility(View.GONE);
                listImageView.get(66).setVisibility(View.VISIBLE);
                listImageView.get(67).setVisibility(View.VISIBLE);
                listImageView.get(68).setVisibility(View.GONE);
                listImageView.get(69).setVisibility(View.GONE);
                listImageView.get(70).setVisibility(View.VISIBLE);
                listImageView.get(73).setImageResource(R.drawable.circular_image33);
                selected_person_bottom_colour = "Black";
                break;

            case R.id.im_ninebottom:

                listImageView.get(51).setVisibility(View.GONE);
                listImageView.get(52).setVisibility(View.VISIBLE);
                listImageView.get(53).setVisibility(View.GONE);
                listImageView.get(54).setVisibility(View.VISIBLE);
                listImageView.get(55).setVisibility(View.GONE);
                listImageView.get(56).setVisibility(View.VISIBLE);
                listImageView.get(57).setVisibility(View.GONE);
                listImageView.get(58).setVisibility(View.VISIBLE);
                listImageView.get(59).setVisibility(View.VISIBLE);
                listImageView.get(60).setVisibility(View.GONE);
                listImageView.get(61).setVisibility(View.GONE);
                listImageView.get(62).setVisibility(View.VISIBLE);
                listImageView.get(63).setVisibility(View.GONE);
                listImageView.get(64).setVisibility(View.VISIBLE);
                listImageView.get(65).setVisibility(View.GONE);
                listImageView.get(66).setVisibility(View.VISIBLE);
                listImageView.get(67).setVisibility(View.GONE);
                listImageView.get(68).setVisibility(View.VISIBLE);
                listImageView.get(69).setVisibility(View.GONE);
                listImageView.get(70).setVisibility(View.VISIBLE);
                listImageView.get(73).setImageResource(R.drawable.circular_image99);
                selected_person_bottom_colour = "Pure blue";
                break;

            case R.id.im_tenbottom:

                listImageView.get(51).setVisibility(View.GONE);
                listImageView.get(52).setVisibility(View.VISIBLE);
                listImageView.get(53).setVisibility(View.GONE);
                listImageView.get(54).setVisibility(View.VISIBLE);
                listImageView.get(55).setVisibility(View.GONE);
                listImageView.get(56).setVisibility(View.VISIBLE);
                listImageView.get(57).setVisibility(View.GONE);
                listImageView.get(58).setVisibility(View.VISIBLE);
                listImageView.get(59).setVisibility(View.GONE);
                listImageView.get(60).setVisibility(View.VISIBLE);
                listImageView.get(61).setVisibility(View.GONE);
                listImageView.get(62).setVisibility(View.VISIBLE);
                listImageView.get(63).setVisibility(View.GONE);
                listImageView.get(64).setVisibility(View.VISIBLE);
                listImageView.get(65).setVisibility(View.GONE);
                listImageView.get(66).setVisibility(View.VISIBLE);
                listImageView.get(67).setVisibility(View.GONE);
                listImageView.get(68).setVisibility(View.VISIBLE);
                listImageView.get(69).setVisibility(View.VISIBLE);
                listImageView.get(70).setVisibility(View.GONE);
                listImageView.get(73).setImageResource(R.drawable.circular_image100);
                selected_person_bottom_colour = "Pure lime green";
                break;

            // The only bottom garment. It sets selected_pants, which is saved as bottom/name.
            case R.id.bottom_pant:
                listImageView.get(72).setImageResource(R.drawable.ic_longpants);
                listImageView.get(71).setVisibility(View.VISIBLE);
                selected_pants = "longpants";

                break;

        }

        // As with hair and top, every tap closes the bottom card.
        listLinearLayout.get(3).setVisibility(View.VISIBLE);
        listCardView.get(2).setVisibility(View.GONE);
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled screen leaves every field as it was. Each
     * request code updates its own field and view; the checks are separate ifs, but the codes are
     * distinct, so at most one branch runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                // The accessories screen must return its text under "data". A missing extra sets
                // the field to null, which update then skips through TextUtils.isEmpty.
                Personal_Accessories = data.getStringExtra("data");
                selection_accessories.setText(Personal_Accessories);
            }
            if (requestCode == 104) {
                // Missing extras default to 0.0. The label shows four decimals, so 12.3456789
                // becomes "12.3457", while the fields keep full precision for saving.
                latitude = data.getDoubleExtra("latitude", 0.0);
                longitude = data.getDoubleExtra("longitude", 0.0);
                listTextView.get(4).setText( String.format("%.4f", latitude) + "," + String.format("%.4f", longitude));


            }

            if (requestCode == CAMERA_REQUEST) {
                // Rebuilt from the stored path because the camera wrote into that file. This file
                // URI is what putFile later uploads.
                Uri uri = Uri.fromFile(new File(imageFilePath));
                selectedImage = uri;
                try {
                    Bitmap bitmap = getBitmapFromUri(uri);
                    listImageView.get(74).setImageBitmap(bitmap);
                    // Rotates only the view; the file uploaded later stays as captured.
                    listImageView.get(74).setRotation(90);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            if (requestCode == SELECT_PICTURE) {

                // The content URI handed back by the picker. The same URI is shown here and
                // uploaded later.
                Uri uri = data.getData();
                selectedImage = uri;

                try {
                    Bitmap bitmap = getBitmapFromUri(uri);
                    listImageView.get(74).setImageBitmap(bitmap);
                    // The same 90-degree turn as in the camera branch, applied to the view only.
                    listImageView.get(74).setRotation(90);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the listener stops delivering once the screen is gone.
        // This pairs with the add in onCreate.
        myRef.removeEventListener(incidentListener);
        super.onDestroy();
    }

    /**
     * Opens the URI read-only through the content resolver, which serves both the camera's file
     * URI and the picker's content URIs, and decodes the whole image at full size. Decoding
     * returns null for data it cannot read, and the caller then shows an empty view. A URI that
     * cannot be opened throws an IOException, which the callers catch.
     */
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor =
                getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        // Closed only after decoding, because the decoder reads through this descriptor.
        parcelFileDescriptor.close();
        return image;
    }

    /**
     * Uploads selectedImage to Storage at images/<incidentId>. The name is the same on every call,
     * so a new upload replaces the earlier object for the incident. A progress dialog tracks the
     * transfer. On success it asks for the download URL and writes it to
     * incidents/<incidentId>/photo once that arrives; on failure it only closes the dialog, and
     * the screen stays open for another try.
     */
    public void sentIncidentDetails(String path) {

        // The caller passes selectedImage.toString(), so both tests look at the same URI, and path
        // is used for nothing beyond this check.
        if (!path.equalsIgnoreCase("") && selectedImage != null) {
                final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("incidents");
                FirebaseStorage storage = FirebaseStorage.getInstance();
                StorageReference storageRef = storage.getReference();
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setTitle("Uploading...");
                progressDialog.show();
                storageRef.child("images/" + incidentId).putFile(selectedImage)
                        .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                // Dismissed before finish below so the dialog is not left attached
                                // to a closing activity.
                                progressDialog.dismiss();
                                // The URL request is asynchronous, so finish and the toast below
                                // run before its answer arrives. The photo child is written after
                                // the screen has already closed.
                                Task<Uri> urlTask = taskSnapshot.getMetadata().getReference().getDownloadUrl();
                                urlTask.addOnSuccessListener(new OnSuccessListener<Uri>() {
                                    @Override
                                    public void onSuccess(Uri downloadUrl) {

                                        String imageUrl = downloadUrl.toString();

                                        mDatabase.child(incidentId).child("photo").setValue(imageUrl);
                                    }
                                });

                                finish();
                                Toast.makeText(PersonDetails.this,"Update successfully", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception exception) {
                                // Handle unsuccessful uploads
                                progressDialog.dismiss();
                            }
                        })
                        .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                                // A whole-number percent of bytes sent, truncated by the cast. For
                                // example, 512 of 2048 bytes gives 25.0 and "Uploaded 25%", and
                                // 99.9 shows as 99.
                                double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot
                                        .getTotalByteCount();
                                progressDialog.setMessage("Uploaded " + (int) progress + "%");
                            }
                        });
            }


    }
}
