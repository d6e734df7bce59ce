/*
 * Fakes the contacts provider under the contacts authority, holding phone rows that tests add and
 * answering every query with all of them. person() builds and registers a fresh provider whenever
 * the current application is a different object from the one last seen, then appends a
 * display-name and number row to that instance. query copies the rows, may sort them by a column
 * and projects each one onto the requested columns in a MatrixCursor. The uri, selection and its
 * arguments are never read, and insert, update and delete change nothing.
 */
package com.talleno.talleno;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The device's contacts in the tests: the people a test gives, with their phone numbers, as the
 * contacts provider lists them (sorted by the column the query names). Each test's application is
 * a new device, which starts with none.
 */
public class DeviceContacts extends ContentProvider {

    /**
     * The instance that person() adds to; it is replaced for each new application, so rows never
     * carry over between tests.
     */
    private static DeviceContacts contacts;
    /**
     * The application the current provider was built for, compared by identity.
     */
    private static Application device;

    private final List<ContentValues> phones = new ArrayList<>();

    /** A person in the device's contacts. */
    public static void person(String name, String number) {
        // On the first call device is null, so a provider always exists before the first row is
        // added.
        if (device != RuntimeEnvironment.getApplication()) {
            device = RuntimeEnvironment.getApplication();
            // create(authority) registers the instance, so the app's ContentResolver queries on
            // that authority reach it.
            contacts = Robolectric.buildContentProvider(DeviceContacts.class).create(ContactsContract.AUTHORITY).get();
        }
        ContentValues values = new ContentValues();
        values.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        contacts.phones.add(values);
    }

    @Override
    public boolean onCreate() {
        // Answering true tells the framework the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Sorting a copy leaves phones in insertion order for later queries.
        List<ContentValues> rows = new ArrayList<>(phones);
        if (sortOrder != null) {
            // Only the word before the first space names the column, so "display_name ASC" sorts
            // by display_name; any direction word after it is not read.
            rows.sort(Comparator.comparing(row -> row.getAsString(sortOrder.split(" ")[0])));
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // A column the row lacks comes back as null in the cursor.
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
