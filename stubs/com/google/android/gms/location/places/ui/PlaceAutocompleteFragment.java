package com.google.android.gms.location.places.ui;

/**
 * Stand-in for the old Places SDK's PlaceAutocompleteFragment (not served): only its type is
 * used, by a field the app never sets.
 */
public class PlaceAutocompleteFragment {
}
