/*
 * Exercises incident reporting from the home screen in a simulated Android runtime, with a Host
 * standing in for the backend, storage and push service. home() seeds the signed-in user, three
 * other devices at set distances, a GPS fix and a tip, then launches the app. describe() opens the
 * report popup, picks a category and fills the description sheet; posting writes under incidents
 * and incidentLocations and sends pushes that FcmReceiver collects. A photo prompt then leads to a
 * vehicle, person or pet details screen, whose update writes more fields to the same incident. The
 * helpers replay what the system would do between screens: handBack and answer deliver activity
 * results, and tapMap turns a LatLng into a touch. After each action the main looper is idled or
 * the host is run for a span, so that posted work completes.
 */
package com.talleno.talleno.jobs;

import static com.talleno.talleno.Host.snapshot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.talleno.talleno.Activity.IncidentViewActivity;
import com.talleno.talleno.Activity.TallenoHomeActivity;
import com.talleno.talleno.Activity.incidentDetails.AnimalDetails;
import com.talleno.talleno.Activity.incidentDetails.PersonDetails;
import com.talleno.talleno.Activity.incidentDetails.VechileDetails;
import com.talleno.talleno.DeviceGeocoder;
import com.talleno.talleno.Host;
import com.talleno.talleno.R;
import com.talleno.talleno.fragments.LandingFragment;
import com.talleno.talleno.fragments.MapFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fcm.FcmReceiver;

/**
 * J10 and J11: reporting an incident from the report popup and adding its details, as a
 * signed-in user at home, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    /**
     * The number the signed-in user of home() signs in with.
     */
    static final String PHONE = "+15551230001";
    /**
     * The tip row as rows() renders it, with its "tip: " prefix; home() stores the text without
     * the prefix.
     */
    static final String TIP = "tip: Lock your car and keep valuables out of sight.";

    @Test
    public void reportAnIncidentFromTheActivityTab() throws Exception {
        Host host = new Host();
        TallenoHomeActivity home = home(host);
        // Switching to the Activity tab; running the host for a second lets its list load.
        home.findViewById(R.id.lay_activity).performClick();
        host.run(Duration.ofSeconds(1));

        home.findViewById(R.id.fab_menu_IncidentReport).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is found through the application, as the latest popup window shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.suspiciousvehicle).performClick();
        // Picking a category opens a sheet dialog whose type label names that category.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Suspicious Vehicle", ((TextView) sheet.findViewById(R.id.tv_Type)).getText().toString());
        ((EditText) sheet.findViewById(R.id.et_description)).setText("A grey van circling the block");
        sheet.findViewById(R.id.post).performClick();
        // 200 ms covers the write and the address lookup.
        host.run(Duration.ofMillis(200));

        // A successful post closes both the popup and the sheet.
        assertTrue(!popup.isShowing() && !sheet.isShowing());
        DataSnapshot incidents = snapshot("incidents");
        // The only incident present, so its key is the one the later steps check.
        assertEquals(1, incidents.getChildrenCount());
        DataSnapshot incident = incidents.getChildren().iterator().next();
        String id = incident.getKey();
        // The incident's id field repeats the key it is stored under.
        assertEquals(id, incident.child("id").getValue());
        assertEquals("Suspicious Vehicle", incident.child("type").getValue());
        assertEquals("A grey van circling the block", incident.child("notes").getValue());
        assertEquals("Ann Lee", incident.child("postedBy").getValue());
        assertEquals(SignedIn.uid, incident.child("userId").getValue());
        // The address is the type, " at ", the home address's parts, and then its street line
        // again.
        assertEquals("Suspicious Vehicle at 12 Oak Street, Springfield, 94016, USA, 12 Oak Street", incident.child("address").getValue());
        // 37.7 is the home address from the geocoder, not the GPS fix at 37.7001, so the incident
        // is placed at the user's home.
        assertEquals(37.7, (double) incident.child("location/latitude").getValue(Double.class), 1e-9);
        assertEquals(-122.45, (double) incident.child("location/longitude").getValue(Double.class), 1e-9);
        // GeoFire indexes the same latitude at l/0 under the incident key.
        assertEquals(37.7, (double) snapshot("incidentLocations/" + id + "/l/0").getValue(Double.class), 1e-9);

        // A push to each device within 4 km of the home address, none to this device.
        List<String> to = new ArrayList<>();
        // Waits for two pushes. token-near-1 at 37.7100 is about 1.1 km north of home at 37.7000
        // and token-near-2 at 37.7270 about 3 km, while token-far at 37.8000 is about 11 km away,
        // so exactly those two are expected.
        for (JSONObject push : pushes(host, 2)) {
            to.add(push.getString("to"));
            assertEquals(id, push.getJSONObject("data").getString("incidentId"));
            assertEquals("NotificationType:Create", push.getJSONObject("data").getString("type"));
            assertEquals("A grey van circling the block", push.getJSONObject("notification").getString("body"));
        }
        // A null comparator sorts in natural order, since the pushes can arrive in either order.
        to.sort(null);
        assertEquals(List.of("token-near-1", "token-near-2"), to);
        // A device that comes near afterwards is not told of the incident.
        host.user("uid-eve", "+15551230005", "Eve Moss",
                DeviceGeocoder.place("5 Elm Street", "Springfield", "94016", 37.7050, -122.4500), "token-near-3");
        // A second passes, so any late push for the newcomer would have arrived before the count
        // is checked.
        host.run(Duration.ofSeconds(1));
        assertEquals(2, FcmReceiver.messages().size());

        // The photo step: a picture from the gallery opens the vehicle details with it.
        Dialog photoStep = ShadowDialog.getLatestDialog();
        assertTrue(photoStep.isShowing());
        photoStep.findViewById(R.id.image_yes).performClick();
        // Item 0 of the source list leads to a chooser request; item 1 takes the camera path, as
        // in the person test.
        chooseItem(0);
        Uri picture = picture("van.png");
        // answer checks the pending request was a chooser and returns the picture's uri as its
        // data.
        answer(home, Intent.ACTION_CHOOSER, new Intent().setData(picture));
        Activity details = host.next(Duration.ofSeconds(2));

        assertEquals(VechileDetails.class, details.getClass());
        // The details screen gets the incident key as PushID and the picture's uri as imagePath.
        assertEquals(id, details.getIntent().getStringExtra("PushID"));
        assertEquals(picture.toString(), details.getIntent().getStringExtra("imagePath"));
        // The type label shows the category upper-cased.
        assertEquals("SUSPICIOUS VEHICLE", ((TextView) details.findViewById(R.id.txt_type)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.im_incident).getVisibility());

        // Another picture from the gallery, on an Android that never grants the write permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Tapping the photo opens the source list again; answer asserts that a chooser request is
        // made even with the write permission denied.
        details.findViewById(R.id.im_incident).performClick();
        chooseItem(0);
        answer(details, Intent.ACTION_CHOOSER, new Intent().setData(picture("van2.png")));
    }

    @Test
    public void addPersonDetailsToAnIncident() throws Exception {
        Host host = new Host();
        TallenoHomeActivity home = home(host);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registers a camera app, so the package manager resolves the capture intent.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(capture, camera);

        // From the dashboard's report button, with a photo from the camera.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof LandingFragment);
        // On the landing fragment, the report button opens the same popup.
        describe(home, R.id.suspicious_Person, "Someone trying car doors").findViewById(R.id.post).performClick();
        host.run(Duration.ofMillis(200));
        String id = snapshot("incidents").getChildren().iterator().next().getKey();
        ShadowDialog.getLatestDialog().findViewById(R.id.image_yes).performClick();
        // Item 1 takes the camera path.
        chooseItem(1);
        ShadowActivity.IntentForResult shot = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The capture intent names where the photo should go; the test writes an 8 by 8 PNG there
        // through the content resolver, as a camera would.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = home.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK without data: the photo is read from the output uri the app chose.
        shadowOf(home).receiveResult(shot.intent, Activity.RESULT_OK, null);
        Activity details = host.next(Duration.ofSeconds(2));
        assertEquals(PersonDetails.class, details.getClass());
        assertEquals(View.VISIBLE, details.findViewById(R.id.im_incident).getVisibility());

        ((Spinner) details.findViewById(R.id.genderspinner)).setSelection(1);
        ((Spinner) details.findViewById(R.id.spinner_age)).setSelection(1);
        // 200 ms lets the spinners' selections reach their listeners.
        host.run(Duration.ofMillis(200));
        details.findViewById(R.id.rl_Accessories).performClick();
        Activity accessories = host.next(Duration.ofSeconds(1));
        RecyclerView list = accessories.findViewById(R.id.list);
        // Row 2 is the Hat item; clicking the row toggles its box, and testbutton finishes the
        // screen with the selection.
        list.getChildAt(2).performClick();
        accessories.findViewById(R.id.testbutton).performClick();
        // Delivers the accessories result to the details screen.
        handBack(accessories, details);
        // Opened again, Hat is checked; unchecked, it stays so when scrolled away and back. (The
        // list gives each box its position as id.)
        details.findViewById(R.id.rl_Accessories).performClick();
        accessories = host.next(Duration.ofSeconds(1));
        list = accessories.findViewById(R.id.list);
        // A row's checkbox is its first child.
        assertTrue(((CheckBox) ((ViewGroup) list.getChildAt(2)).getChildAt(0)).isChecked());
        list.getChildAt(2).performClick();
        // Scrolling to position 13 takes row 2 off screen, so its view can be recycled; back at 0
        // the row is bound again and must still read unchecked.
        list.scrollToPosition(13);
        host.run(Duration.ofMillis(50));
        list.scrollToPosition(0);
        host.run(Duration.ofMillis(50));
        assertFalse(((CheckBox) ((ViewGroup) list.getChildAt(2)).getChildAt(0)).isChecked());
        // Rechecked before leaving, so Hat is part of the saved accessories.
        list.getChildAt(2).performClick();
        accessories.findViewById(R.id.testbutton).performClick();
        handBack(accessories, details);
        // Each colour button opens a palette, and the garment button picks the style; the
        // assertions read them back as Red, Hoodie and longpants.
        details.findViewById(R.id.topColor).performClick();
        details.findViewById(R.id.im_topfpurth).performClick();
        details.findViewById(R.id.im_hoodie).performClick();
        details.findViewById(R.id.bottomColor).performClick();
        details.findViewById(R.id.im_fourthbottom).performClick();
        details.findViewById(R.id.bottom_pant).performClick();
        // The anonymity switch is turned on, and the incident stores "Anonymous".
        details.findViewById(R.id.anonymous).performClick();

        // The pin moves to where the map is tapped.
        details.findViewById(R.id.lay_location).performClick();
        Activity pin = host.next(Duration.ofSeconds(1));
        // Taps at 37.71, where the geocoder knows 3 Elm Street.
        tapMap((AppCompatActivity) pin, new LatLng(37.7100, -122.4500));
        // 300 ms lets the address lookup for the new pin fill the label.
        host.run(Duration.ofMillis(300));
        assertEquals("3 Elm Street, Springfield, 94016", ((TextView) pin.findViewById(R.id.txt_location)).getText().toString());
        // Done finishes the pin screen with the chosen place as its result.
        pin.findViewById(R.id.lay_done).performClick();
        handBack(pin, details);

        details.findViewById(R.id.update).performClick();
        // 500 ms covers the photo upload as well as the write.
        host.run(Duration.ofMillis(500));

        DataSnapshot incident = snapshot("incidents/" + id);
        // The accessories field joins the age choice and the checked items with ", "; index 1 of
        // each spinner gives "Under 18" and "Male".
        assertEquals("Under 18, Hat", incident.child("accessories").getValue());
        assertEquals("Male", incident.child("gender").getValue());
        assertEquals("Red", incident.child("top/color").getValue());
        assertEquals("Hoodie", incident.child("top/name").getValue());
        assertEquals("Red", incident.child("bottom/color").getValue());
        assertEquals("longpants", incident.child("bottom/name").getValue());
        assertEquals("Anonymous", incident.child("anonymous").getValue());
        // The latitude is now the pin's 37.71, not the home's 37.70; the tolerance is looser
        // because the point passed through screen pixels and back.
        assertEquals(37.71, (double) incident.child("location/latitude").getValue(Double.class), 1e-4);
        assertEquals("Suspicious Person at 3 Elm Street, Springfield, 94016, USA, 3 Elm Street", incident.child("address").getValue());
        assertEquals(37.71, (double) snapshot("incidentLocations/" + id + "/l/0").getValue(Double.class), 1e-4);
        // The host keeps uploads under the files dir at firebase-storage/images/<key>, and the
        // photo field holds that file's uri.
        File stored = new File(RuntimeEnvironment.getApplication().getFilesDir(), "firebase-storage/images/" + id);
        assertTrue(stored.length() > 0);
        assertEquals(Uri.fromFile(stored).toString(), incident.child("photo").getValue());
        assertTrue(details.isFinishing());

        // The Activity tab shows the incident's address after its type, without the type again.
        home.findViewById(R.id.lay_activity).performClick();
        host.run(Duration.ofSeconds(1));
        // The tip row first, then the incident with a comment count of 0.
        assertEquals(List.of(TIP, "Suspicious Person |  Elm Street, Springfield, 94016, USA, 3 Elm Street | 0"), rows(home));
    }

    @Test
    public void reportNeedsADescriptionAndALocation() throws Exception {
        Host host = new Host();
        TallenoHomeActivity home = home(host);
        LocationManager manager = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        // A null last-known GPS location leaves the app with no current position.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);

        // No location known: the dashboard's popup refuses the post.
        Dialog sheet = describe(home, R.id.House_break_in, "Back door forced open");
        sheet.findViewById(R.id.post).performClick();
        // The post is refused with a toast, and nothing is written.
        assertEquals("Unable to get current location, check GPRS connection", ShadowToast.getTextOfLatestToast());
        assertFalse(snapshot("incidents").exists());

        // A blank description only brings the warning.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.7001);
        fix.setLongitude(-122.4501);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // A description of spaces counts as blank.
        sheet = describe(home, R.id.House_break_in, "  ");
        sheet.findViewById(R.id.post).performClick();
        assertTrue(sheet.isShowing());
        // The warning is not necessarily the latest dialog, so it is found as a showing dialog
        // with btn_ok; the loop keeps the last match.
        Dialog warning = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.btn_ok) != null) {
                warning = shown;
            }
        }
        warning.findViewById(R.id.btn_ok).performClick();
        assertFalse(warning.isShowing());
        assertFalse(snapshot("incidents").exists());

        // Described, and without a photo: the person details show no photo.
        ((EditText) sheet.findViewById(R.id.et_description)).setText("Back door forced open");
        sheet.findViewById(R.id.post).performClick();
        host.run(Duration.ofMillis(200));
        assertEquals("House Break-In", snapshot("incidents").getChildren().iterator().next().child("type").getValue());
        // image_no skips the photo; a house break-in opens the person details screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.image_no).performClick();
        Activity details = host.next(Duration.ofSeconds(2));
        assertEquals(PersonDetails.class, details.getClass());
        assertEquals(View.GONE, details.findViewById(R.id.im_incident).getVisibility());

        // A home the geocoder cannot name: nothing is posted, the loading dialog closes, and
        // the user is told.
        new GeoFire(FirebaseDatabase.getInstance().getReference("userLocations"))
                .setLocation(SignedIn.uid, new GeoLocation(10.0, 10.0), (key, error) -> { });
        // Running the host after describe lets the GeoFire write of the new home point land before
        // the post.
        sheet = describe(home, R.id.House_break_in, "Window smashed");
        host.run(Duration.ofMillis(200));
        sheet.findViewById(R.id.post).performClick();
        host.run(Duration.ofMillis(200));
        // Still only the earlier incident.
        assertEquals(1, snapshot("incidents").getChildrenCount());
        // No dialog whose content starts with a ProgressBar may still be showing, so the loading
        // dialog has closed.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            View content = ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
            assertFalse(shown.isShowing() && content instanceof ViewGroup && ((ViewGroup) content).getChildAt(0) instanceof ProgressBar);
        }
        assertEquals("Unable to get the address of this location, check GPRS connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryPhotoWithoutTheStoragePermission() throws Exception {
        Host host = new Host();
        TallenoHomeActivity home = home(host);
        // Denied before posting, so the gallery choice must ask for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        describe(home, R.id.suspiciousvehicle, "A grey van circling the block").findViewById(R.id.post).performClick();
        host.run(Duration.ofMillis(200));
        ShadowDialog.getLatestDialog().findViewById(R.id.image_yes).performClick();
        chooseItem(0);

        // The storage permission is asked for and refused: the gallery opens all the same.
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE), List.of(asked));
        // The refusal is replayed by calling the result callback directly, with the activity's own
        // request code.
        home.onRequestPermissionsResult(TallenoHomeActivity.RequestPermissionCode, asked, new int[]{PackageManager.PERMISSION_DENIED});
        answer(home, Intent.ACTION_CHOOSER, new Intent().setData(picture("van.png")));
        assertEquals(VechileDetails.class, host.next(Duration.ofSeconds(2)).getClass());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void addVehicleAndPetDetailsFromTheMap() throws Exception {
        Host host = new Host();
        TallenoHomeActivity home = home(host);
        // label2 switches the main container to the map fragment.
        home.findViewById(R.id.label2).performClick();
        host.run(Duration.ofSeconds(1));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof MapFragment);

        describe(home, R.id.Hit_Run, "Hit a parked car and drove off").findViewById(R.id.post).performClick();
        host.run(Duration.ofMillis(200));
        String id = snapshot("incidents").getChildren().iterator().next().getKey();
        ShadowDialog.getLatestDialog().findViewById(R.id.image_no).performClick();
        Activity vehicle = host.next(Duration.ofSeconds(2));
        assertEquals(VechileDetails.class, vehicle.getClass());
        ((Spinner) vehicle.findViewById(R.id.spinner_model)).setSelection(1);
        ((Spinner) vehicle.findViewById(R.id.spinner_year)).setSelection(1);
        ((Spinner) vehicle.findViewById(R.id.spinner_make)).setSelection(1);
        host.run(Duration.ofMillis(200));
        // The license plate row shows a text field, which is filled with the plate.
        vehicle.findViewById(R.id.lay_licenseplate).performClick();
        ((EditText) vehicle.findViewById(R.id.et_description)).setText("7ABC123");
        // The colour is picked twice; the saved accessories hold one colour, Black.
        vehicle.findViewById(R.id.vihicleColor).performClick();
        vehicle.findViewById(R.id.im_first).performClick();
        vehicle.findViewById(R.id.vihicleColor).performClick();
        vehicle.findViewById(R.id.im_eight).performClick();
        vehicle.findViewById(R.id.update).performClick();
        host.run(Duration.ofMillis(200));

        DataSnapshot incident = snapshot("incidents/" + id);
        // The vehicle accessories join model, year, make, plate and colour with ", ".
        assertEquals("Sedan, 2025, Toyota, 7ABC123, Black", incident.child("accessories").getValue());
        // With the switch left off, the anonymous field holds the reporter's name.
        assertEquals("Ann Lee", incident.child("anonymous").getValue());
        assertEquals("Hit & Run at 12 Oak Street, Springfield, 94016, USA, 12 Oak Street", incident.child("address").getValue());
        assertTrue(vehicle.isFinishing());

        // Lost / Found Pet leads to the animal details screen.
        describe(home, R.id.Lost_Found_Pet, "Small brown dog near the park").findViewById(R.id.post).performClick();
        host.run(Duration.ofMillis(200));
        ShadowDialog.getLatestDialog().findViewById(R.id.image_no).performClick();
        Activity pet = host.next(Duration.ofSeconds(2));
        assertEquals(AnimalDetails.class, pet.getClass());
        String petId = pet.getIntent().getStringExtra("PushID");
        pet.findViewById(R.id.anonymous).performClick();
        pet.findViewById(R.id.update).performClick();
        host.run(Duration.ofMillis(200));

        incident = snapshot("incidents/" + petId);
        assertEquals("Anonymous", incident.child("anonymous").getValue());
        assertEquals("Lost / Found Pet at 12 Oak Street, Springfield, 94016, USA, 12 Oak Street", incident.child("address").getValue());
        assertTrue(pet.isFinishing());

        // The author deletes the pet report from the Activity tab, and the app goes on running.
        home.findViewById(R.id.lay_activity).performClick();
        host.run(Duration.ofSeconds(1));
        // IncidentViewJobsTest.row is used to open the Activity tab row with this text.
        Activity view = IncidentViewJobsTest.row(host, home, "Small brown dog near the park", IncidentViewActivity.class);
        IncidentViewJobsTest.click(view.findViewById(R.id.lay_back));
        // The delete is confirmed with the alert's positive button.
        IncidentViewJobsTest.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        host.run(Duration.ofMillis(500));
        // The delete removes both the incident and its GeoFire entry.
        assertFalse(snapshot("incidents/" + petId).exists());
        assertFalse(snapshot("incidentLocations/" + petId).exists());
        assertFalse(home.isFinishing());
        // The list is left with the tip and the vehicle report.
        assertEquals(List.of(TIP, "Hit & Run |  Oak Street, Springfield, 94016, USA, 12 Oak Street | 0"), rows(home));
    }

    @Test
    public void callButtonsOfTheReportPopupAskForTheCallPermission() throws Exception {
        Host host = new Host();
        TallenoHomeActivity home = home(host);
        home.findViewById(R.id.fab_menu_IncidentReport).performClick();
        host.run(Duration.ofMillis(200));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();

        // Without the permission each call button asks for it and calls no one.
        for (int button : new int[]{R.id.lay_call, R.id.lay1_call}) {
            popup.findViewById(button).performClick();
            Dialog call = ShadowDialog.getLatestDialog();
            call.findViewById(R.id.btn_call).performClick();
            // host.next gives the app time to start an activity; none of the outside intents may
            // be a call.
            host.next(Duration.ofMillis(200));
            assertEquals(List.of(Manifest.permission.CALL_PHONE),
                    List.of(shadowOf(home).getLastRequestedPermission().requestedPermissions));
            assertTrue(call.isShowing());
            // host.outside holds the intents sent to other apps.
            assertTrue(host.outside.stream().noneMatch(intent -> Intent.ACTION_CALL.equals(intent.getAction())));
        }

        // Granted, the next tap calls.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The dialog left showing from the last turn of the loop.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_call).performClick();
        host.next(Duration.ofMillis(200));
        // The last outside intent dials the number shown.
        assertEquals("tel:112", host.outside.get(host.outside.size() - 1).getDataString());
    }

    @Test
    public void detailsAtAPlaceWithoutAnAddressAreNotSavedAndSaySo() throws Exception {
        Host host = new Host();
        TallenoHomeActivity home = home(host);
        // No place known to the geocoder sits at 37.76.
        LatLng nowhere = new LatLng(37.7600, -122.4500);
        String message = "Unable to get the address of this location, check GPRS connection";

        // The pet's pin moved to where no address is known, the anonymity switch left off.
        describe(home, R.id.Lost_Found_Pet, "Small brown dog near the park").findViewById(R.id.post).performClick();
        host.run(Duration.ofMillis(200));
        ShadowDialog.getLatestDialog().findViewById(R.id.image_no).performClick();
        Activity pet = host.next(Duration.ofSeconds(2));
        String petId = pet.getIntent().getStringExtra("PushID");
        // R.id.location is the pet screen's location button.
        pinAt(host, pet, R.id.location, nowhere);
        pet.findViewById(R.id.update).performClick();
        host.run(Duration.ofMillis(200));
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(pet.isFinishing());
        // The failed update wrote no anonymous field.
        assertFalse(snapshot("incidents/" + petId + "/anonymous").exists());

        // Back at a known place the update goes through, the reporter's name kept.
        pinAt(host, pet, R.id.location, new LatLng(37.7100, -122.4500));
        pet.findViewById(R.id.update).performClick();
        host.run(Duration.ofMillis(200));
        assertEquals("Ann Lee", snapshot("incidents/" + petId + "/anonymous").getValue());
        assertEquals("Lost / Found Pet at 3 Elm Street, Springfield, 94016, USA, 3 Elm Street",
                snapshot("incidents/" + petId + "/address").getValue());
        assertTrue(pet.isFinishing());

        // The vehicle and person details say so too.
        int[][] screens = {{R.id.Hit_Run, R.id.location}, {R.id.suspicious_Person, R.id.lay_location}};
        for (int[] screen : screens) {
            describe(home, screen[0], "Seen near the school").findViewById(R.id.post).performClick();
            host.run(Duration.ofMillis(200));
            ShadowDialog.getLatestDialog().findViewById(R.id.image_no).performClick();
            Activity details = host.next(Duration.ofSeconds(2));
            pinAt(host, details, screen[1], nowhere);
            // Resetting keeps a toast from the previous turn of the loop from passing the check.
            ShadowToast.reset();
            details.findViewById(R.id.update).performClick();
            host.run(Duration.ofMillis(200));
            assertEquals(message, ShadowToast.getTextOfLatestToast());
            assertFalse(details.isFinishing());
        }
    }

    /** Moves the details screen's pin: opens the map, pans it to the point, taps it and is done. */
    private static void pinAt(Host host, Activity details, int location, LatLng point) {
        details.findViewById(location).performClick();
        AppCompatActivity pin = (AppCompatActivity) host.next(Duration.ofSeconds(1));
        SupportMapFragment fragment = (SupportMapFragment) pin.getSupportFragmentManager().findFragmentById(R.id.map);
        // The camera is moved first so the point is on screen when tapMap projects it to pixels.
        fragment.getMapAsync(map -> map.moveCamera(CameraUpdateFactory.newLatLng(point)));
        shadowOf(Looper.getMainLooper()).idle();
        tapMap(pin, point);
        host.run(Duration.ofMillis(300));
        pin.findViewById(R.id.lay_done).performClick();
        handBack(pin, details);
    }

    // ---------------------------------------------------------------- the user, the device, the app

    /** Ids of the signed-in user of the running test. */
    static final class SignedIn {
        /**
         * Set by home(); tests compare it with an incident's userId and use it for the user's
         * GeoFire key.
         */
        static String uid;
    }

    /**
     * Ann Lee signed in with her home at 12 Oak Street, two neighbours' devices within 4 km and one
     * 11 km away, the device's GPS fix at home; starts the app from the launcher and answers the
     * home screen once its dashboard shows.
     */
    static TallenoHomeActivity home(Host host) {
        Context app = RuntimeEnvironment.getApplication();
        // Fine location backs the GPS fix; write storage lets the gallery path go on without a
        // prompt.
        shadowOf((Application) app).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // An enabled provider with a fix at 37.7001, -122.4501, just off the home address.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.7001);
        fix.setLongitude(-122.4501);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // The home place is registered with the geocoder and passed to signIn.
        Address home = DeviceGeocoder.place("12 Oak Street", "Springfield", "94016", 37.7000, -122.4500);
        // Three other users, each with a push token and a home at a set distance north of the
        // signed-in user's home.
        host.user("uid-ben", "+15551230002", "Ben Park",
                DeviceGeocoder.place("3 Elm Street", "Springfield", "94016", 37.7100, -122.4500), "token-near-1");
        host.user("uid-cho", "+15551230003", "Cho Kim",
                DeviceGeocoder.place("40 Hill Road", "Springfield", "94016", 37.7270, -122.4500), "token-near-2");
        host.user("uid-dan", "+15551230004", "Dan Ross",
                DeviceGeocoder.place("9 Far Road", "Farville", "94999", 37.8000, -122.4500), "token-far");
        SignedIn.uid = host.signIn(PHONE, "Ann Lee", home);
        // The newest watch tip, pinned above the lists.
        DatabaseReference tip = FirebaseDatabase.getInstance().getReference("tips").child("tip-1");
        tip.child("id").setValue("tip-1");
        // The tip's notes are stored without the prefix that rows() adds.
        tip.child("notes").setValue(TIP.substring("tip: ".length()));
        tip.child("url").setValue("https://tips.example/cars");
        tip.child("timestamp").setValue(1700000000L);

        host.start(host.launcherIntent());
        // Up to 10 s for the home screen to start, then 6 s for its dashboard to load.
        TallenoHomeActivity screen = (TallenoHomeActivity) host.next(Duration.ofSeconds(10));
        host.run(Duration.ofSeconds(6));
        return screen;
    }

    /**
     * The rows of the screen's incident list as they show: a tip's text, or an incident's type,
     * address and comment count.
     */
    static List<String> rows(Activity screen) {
        // Only rows that are laid out count, since getChildCount covers the attached views.
        RecyclerView list = screen.findViewById(R.id.recycler_view_Incidents);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Tip rows are told apart by having a txt_tips view.
            if (row.findViewById(R.id.txt_tips) != null) {
                rows.add("tip: " + text(row, R.id.txt_tips));
            } else {
                rows.add(text(row, R.id.title_incident_type) + " | " + text(row, R.id.txt_incident_address)
                        + " | " + text(row, R.id.comment_count));
            }
        }
        return rows;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Opens the report popup of the screen showing, picks the category and types the description. */
    static Dialog describe(Activity home, int category, String description) {
        home.findViewById(R.id.fab_menu_IncidentReport).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(category).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_description)).setText(description);
        return sheet;
    }

    /** Waits (up to 30 s) until the FCM receiver holds the given number of pushes. */
    static List<JSONObject> pushes(Host host, int count) {
        // 300 tries of 100 ms each give the 30 s limit.
        for (int i = 0; i < 300 && FcmReceiver.messages().size() < count; i++) {
            host.run(Duration.ofMillis(100));
        }
        // 300 ms more, so a push beyond the count would still arrive and show in the size checks.
        host.run(Duration.ofMillis(300));
        return FcmReceiver.messages();
    }

    /** Picks the item of the list dialog showing last. */
    static void chooseItem(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The list dialog may be the platform's AlertDialog or AppCompat's, and both expose a
        // ListView.
        ListView list = dialog instanceof android.app.AlertDialog
                ? ((android.app.AlertDialog) dialog).getListView()
                : ((androidx.appcompat.app.AlertDialog) dialog).getListView();
        // The click passes no view, with both position and id set to which.
        list.performItemClick(null, which, which);
    }

    /** A picture on the device, as the gallery hands it over. */
    static Uri picture(String name) throws IOException {
        // Writes an 8 by 8 PNG into the cache dir and returns its file uri.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Hands the finished screen's result back to the screen that asked for it, as the system does. */
    static void handBack(Activity finished, Activity caller) {
        assertTrue(finished.isFinishing());
        // The caller's pending request must name the finished screen, so the result goes to the
        // request that started it.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(finished.getComponentName(), request.intent.getComponent());
        shadowOf(caller).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the screen's map where it shows the point. */
    static void tapMap(AppCompatActivity screen, LatLng point) {
        SupportMapFragment fragment = (SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(googleMap -> map[0] = googleMap);
        shadowOf(Looper.getMainLooper()).idle();
        // The projection turns the point into pixels within the map's view.
        Point at = map[0].getProjection().toScreenLocation(point);
        View view = fragment.getView();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same pixel, 50 ms apart, make the tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the screen's last request for another app's result (of this action) with OK. */
    static void answer(Activity screen, String action, Intent result) {
        // The pending request must exist and carry the expected action before it is answered with
        // OK.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(request);
        assertEquals(action, request.intent.getAction());
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
