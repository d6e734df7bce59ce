/*
 * Lets the user edit an existing incident whose id, type, position and optional local image come
 * in the launching intent's extras. The user can move the position through EditMapsAvtivity, pick
 * a gallery image or take a photo, and choose whether the incident is anonymous; results come back
 * through onActivityResult into the shared latitude, longitude and selectedImage fields. update()
 * geocodes the position, writes the fields under incidents/<id>, stores the point in GeoFire under
 * incidentLocations and, if an image is set, uploads it to images/<id> and saves its download URL
 * as photo.
 */
package com.talleno.talleno.Activity.incidentDetails;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.talleno.talleno.BackendServices.SaveSharedPreferences;
import com.talleno.talleno.DataModel.IncidentsDataModel;
import com.talleno.talleno.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AnimalDetails extends AppCompatActivity {
    /**
     * anonymoue_string is the value update() writes to the incident's "anonymous" field; notes is
     * filled by the incident listener.
     */
    String Type, CurrentUserId, notes, incidentId, anonymoue_string;
    double latitude, longitude;
    FirebaseDatabase database;
    DatabaseReference myRef;
    ValueEventListener incidentListener;
    /**
     * Request codes for the gallery picker and camera; the map screen uses the literal 104 instead
     * of a constant.
     */
    private static final int SELECT_PICTURE = 102;
    private static final int CAMERA_REQUEST = 103;
    public static final int RequestPermissionCode = 101;
    /**
     * Set from the imagePath extra, a camera file or a gallery pick, and uploaded by
     * sentIncidentDetails.
     */
    Uri selectedImage;
    /**
     * Set by createImageFile just before the camera starts and read back when the camera result
     * arrives.
     */
    String imageFilePath;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.lay_back)
    LinearLayout lay_back;

    @BindView(R.id.txt_type)
    TextView txt_type;

    @BindView(R.id.txt_lonlat)
    TextView txt_lonlat;

    @BindView(R.id.anonymous)
    Switch anonymous;

    @BindView(R.id.location)
    RelativeLayout location;

    @BindView(R.id.im_incident)
    ImageView im_incident;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animal_details);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        if (getActionBar() != null) {
            getActionBar().setDisplayShowHomeEnabled(true);
            getActionBar().setDisplayHomeAsUpEnabled(false);
            getActionBar().setDisplayShowTitleEnabled(false);
        }

        CurrentUserId = SaveSharedPreferences.getUIDI();
        // The switch starts off, which stands for the user data.
        anonymoue_string = SaveSharedPreferences.getTALLENO_SAVE_USERDATA();
        // Type, PushID, Latitude, Longitude and imagePath are all read from the extras. Type
        // prefixes the stored address text as the incident stores it.
        Type = getIntent().getExtras().getString("Type");
        incidentId = getIntent().getExtras().getString("PushID");
        latitude = getIntent().getExtras().getDouble("Latitude");
        longitude = getIntent().getExtras().getDouble("Longitude");
        // Shows both coordinates to four decimals in the default locale, so 52.123456 appears as
        // 52.1235.
        txt_lonlat.setText(String.format("%.4f", latitude) + "," + String.format("%.4f", longitude));

        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String imagePath = getIntent().getExtras().getString("imagePath");
        // An empty path hides the image view; otherwise the path is parsed as a Uri and decoded
        // through the content resolver.
        if (imagePath.length() == 0 || TextUtils.isEmpty(imagePath) || imagePath.equalsIgnoreCase("")) {
            im_incident.setVisibility(View.GONE);
        } else {
            selectedImage = Uri.parse(imagePath);
            im_incident.setVisibility(View.VISIBLE);
            try {
                Bitmap bitmap = getBitmapFromUri(selectedImage);
                im_incident.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        im_incident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                incidentImage();
            }
        });

        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AnimalDetails.this, EditMapsAvtivity.class);
                intent.putExtra("Latitude", latitude);
                intent.putExtra("Longitude", longitude);
                intent.putExtra("Title", "Animal Details");
                // The map screen must return the new position as "latitude" and "longitude" extras
                // under request 104.
                startActivityForResult(intent, 104);
            }
        });

        database = FirebaseDatabase.getInstance();
        myRef = database.getReference().child("incidents").child(incidentId);

        // This listener stays attached until onDestroy, so notes follows every later change to the
        // incident. Once the incident is removed, the snapshot has no value and notes stays as it
        // was.
        myRef.addValueEventListener(incidentListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    IncidentsDataModel data = dataSnapshot.getValue(IncidentsDataModel.class);
                    notes = data.getNotes();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Until the switch is toggled, anonymoue_string keeps the user data set above, which
        // update() writes to "anonymous".
        anonymous.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    anonymoue_string = "Anonymous";
                } else {
                    anonymoue_string = SaveSharedPreferences.getTALLENO_SAVE_USERDATA();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Detaching here stops the database calling back into a destroyed activity.
        myRef.removeEventListener(incidentListener);
        super.onDestroy();
    }

    @OnClick(R.id.update)
    public void update(View view) {

        try {
            final Geocoder geocoder = new Geocoder(AnimalDetails.this, Locale.getDefault());
            // getFromLocation blocks the calling thread. An empty list makes get(0) throw, and the
            // outer catch then skips every write, says so and leaves the screen open.
            final List<Address> addressesList = geocoder.getFromLocation(latitude, longitude, 1);
            final Address addressObject = addressesList.get(0);

            // Each field is a separate setValue call, so they are written independently and a
            // failure of one does not undo the others.
            myRef.child("anonymous").setValue(anonymoue_string);
            myRef.child("location").child("latitude").setValue(latitude);
            myRef.child("location").child("longitude").setValue(longitude);
            // Stored as Type, then " at ", the first address line, a comma and the geocoder's
            // feature name.
            myRef.child("address").setValue(Type + " at " + addressObject.getAddressLine(0) + ", " + addressObject.getFeatureName());

            final DatabaseReference locationsRef = FirebaseDatabase.getInstance().getReference("incidentLocations");
            final GeoFire geoFire = new GeoFire(locationsRef);

            // GeoFire keeps the incident's point under incidentLocations keyed by incidentId for
            // location queries; the outcome is only logged and does not hold up the rest of
            // update().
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
                // When no image was ever set, selectedImage is null, this line throws, and the
                // inner catch closes the screen without the success toast.
                if (selectedImage.toString().length() == 0 || TextUtils.isEmpty(selectedImage.toString()) || selectedImage.toString().equalsIgnoreCase("")) {
                    finish();
                    Toast.makeText(AnimalDetails.this, "Update successfully", Toast.LENGTH_SHORT).show();
                } else {
                    // On this path the screen closes only when the upload succeeds.
                    sentIncidentDetails(selectedImage.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        } catch (Exception e) {
            Toast.makeText(AnimalDetails.this, "Unable to get the address of this location, check GPRS connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Option 1 opens the gallery if write permission is held, or from Android 13, which never
     * grants it and whose picker needs none. Option 2 captures with the camera into a file shared
     * through FileProvider.
     */
    public void incidentImage() {
        // Permission is checked when the dialog is built, so a grant given while it is open is not
        // seen until the next tap.
        boolean WriteExternalPermission = checkWriteExternalPermission();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose an option")
                .setItems(new String[]{"Option 1", "Option 2"}, (dialog, which) -> {
                    if (which == 0) {
                        if (WriteExternalPermission || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            SelectPicture();
                        } else {
                            EnableRuntimePermission();
                        }
                    } else {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            File photoFile = null;
                            try {
                                photoFile = createImageFile();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }

                            if (photoFile != null) {
                                // The authority string must match a FileProvider declaration for
                                // this app, or getUriForFile throws.
                                Uri imageUri = FileProvider.getUriForFile(this,
                                        "com.talleno.talleno",
                                        photoFile);
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                // The camera app writes the photo into photoFile, and
                                // onActivityResult reads it back through imageFilePath.
                                startActivityForResult(takePictureIntent, CAMERA_REQUEST);
                            }
                        }
                    }
                }).show();
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = "IMG_" + incidentId;
        // App-specific external storage needs no storage permission; if it is unavailable this is
        // null and createTempFile falls back to the default temporary directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        imageFilePath = image.getAbsolutePath();
        return image;
    }

    private void SelectPicture() {
        Intent intent = new Intent();
        intent.setType("image/*");
        // ACTION_GET_CONTENT returns the chosen image as a content Uri in the result's data.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
    }

    private boolean checkWriteExternalPermission() {
        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        // Returns true only if the write-storage permission is granted to this app or its caller.
        int res = this.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    public void EnableRuntimePermission() {
        // After a denial a rationale is due, and the permission is asked for again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(AnimalDetails.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(AnimalDetails.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RequestPermissionCode);
        } else {
            ActivityCompat.requestPermissions(AnimalDetails.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RequestPermissionCode);

        }
    }

    /**
     * Decodes the whole image at full size; BitmapFactory returns null for data it cannot decode,
     * and the descriptor is closed once decoding ends.
     */
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor =
                getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave position and image as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == 104) {
                // A missing extra gives 0.
                latitude = data.getDoubleExtra("latitude", 0);
                longitude = data.getDoubleExtra("longitude", 0);
                // Shows the raw doubles, unlike the four-decimal format used in onCreate.
                txt_lonlat.setText(latitude + "," + longitude);
            }

            if (requestCode == CAMERA_REQUEST) {
                // Wraps the camera's output file as a file Uri, which both the decoder and the
                // upload accept.
                selectedImage = Uri.fromFile(new File(imageFilePath));
                try {
                    Bitmap bitmap = getBitmapFromUri(selectedImage);
                    im_incident.setImageBitmap(bitmap);
                    // Rotation affects only the preview; the uploaded file is unchanged.
                    im_incident.setRotation(90);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (requestCode == SELECT_PICTURE) {
                // Get the url from data
                selectedImage = data.getData();
                try {
                    Bitmap bitmap = getBitmapFromUri(selectedImage);
                    im_incident.setImageBitmap(bitmap);
                    im_incident.setRotation(90);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void sentIncidentDetails(String path) {
        // Uploads only with a non-empty path and an image Uri set.
        if (!path.equalsIgnoreCase("") && selectedImage != null) {
            final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("incidents");
            StorageReference mStorageRef = FirebaseStorage.getInstance().getReference();
            final ProgressDialog progressDialog = new ProgressDialog(AnimalDetails.this);
            progressDialog.setTitle("Uploading...");
            progressDialog.show();

            // The storage object is named after the incident, so a later upload replaces the
            // earlier one.
            mStorageRef.child("images/" + incidentId).putFile(this.selectedImage)
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            progressDialog.dismiss();
                            // The download URL is requested after the upload; finish() below runs
                            // without waiting for it, and photo is written when it arrives.
                            Task<Uri> task = taskSnapshot.getMetadata().getReference().getDownloadUrl();
                            task.addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    final String imageUrl = uri.toString();
                                    mDatabase.child(incidentId).child("photo").setValue(imageUrl);
                                }
                            });
                            finish();
                            Toast.makeText(AnimalDetails.this, "Update successfully", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                            // Handle unsuccessful uploads
                            progressDialog.dismiss();
                        }
                    })
                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                            // Percentage of bytes sent: 512 of 2048 bytes gives 25.0, shown as
                            // "Uploaded 25%".
                            double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                            progressDialog.setMessage("Uploaded " + (int) progress + "%");
                        }
                    });

        }
    }

}
