package com.talleno.talleno.BackendServices;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.talleno.talleno.DataModel.AddressDataModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reverse-geocodes one Location into at most one AddressDataModel. Results go back through the
 * ResultReceiver: 0 means no location extra, 1 means the geocoder threw or found nothing, 2 means
 * success.
 */
public class UserGetAddressIntentService extends IntentService {

    private static final String IDENTIFIER = "GetAddressIntentService";
    private ResultReceiver addressResultReceiver;
    ArrayList<AddressDataModel>addressDataModels=new ArrayList<>();

    public UserGetAddressIntentService() {
        super(IDENTIFIER);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Each request gets a list of its own, so no reply carries an earlier request's address.
        addressDataModels = new ArrayList<>();

        // Get the receiver that was passed with the intent
        addressResultReceiver = intent.getParcelableExtra("add_receiver");

        // With no receiver there is nowhere to deliver any result code, so the service stops
        // before geocoding.
        if (addressResultReceiver == null) {
            Log.e(IDENTIFIER,  "No receiver, not processing the request further");
            return;
        }

        // Get the location passed to this service through an extra.
        Location location = intent.getParcelableExtra("add_location");


        // If no location extra received, report result code 0.
        if (location == null) {
            sendResultsToReceiver(0, addressDataModels);
            return;
        }

        // Create Geocoder
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        // Define an object to contain the pick location results
        List<Address> nearby = null;

        // Requests at most one match. getFromLocation can throw, for example when the backend is
        // unreachable or the coordinates are out of range; in that case nearby stays null and
        // result code 1 is sent.
        try {
            nearby = geocoder.getFromLocation(
                    location.getLatitude(),
                    location.getLongitude(),
                    1);
        }
        catch (Exception e) {
            String errorString = ("Error in getting address for the location");
            Log.e("", errorString);
        }

        // If the returned location results is null or there are
        // no results, a problem occurred
        if (nearby == null || nearby.size() == 0) {
            // Return 1 message to the activity
            sendResultsToReceiver(1, addressDataModels);
            return;
        }


        // Get the first address
        Address address = nearby.get(0);

        // Format the first line of address
        StringBuffer addressText = new StringBuffer();


        // The field mapping is not one-to-one. formattedAddress gets the feature name,
        // neighborhood gets the admin area (the same value as state), and streetAddress gets the
        // sub-locality. Any of these may be null.
        AddressDataModel addressDataModel=new AddressDataModel();
        addressDataModel.setFormattedAddress(address.getFeatureName());
        addressDataModel.setCity(address.getLocality());
        addressDataModel.setState(address.getAdminArea());
        addressDataModel.setCountry(address.getCountryName());
        addressDataModel.setZip(address.getPostalCode());
        addressDataModel.setLat(address.getLatitude());
        addressDataModel.setLng(address.getLongitude());
        addressDataModel.setNeighborhood(address.getAdminArea());
        addressDataModel.setStreetAddress(address.getSubLocality());
        addressDataModels.add(addressDataModel);


        for (int i = 0; i <addressDataModels.size() ; i++) {
            AddressDataModel addressDataModel1=addressDataModels.get(i);
            Log.e("Address List",
                    "city ;- "+addressDataModel1.getCity()+
                    "\n country "+addressDataModel1.getCountry()+
                    "\n formattedAddress "+addressDataModel1.getFormattedAddress()+
                    "\n lat "+addressDataModel1.getLat()+
                    "\n lng"+addressDataModel1.getLng()+
                    "\n neighborhood"+addressDataModel1.getNeighborhood()+
                    "\n state"+addressDataModel1.getState()+
                    "\n streetAddress"+addressDataModel1.getStreetAddress()+
                    "\n ZIP"+addressDataModel1.getZip());
        }


        addressText.append(address.getFeatureName()).append("\n");
        addressText.append("Locality: ");
        addressText.append(address.getLocality()).append("\n");
        addressText.append("County: ");
        addressText.append(address.getSubAdminArea()).append("\n");
        addressText.append("State: ");
        addressText.append(address.getAdminArea()).append("\n");
        addressText.append("Country: ");
        addressText.append(address.getCountryName()).append("\n");
        addressText.append("Postal Code: ");
        addressText.append(address.getPostalCode()).append("\n");
        addressText.append("Longitude: ");
        addressText.append(String.valueOf(address.getLongitude())).append("\n");
        addressText.append("Latitude: ");
        addressText.append(String.valueOf(address.getLatitude())).append("\n");



        //Return the result containing the address list
        sendResultsToReceiver(2, addressDataModels);
    }

    /**
     * The receiver must read the list under the "address_result" key. It holds this request's
     * address alone, and is empty for result codes 0 and 1.
     */
    private void sendResultsToReceiver(int resultCode, ArrayList<AddressDataModel> message) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("address_result", message);
        addressResultReceiver.send(resultCode, bundle);
    }
}
