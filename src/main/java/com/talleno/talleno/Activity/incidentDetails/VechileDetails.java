/*
 * Lets the user add vehicle details and a photo to an existing incident record in Firebase
 * Realtime Database. onCreate reads the incident id, type, coordinates and an image path from the
 * launching Intent, binds the views, fills three spinners and wires the click handlers. The
 * spinners, the colour swatches (menuItemClick) and the plate text each store a value in a string
 * field. The update button joins those values, reverse-geocodes the coordinates and writes
 * everything under incidents/<id>. It also stores the point with GeoFire and then either uploads
 * the photo through sentIncidentDetails or closes the screen; onActivityResult feeds back a new
 * location from the map screen, or a photo from the camera or gallery, through the shared
 * latitude, longitude and selectedImage fields.
 */
package com.talleno.talleno.Activity.incidentDetails;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.talleno.talleno.BackendServices.SaveSharedPreferences;
import com.talleno.talleno.DataModel.IncidentsDataModel;
import com.talleno.talleno.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VechileDetails extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * The code reaches these rows only by index, so the id order here must match the get calls: 0
     * opens the swatch card, 1 opens the plate card, 2 closes the screen.
     */
    @BindViews({R.id.vihicleColor, R.id.lay_licenseplate, R.id.lay_back})
    List<LinearLayout> listLinearLayout;

    /**
     * Card 0 holds the colour swatches: row 0 shows it and menuItemClick hides it. Card 1 holds
     * the plate entry: row 1 shows it and the update button hides it.
     */
    @BindViews({R.id.card_option, R.id.card_licenseplate})
    List<CardView> listCardView;

    /**
     * Index 0 is filled from the model array, 1 from the year array and 2 from the make array;
     * each listener is tied to one index.
     */
    @BindViews({R.id.spinner_model, R.id.spinner_year, R.id.spinner_make})
    List<Spinner> listSpinner;

    /**
     * Index 0 displays the chosen make, 1 the year, 2 the model, 3 the incident type and 4 the
     * coordinates. The make spinner (index 2) therefore writes into text view 0.
     */
    @BindViews({R.id.selectionspinner, R.id.selectionyear, R.id.selectionmodel, R.id.txt_type, R.id.txt_lonlat})
    List<TextView> listTextView;

    /**
     * Index 0 is the preview swatch whose drawable menuItemClick replaces, and 17 is the incident
     * photo. Indices 1 to 8 and 9 to 16 form eight pairs (i and i+8), where the second view of a
     * pair marks the chosen colour.
     */
    @BindViews({R.id.selectionVehicle, R.id.im_first, R.id.im_second, R.id.im_third, R.id.im_fpurth, R.id.im_fifth, R.id.im_sixth, R.id.im_seventh, R.id.im_eight,
            R.id.im_firsts, R.id.im_seconds, R.id.im_thirds, R.id.im_fpurths, R.id.im_fifths, R.id.im_sixths, R.id.im_sevenths, R.id.im_eights, R.id.im_incident})
    List<ImageView> listImageView;

    @BindView(R.id.et_description)
    EditText et_description;

    @BindView(R.id.anonymous)
    Switch anonymous;

    @BindView(R.id.update)
    Button update;

    @BindView(R.id.location)
    RelativeLayout location;

    public GradientDrawable drawable;
    public ArrayAdapter adapter;

    /**
     * Type holds the upper-cased "Type" extra and is shown on screen; the address written on
     * update uses the raw extra instead.
     */
    public String Type;
    public String incidentId;
    public String notes;
    public String ImagePath;

    /**
     * These five strings start empty, and the update handler adds only non-empty ones, so anything
     * the user never set is left out of "accessories".
     */
    public String spinner_model = "";

    public String spinner_year = "";
    public String spinner_make = "";
    public String numberplate = "";
    public String selectedVechilecolour = "";
    public String anonymoue_string = "";

    /**
     * Both coordinates start from the Intent extras and are replaced by the map screen's result;
     * the update handler writes whatever they hold at that moment.
     */
    double latitude;
    double longitude;

    DatabaseReference myRef;
    ValueEventListener postListener;
    FirebaseDatabase database;
    String CurrentUserId = null;

    Bitmap bmp = null;

    /**
     * Holds the photo to upload, from the "imagePath" extra, the camera file or the gallery pick.
     * While it is null, update closes the screen without uploading.
     */
    Uri selectedImage;
    /**
     * Set by createImageFile before the camera starts, and read back once the camera returns,
     * because the photo lands in this file rather than in the result Intent.
     */
    String imageFilePath;

    /**
     * The request codes must differ from each other and from the literal 104 used for the map
     * screen, so onActivityResult can tell the results apart.
     */
    private static final int SELECT_PICTURE = 102;
    private static final int CAMERA_REQUEST = 103;
    public static final int RequestPermissionCode = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insident_vechicle);

        setSupportActionBar(toolbar);
        if (getActionBar() != null) {
            getActionBar().setDisplayShowHomeEnabled(true);
            getActionBar().setDisplayHomeAsUpEnabled(false);
            getActionBar().setDisplayShowTitleEnabled(false);
        }
        ButterKnife.bind(this);
        CurrentUserId = SaveSharedPreferences.getUIDI();
        // The switch starts off, which stands for the user data.
        anonymoue_string = SaveSharedPreferences.getTALLENO_SAVE_USERDATA();


        // The extras "Type" and "imagePath" must be present, because toUpperCase and length are
        // called on them directly.
        Type = getIntent().getExtras().getString("Type").toUpperCase();
        incidentId = getIntent().getExtras().getString("PushID");
        latitude = getIntent().getExtras().getDouble("Latitude");
        longitude = getIntent().getExtras().getDouble("Longitude");
        ImagePath = getIntent().getExtras().getString("imagePath");


        // Each coordinate is rounded to four decimals in the default locale, e.g. 12.345678
        // becomes "12.3457"; after a map edit the coordinates are shown unrounded.
        listTextView.get(4).setText(String.format("%.4f", latitude) + "," + String.format("%.4f", longitude));
        listTextView.get(3).setText(Type);

        // The three checks all test for an empty string. If decoding fails, the photo view stays
        // visible but blank, and selectedImage is still set, so update will still try to upload
        // it.
        if (ImagePath.length() != 0 && !TextUtils.isEmpty(ImagePath) && !ImagePath.equalsIgnoreCase("")) {
            selectedImage = Uri.parse(ImagePath);
            listImageView.get(17).setVisibility(View.VISIBLE);
            try {
                bmp = getBitmapFromUri(selectedImage);
                listImageView.get(17).setImageBitmap(bmp);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            listImageView.get(17).setVisibility(View.GONE);
        }

        // Tapping the photo preview opens the chooser to replace the picture.
        listImageView.get(17).setOnClickListener(view -> incidentImage());

        database = FirebaseDatabase.getInstance();
        // The listener and every write in the update handler target this incidents/<incidentId>
        // node.
        myRef = database.getReference().child("incidents").child(incidentId);

        // Fires once with the current data and again on every later change, keeping notes in step
        // with the stored incident. If the node is absent getValue yields null, and the catch
        // absorbs the resulting exception. It is removed in onDestroy.
        postListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                try {
                    IncidentsDataModel incidentsDataModel = snapshot.getValue(IncidentsDataModel.class);
                    notes = incidentsDataModel.getNotes();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };

        myRef.addValueEventListener(postListener);


        // verticalDropDownIconMenu runs first and may hide card 0; the next line shows it again,
        // so after the click the swatch card is always visible.
        listLinearLayout.get(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verticalDropDownIconMenu(view);
                listCardView.get(0).setVisibility(View.VISIBLE);
            }
        });

        // The adapter field is reused for all three spinners and ends up holding the make adapter.
        adapter = ArrayAdapter.createFromResource(this, R.array.model_type, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        listSpinner.get(0).setAdapter(adapter);

        adapter = ArrayAdapter.createFromResource(this, R.array.year_type, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        listSpinner.get(1).setAdapter(adapter);

        adapter = ArrayAdapter.createFromResource(this, R.array.make_type, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        listSpinner.get(2).setAdapter(adapter);


        listSpinner.get(0).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is skipped, which also ignores the selection a Spinner reports when
                // it is first laid out. Choosing the first entry later does not clear a value
                // already stored.
                if (position != 0) {
                    spinner_model = listSpinner.get(0).getItemAtPosition(position).toString();
                    listTextView.get(2).setText(listSpinner.get(0).getItemAtPosition(position).toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        listSpinner.get(1).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position != 0) {
                    spinner_year = listSpinner.get(1).getItemAtPosition(position).toString();
                    listTextView.get(1).setText(listSpinner.get(1).getItemAtPosition(position).toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        listSpinner.get(2).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position != 0) {
                    spinner_make = listSpinner.get(2).getItemAtPosition(position).toString();
                    // The make value goes to text view 0, following the order of the text view
                    // ids.
                    listTextView.get(0).setText(listSpinner.get(2).getItemAtPosition(position).toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Card 1 stays open until the update button hides it.
        listLinearLayout.get(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listCardView.get(1).setVisibility(View.VISIBLE);
            }
        });

        listLinearLayout.get(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The plate is read at the moment update is tapped, so an empty text box simply
                // leaves the plate out.
                numberplate = et_description.getText().toString();
                listCardView.get(1).setVisibility(View.GONE);
                String vichileDetails = null;

                // Values are joined in a fixed order: model, year, make, plate, colour. For
                // example model "Sedan", plate "AB123" and colour "Red" give "[Sedan, AB123,
                // Red]", and the substring strips the brackets to leave "Sedan, AB123, Red".
                ArrayList<String> valuesList = new ArrayList<>();
                if (!TextUtils.isEmpty(spinner_model)) {
                    valuesList.add(spinner_model);
                }
                if (!TextUtils.isEmpty(spinner_year)) {
                    valuesList.add(spinner_year);
                }
                if (!TextUtils.isEmpty(spinner_make)) {
                    valuesList.add(spinner_make);
                }
                if (!TextUtils.isEmpty(numberplate)) {
                    valuesList.add(numberplate);
                }
                if (!TextUtils.isEmpty(selectedVechilecolour)) {
                    valuesList.add(selectedVechilecolour);
                }
                try {
                    // With nothing selected, "accessories" is not written, so any stored value is
                    // kept.
                    if (valuesList.size() != 0) {
                        String valuesListString = valuesList.toString();
                        vichileDetails = valuesListString.substring(1, valuesListString.length() - 1);
                        myRef.child("accessories").setValue(vichileDetails);
                    }
                    Locale locale = Locale.getDefault();
                    Geocoder geocoder = new Geocoder(VechileDetails.this, locale);
                    // Geocoding runs before anything else below is written. If it throws, or
                    // returns an empty list so get(0) fails, the outer catch says so. By then
                    // "accessories" has already been written, the rest of the update is skipped
                    // and the screen stays open.
                    List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    Address address = addresses.get(0);
                    // The user data unless the switch is on.
                    myRef.child("anonymous").setValue(anonymoue_string);
                    // The setValue calls are queued by the database client and not awaited, so the
                    // screen may close before they reach the server.
                    myRef.child("location").child("latitude").setValue(latitude);
                    myRef.child("location").child("longitude").setValue(longitude);
                    myRef.child("address").setValue(getIntent().getExtras().getString("Type") + " at " + address.getAddressLine(0) + ", " + address.getFeatureName());


                    // GeoFire keeps the point under incidentLocations, keyed by incidentId and
                    // separate from the incident node. Its completion callback only logs, and both
                    // outcomes use Log.e.
                    DatabaseReference ref = FirebaseDatabase.getInstance().getReference("incidentLocations");

                    GeoFire geoFire = new GeoFire(ref);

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
                        // A set photo URI starts the upload, and sentIncidentDetails then closes
                        // the screen once the upload succeeds. Without a photo the screen closes
                        // at once.
                        if (selectedImage != null && selectedImage.toString().length() != 0 && !TextUtils.isEmpty(selectedImage.toString()) && !selectedImage.toString().equalsIgnoreCase("")) {
                             sentIncidentDetails(selectedImage.toString());
                        } else {

                            finish();
                            Toast.makeText(VechileDetails.this, "Update successfully", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // If starting the upload throws, the screen closes without any message to
                        // the user.
                        e.printStackTrace();
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(VechileDetails.this, "Unable to get the address of this location, check GPRS connection", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Turning the switch on replaces the stored user data with the literal "Anonymous", and
        // turning it off reads the user data from preferences again. The value is only sent when
        // update is tapped.
        anonymous.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    anonymoue_string = "Anonymous";
                } else {
                    anonymoue_string = SaveSharedPreferences.getTALLENO_SAVE_USERDATA();
                }
            }

        });

        // Opens the map editor at the current coordinates; the edited point comes back in
        // onActivityResult under request code 104.
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VechileDetails.this, EditMapsAvtivity.class);
                intent.putExtra("Latitude", latitude);
                intent.putExtra("Longitude", longitude);
                intent.putExtra("Title", "Vechile Details");
                startActivityForResult(intent, 104);
            }
        });
    }

    /**
     * Item 0 picks from the gallery; without write permission it only asks for the permission, and
     * the user must choose again, except from Android 13, which never grants it and whose picker
     * needs none. Item 1 takes a photo with the camera. The permission state is
     * read once, before the dialog opens.
     */
    public void incidentImage() {
        boolean write_permission = checkWriteExternalPermission();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose an option")
                .setItems(new String[]{"Option 1", "Option 2"}, (dialog, which) -> {
                    if (which == 0) {
                        if (write_permission || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            SelectPicture();
                        } else {
                            EnableRuntimePermission();
                        }
                    } else {
                        // In the camera branch, the photo file is created first so the camera app
                        // has a target to write into.
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            // Create the File where the photo should go
                            File photoFile = null;
                            try {
                                photoFile = createImageFile();
                            } catch (IOException ex) {

                                ex.printStackTrace();
                            }
                            // Continue only if the File was successfully created
                            if (photoFile != null) {
                                // FileProvider turns the private file into a content URI the
                                // camera app can write to. getUriForFile throws
                                // IllegalArgumentException if no provider is registered under this
                                // authority.
                                Uri photoURI = FileProvider.getUriForFile(this,
                                        "com.talleno.talleno",
                                        photoFile);
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                // The result arrives as CAMERA_REQUEST with the photo already in
                                // imageFilePath, not in the returned Intent.
                                startActivityForResult(takePictureIntent, CAMERA_REQUEST);
                            }
                        }
                    }
                })
                .show();
    }

    /**
     * Creates an empty .jpg in the app-specific pictures folder and records its path in
     * imageFilePath for onActivityResult. createTempFile adds a random part after the
     * "IMG_"+incidentId prefix, so each camera use gets a new file. If the folder is unavailable
     * and null is passed, the default temp directory is used instead.
     */
    private File createImageFile() throws IOException {

        String imageFileName = "IMG_" + incidentId;

        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        imageFilePath = image.getAbsolutePath();

        return image;
    }

    /**
     * Asks for any image type through a chooser; the picked URI comes back in data.getData() under
     * SELECT_PICTURE.
     */
    private void SelectPicture() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
    }

    /**
     * Row 0 ends visible in both branches. Card 0 is hidden only when the row was not already
     * visible, so for a tapped, visible row nothing changes here.
     */
    public void verticalDropDownIconMenu(View view) {

        if (listLinearLayout.get(0).getVisibility() == View.VISIBLE) {
            listLinearLayout.get(0).setVisibility(View.VISIBLE);
        } else {
            listLinearLayout.get(0).setVisibility(View.VISIBLE);
            listCardView.get(0).setVisibility(View.GONE);

        }
    }



    /**
     * checkCallingOrSelfPermission returns either granted or denied, so this is true only when
     * WRITE_EXTERNAL_STORAGE is held.
     */
    private boolean checkWriteExternalPermission() {
        String permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int res = checkCallingOrSelfPermission(permission);

        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Shows the system prompt under RequestPermissionCode (101), which differs from the activity
     * request codes.
     */
    public void EnableRuntimePermission() {
        // The permission is asked for on each tap, also after a denial.
        ActivityCompat.requestPermissions(VechileDetails.this, new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, RequestPermissionCode);
    }

    /**
     * Each case shows the alternate view of the tapped swatch (index i+8), hides its plain view
     * (index i), resets every other pair to plain, swaps the preview drawable and stores the
     * colour name. For example, tapping im_third makes 11 visible and hides 3, sets 9, 10 and 12
     * to 16 gone, and stores "Vivid yellow". An unknown id runs only the closing two lines.
     */
    public void menuItemClick(View view) {
        switch (view.getId()) {
            case R.id.im_eight:
                listImageView.get(16).setVisibility(View.VISIBLE);
                listImageView.get(8).setVisibility(View.GONE);
                listImageView.get(15).setVisibility(View.GONE);
                listImageView.get(7).setVisibility(View.VISIBLE);

                listImageView.get(14).setVisibility(View.GONE);
                listImageView.get(6).setVisibility(View.VISIBLE);
                listImageView.get(13).setVisibility(View.GONE);
                listImageView.get(5).setVisibility(View.VISIBLE);
                listImageView.get(12).setVisibility(View.GONE);
                listImageView.get(4).setVisibility(View.VISIBLE);
                listImageView.get(11).setVisibility(View.GONE);
                listImageView.get(3).setVisibility(View.VISIBLE);
                listImageView.get(10).setVisibility(View.GONE);
                listImageView.get(2).setVisibility(View.VISIBLE);
                listImageView.get(9).setVisibility(View.GONE);
                listImageView.get(1).setVisibility(View.VISIBLE);
                listImageView.get(0).setImageResource(R.drawable.circular_image33);
                selectedVechilecolour = "Black";
                break;
            case R.id.im_first:
                listImageView.get(16).setVisibility(View.GONE);
                listImageView.get(8).setVisibility(View.VISIBLE);
                listImageView.get(15).setVisibility(View.GONE);
                listImageView.get(7).setVisibility(View.VISIBLE);

                listImageView.get(9).setVisibility(View.VISIBLE);
                listImageView.get(1).setVisibility(View.GONE);
                listImageView.get(2).setVisibility(View.VISIBLE);
                listImageView.get(10).setVisibility(View.GONE);
                listImageView.get(11).setVisibility(View.GONE);
                listImageView.get(3).setVisibility(View.VISIBLE);
                listImageView.get(12).setVisibility(View.GONE);
                listImageView.get(4).setVisibility(View.VISIBLE);
                listImageView.get(13).setVisibility(View.GONE);
                listImageView.get(5).setVisibility(View.VISIBLE);
                listImageView.get(14).setVisibility(View.GONE);
                listImageView.get(6).setVisibility(View.VISIBLE);
                listImageView.get(0).setImageResource(R.drawable.circular_images);
                selectedVechilecolour = "Crustacean";
                break;
            case R.id.im_second:
                listImageView.get(16).setVisibility(View.GONE);
                listImageView.get(8).setVisibility(View.VISIBLE);
                listImageView.get(15).setVisibility(View.GONE);
                listImageView.get(7).setVisibility(View.VISIBLE);
                listImageView.get(10).setVisibility(View.VISIBLE);
                listImageView.get(2).setVisibility(View.GONE);
                listImageView.get(9).setVisibility(View.GONE);
                listImageView.get(1).setVisibility(View.VISIBLE);

                listImageView.get(11).setVisibility(View.GONE);
                listImageView.get(3).setVisibility(View.VISIBLE);
                listImageView.get(12).setVisibility(View.GONE);
                listImageView.get(4).setVisibility(View.VISIBLE);
                listImageView.get(13).setVisibility(View.GONE);
                listImageView.get(5).setVisibility(View.VISIBLE);
                listImageView.get(14).setVisibility(View.GONE);
                listImageView.get(6).setVisibility(View.VISIBLE);
                listImageView.get(0).setImageResource(R.drawable.circular_image1);
                selectedVechilecolour = "Dark moderate orange";
                break;
            case R.id.im_third:

                listImageView.get(16).setVisibility(View.GONE);
                listImageView.get(8).setVisibility(View.VISIBLE);
                listImageView.get(15).setVisibility(View.GONE);
                listImageView.get(7).setVisibility(View.VISIBLE);
                listImageView.get(11).setVisibility(View.VISIBLE);
                listImageView.get(3).setVisibility(View.GONE);
                listImageView.get(9).setVisibility(View.GONE);
                listImageView.get(1).setVisibility(View.VISIBLE);
                listImageView.get(2).setVisibility(View.VISIBLE);
                listImageView.get(10).setVisibility(View.GONE);
                listImageView.get(12).setVisibility(View.GONE);
                listImageView.get(4).setVisibility(View.VISIBLE);
                listImageView.get(13).setVisibility(View.GONE);
                listImageView.get(5).setVisibility(View.VISIBLE);
                listImageView.get(14).setVisibility(View.GONE);
                listImageView.get(6).setVisibility(View.VISIBLE);
                listImageView.get(0).setImageResource(R.drawable.circular_image22);
                selectedVechilecolour = "Vivid yellow";
                break;
            case R.id.im_fpurth:

                listImageView.get(16).setVisibility(View.GONE);
                listImageView.get(8).setVisibility(View.VISIBLE);
                listImageView.get(15).setVisibility(View.GONE);
                listImageView.get(7).setVisibility(View.VISIBLE);
                listImageView.get(12).setVisibility(View.VISIBLE);
                listImageView.get(4).setVisibility(View.GONE);
                listImageView.get(11).setVisibility(View.GONE);
                listImageView.get(3).setVisibility(View.VISIBLE);
                listImageView.get(9).setVisibility(View.GONE);
                listImageView.get(1).setVisibility(View.VISIBLE);
                listImageView.get(2).setVisibility(View.VISIBLE);
                listImageView.get(10).setVisibility(View.GONE);
                listImageView.get(13).setVisibility(View.GONE);
                listImageView.get(5).setVisibility(View.VISIBLE);
                listImageView.get(14).setVisibility(View.GONE);
                listImageView.get(6).setVisibility(View.VISIBLE);
                listImageView.get(0).setImageResource(R.drawable.circular_image44);
                selectedVechilecolour = "Red";
                break;
            case R.id.im_fifth:
                listImageView.get(16).setVisibility(View.GONE);
                listImageView.get(8).setVisibility(View.VISIBLE);
                listImageView.get(15).setVisibility(View.GONE);
                listImageView.get(7).setVisibility(View.VISIBLE);
                listImageView.get(14).setVisibility(View.GONE);
                listImageView.get(6).setVisibility(View.VISIBLE);
                listImageView.get(13).setVisibility(View.VISIBLE);
                listImageView.get(5).setVisibility(View.GONE);
                listImageView.get(12).setVisibility(View.GONE);
                listImageView.get(4).setVisibility(View.VISIBLE);
                listImageView.get(11).setVisibility(View.GONE);
                listImageView.get(3).setVisibility(View.VISIBLE);
                listImageView.get(10).setVisibility(View.GONE);
                listImageView.get(2).setVisibility(View.VISIBLE);
                listImageView.get(9).setVisibility(View.GONE);
                listImageView.get(1).setVisibility(View.VISIBLE);
                listImageView.get(0).setImageResource(R.drawable.circular_image55);
                selectedVechilecolour = "Dark gray";
                break;
            case R.id.im_sixth:
                listImageView.get(16).setVisibility(View.GONE);
                listImageView.get(8).setVisibility(View.VISIBLE);
                listImageView.get(15).setVisibility(View.GONE);
                listImageView.get(7).setVisibility(View.VISIBLE);
                listImageView.get(14).setVisibility(View.VISIBLE);
                listImageView.get(6).setVisibility(View.GONE);
                listImageView.get(13).setVisibility(View.GONE);
                listImageView.get(5).setVisibility(View.VISIBLE);
                listImageView.get(12).setVisibility(View.GONE);
                listImageView.get(4).setVisibility(View.VISIBLE);
                listImageView.get(11).setVisibility(View.GONE);
                listImageView.get(3).setVisibility(View.VISIBLE);
                listImageView.get(10).setVisibility(View.GONE);
                listImageView.get(2).setVisibility(View.VISIBLE);
                listImageView.get(9).setVisibility(View.GONE);
                listImageView.get(1).setVisibility(View.VISIBLE);
                listImageView.get(0).setImageResource(R.drawable.circular_image66);
                selectedVechilecolour = "Pure magenta";
                break;
            case R.id.im_seventh:
                listImageView.get(16).setVisibility(View.GONE);
                listImageView.get(8).setVisibility(View.VISIBLE);
                listImageView.get(15).setVisibility(View.VISIBLE);
                listImageView.get(7).setVisibility(View.GONE);
                listImageView.get(14).setVisibility(View.GONE);
                listImageView.get(6).setVisibility(View.VISIBLE);
                listImageView.get(13).setVisibility(View.GONE);
                listImageView.get(5).setVisibility(View.VISIBLE);
                listImageView.get(12).setVisibility(View.GONE);
                listImageView.get(4).setVisibility(View.VISIBLE);
                listImageView.get(11).setVisibility(View.GONE);
                listImageView.get(3).setVisibility(View.VISIBLE);
                listImageView.get(10).setVisibility(View.GONE);
                listImageView.get(2).setVisibility(View.VISIBLE);
                listImageView.get(9).setVisibility(View.GONE);
                listImageView.get(1).setVisibility(View.VISIBLE);
                listImageView.get(0).setImageResource(R.drawable.circular_image77);
                selectedVechilecolour = "Dark magenta or Purple";
                break;
        }
        // After any swatch, or an unknown id, the card closes and the colour row stays visible.
        listLinearLayout.get(0).setVisibility(View.VISIBLE);
        listCardView.get(0).setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Removing the listener stops onDataChange from writing into this activity after it is
        // destroyed.
        myRef.removeEventListener(postListener);
        super.onDestroy();
    }

    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();

        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so cancelling the map, camera or picker keeps the
        // previous coordinates and photo.
        if (resultCode == RESULT_OK) {
            if (requestCode == 104) {

                // Missing extras default to 0, and the value is shown here without the
                // four-decimal rounding used in onCreate.
                latitude = data.getDoubleExtra("latitude", 0);
                longitude = data.getDoubleExtra("longitude", 0);
                listTextView.get(4).setText(latitude + "," + longitude);
            }
            if (requestCode == CAMERA_REQUEST) {
                // The 90-degree rotation is applied to the view only; the uploaded file is sent
                // exactly as the camera wrote it.
                selectedImage = Uri.fromFile(new File(imageFilePath));
                try {
                    Bitmap bitmap = getBitmapFromUri(selectedImage);
                    listImageView.get(17).setImageBitmap(bitmap);
                    listImageView.get(17).setRotation(90);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (requestCode == SELECT_PICTURE) {
                //the selected image
                selectedImage = data.getData();
              try {
                    Bitmap bitmap = getBitmapFromUri(selectedImage);
                    listImageView.get(17).setImageBitmap(bitmap);
                    listImageView.get(17).setRotation(90);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }



    /**
     * The path argument is only tested for emptiness, and the file uploaded is selectedImage. It
     * goes to images/<incidentId> in Storage, so a later upload for the same incident replaces the
     * earlier file. On success the download URL is fetched and written to the photo child, but
     * finish runs before that fetch completes. On failure the dialog is dismissed and the screen
     * stays open with no message.
     */
    public void sentIncidentDetails(String path) {

        if (!path.equalsIgnoreCase("") && selectedImage != null) {
            DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("incidents");
            StorageReference storageReference = FirebaseStorage.getInstance().getReference();

            final ProgressDialog progressDialog = new ProgressDialog(VechileDetails.this);
            progressDialog.setTitle("Uploading...");
            progressDialog.show();
            storageReference.child("images/" + incidentId).putFile(selectedImage).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    progressDialog.dismiss();
                    taskSnapshot.getMetadata().getReference().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            String imageUrl = uri.toString();
                            mDatabase.child(incidentId).child("photo").setValue(imageUrl);
                        }
                    });
                    finish();
                    Toast.makeText(VechileDetails.this, "Update successfully", Toast.LENGTH_SHORT).show();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    progressDialog.dismiss();
                }
            }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                    // The percentage comes from bytes sent over total bytes, e.g. 512 of 2048
                    // gives 25.0 and shows "Uploaded 25%". If the total is 0 the division yields
                    // NaN, and the int cast turns that into 0.
                    double value = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                    progressDialog.setMessage("Uploaded " + (int) value + "%");
                }
            });
        }
    }
}
