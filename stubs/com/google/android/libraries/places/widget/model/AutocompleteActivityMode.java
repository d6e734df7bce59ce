package com.google.android.libraries.places.widget.model;

/**
 * Stand-in for the Places SDK's AutocompleteActivityMode (the Places widgets are not served): how
 * AutocompleteActivity shows itself.
 */
public enum AutocompleteActivityMode {
    FULLSCREEN
}
