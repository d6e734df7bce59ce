package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Places SDK's AutocompleteActivity (the Places widgets are not served): a
 * screen with one text field (declared in the app's manifest). On the search action it looks the
 * typed text up with the device's Geocoder and finishes with RESULT_OK and the place
 * (Autocomplete.getPlaceFromIntent), or RESULT_ERROR and the status
 * (Autocomplete.getStatusFromIntent). Back leaves it with RESULT_CANCELED.
 */
public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<Place.Field> fields = new ArrayList<>();
        ArrayList<String> names = getIntent().getStringArrayListExtra(Autocomplete.EXTRA_FIELDS);
        if (names != null) {
            for (String name : names) {
                fields.add(Place.Field.valueOf(name));
            }
        }
        EditText input = new EditText(this);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setHint("Search");
        input.setOnEditorActionListener((view, actionId, event) -> {
            String query = input.getText().toString().trim();
            if (!query.isEmpty()) {
                PlaceSearch.search(this, query, fields, new PlaceSearch.Answer() {
                    @Override
                    public void onPlace(Place place) {
                        setResult(RESULT_OK, Autocomplete.placeResult(place));
                        finish();
                    }

                    @Override
                    public void onError(Status status) {
                        setResult(RESULT_ERROR, Autocomplete.statusResult(status));
                        finish();
                    }
                });
            }
            return true;
        });
        setContentView(input);
    }
}
