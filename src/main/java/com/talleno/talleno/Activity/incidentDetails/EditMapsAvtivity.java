/*
 * Takes the starting point and title from the intent, shows the coordinates at once and asks
 * UserGetAddressIntentService for an address, then places a single marker when the map is ready.
 * latitude and longitude always hold the pin's current point: movePin updates them before
 * showAddress reads them, and Done returns them. The result keys are lowercase, while the incoming
 * extras start with a capital.
 */
package com.talleno.talleno.Activity.incidentDetails;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.talleno.talleno.BackendServices.UserGetAddressIntentService;
import com.talleno.talleno.DataModel.AddressDataModel;
import com.talleno.talleno.R;

import java.util.ArrayList;

/**
 * Shows the incident's pin at the "Latitude"/"Longitude" extras; a tap on the map moves the pin
 * there and shows that place's address. Done returns the pin's "latitude" and "longitude" with
 * RESULT_OK; Back returns nothing.
 */
public class EditMapsAvtivity extends AppCompatActivity implements OnMapReadyCallback {

    @BindView(R.id.txt_location)
    TextView txt_location;
    @BindView(R.id.lay_done)
    RelativeLayout lay_done;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.lay_back)
    LinearLayout lay_back;

    /**
     * These start at the extras, or at 0 when an extra is missing, and change only in movePin.
     */
    double latitude, longitude;
    /**
     * Null until onMapReady, which is also the only place the click listener that calls movePin is
     * set.
     */
    GoogleMap mMap;
    Marker marker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_maps);
        ButterKnife.bind(this);

        latitude = getIntent().getDoubleExtra("Latitude", 0);
        longitude = getIntent().getDoubleExtra("Longitude", 0);
        title.setText(getIntent().getStringExtra("Title"));
        // Runs before the map exists, because the text and the service call need only the
        // coordinates.
        showAddress();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LatLng latLng = new LatLng(latitude, longitude);
        marker = mMap.addMarker(new MarkerOptions().position(latLng).title(title.getText().toString()));
        // The camera moves only here; later pin moves leave the view where the user put it.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                movePin(point);
            }
        });
    }

    private void movePin(LatLng latLng) {
        latitude = latLng.latitude;
        longitude = latLng.longitude;
        // Removing the old marker first keeps exactly one pin on the map.
        marker.remove();
        marker = mMap.addMarker(new MarkerOptions().position(latLng).title(title.getText().toString()));
        showAddress();
    }

    /**
     * The pin's coordinates, then the address that UserGetAddressIntentService finds for them.
     */
    private void showAddress() {
        txt_location.setText(latitude + "," + longitude);
        Location location = new Location("pin");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The ResultReceiver posts to the main looper, so onReceiveResult runs on the UI thread
        // and may set the text.
        startService(new Intent(this, UserGetAddressIntentService.class)
                .putExtra("add_location", location)
                .putExtra("add_receiver", new ResultReceiver(new Handler(Looper.getMainLooper())) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        // Any other result code leaves the raw coordinates in the text.
                        if (resultCode == 2) {
                            // The list holds this pin's address alone.
                            ArrayList<AddressDataModel> found = (ArrayList<AddressDataModel>) resultData.getSerializable("address_result");
                            AddressDataModel address = found.get(found.size() - 1);
                            // Example: formatted address "1 Main St", city "Springfield" and zip
                            // "12345" show as "1 Main St, Springfield, 12345".
                            txt_location.setText(address.getFormattedAddress() + ", " + address.getCity() + ", " + address.getZip());
                        }
                    }
                }));
    }

    @OnClick(R.id.lay_done)
    public void lay_done(View view) {
        Intent intent = new Intent();
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        // The pin's point is sent even if it was never moved, so Done without a tap returns the
        // starting point.
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.lay_back)
    public void lay_back(View view) {
        // Cancelling attaches no intent, so the caller gets no coordinates.
        setResult(RESULT_CANCELED);
        finish();
    }
}
