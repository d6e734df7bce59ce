package com.talleno.talleno.Activity.incidentDetails;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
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
import com.talleno.talleno.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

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

    double latitude, longitude;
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
        showAddress();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LatLng latLng = new LatLng(latitude, longitude);
        marker = mMap.addMarker(new MarkerOptions().position(latLng).title(title.getText().toString()));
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
        marker.remove();
        marker = mMap.addMarker(new MarkerOptions().position(latLng).title(title.getText().toString()));
        showAddress();
    }

    /** The pin's address, or its coordinates when the geocoder finds none. */
    private void showAddress() {
        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                txt_location.setText(addresses.get(0).getAddressLine(0));
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        txt_location.setText(latitude + "," + longitude);
    }

    @OnClick(R.id.lay_done)
    public void lay_done(View view) {
        Intent intent = new Intent();
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.lay_back)
    public void lay_back(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }
}
