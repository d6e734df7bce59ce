/*
 * Callback given the whole saved-address list and the clicked entry's index.
 */
package com.talleno.talleno.DataModel;

import java.util.ArrayList;

interface SavedPlaceListener {
    void onSavedPlaceClick(ArrayList<SavedAddress> place, int position);
}
