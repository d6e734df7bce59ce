/*
 * On the keyboard's search action it hands the first geocoder match straight to the listener, with
 * no list of suggestions to pick from, unlike the Places SDK fragment; of the asked fields only
 * LAT_LNG fills anything in.
 */
package com.google.android.libraries.places.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Places SDK's AutocompleteSupportFragment (the Places widgets are not served):
 * its view is one text field. On the search action it looks the typed text up with the device's
 * Geocoder and hands the place with the set fields to the listener's onPlaceSelected, or the
 * error status to its onError.
 */
public class AutocompleteSupportFragment extends Fragment {

    private List<Place.Field> placeFields = new ArrayList<>();
    private CharSequence hint = "Search";
    private PlaceSelectionListener listener;
    private EditText input;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EditText field = new EditText(inflater.getContext());
        field.setSingleLine(true);
        field.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        field.setHint(hint);
        field.setOnEditorActionListener((view, actionId, event) -> {
            String query = field.getText().toString().trim();
            if (!query.isEmpty()) {
                PlaceSearch.search(requireContext(), query, placeFields, new PlaceSearch.Answer() {
                    @Override
                    public void onPlace(Place place) {
                        if (listener != null) {
                            listener.onPlaceSelected(place);
                        }
                    }

                    @Override
                    public void onError(Status status) {
                        if (listener != null) {
                            listener.onError(status);
                        }
                    }
                });
            }
            return true;
        });
        input = field;
        return field;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        input = null;
    }

    public AutocompleteSupportFragment setPlaceFields(List<Place.Field> placeFields) {
        this.placeFields = placeFields;
        return this;
    }

    public AutocompleteSupportFragment setHint(CharSequence hint) {
        this.hint = hint;
        if (input != null) {
            input.setHint(hint);
        }
        return this;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }
}
