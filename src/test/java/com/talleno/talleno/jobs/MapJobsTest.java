/*
 * Opens the map screen the way a user does, by launching from the launcher, waiting for the
 * dashboard and tapping its map card. The tests then check the camera, the markers, the dialogs
 * and the report popup. Before each test, a user is signed in with a home address in San Jose,
 * fine location is granted and GPS is enabled with a last known location at the device spot.
 * incident writes both a record and its GeoFire location. openMap and settle advance the host
 * until the background loads finish. markerIcons and markerView read the marker views under the
 * map fragment's view, where each child's tag is its Marker. where rounds positions to five
 * decimals so that they compare as strings.
 */
package com.talleno.talleno.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.talleno.talleno.Activity.IncidentViewActivity;
import com.talleno.talleno.Activity.TallenoHomeActivity;
import com.talleno.talleno.DataModel.IncidentLocation;
import com.talleno.talleno.DataModel.IncidentsDataModel;
import com.talleno.talleno.DeviceGeocoder;
import com.talleno.talleno.Host;
import com.talleno.talleno.R;
import com.talleno.talleno.fragments.MapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The map jobs (J26-J29) from the app's start: a signed-in user opens the dashboard's map card.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    /**
     * Incidents are placed relative to this spot. At this latitude, 0.009 degrees of latitude is
     * about 1 km.
     */
    private static final double DEVICE_LAT = 37.3090;
    private static final double DEVICE_LNG = -121.8990;

    private Host host;
    private LocationManager locationManager;

    @Before
    public void signedInWithTheDeviceLocated() throws Exception {
        host = new Host();
        Address home = DeviceGeocoder.place("1 Main St", "San Jose", "95113", 37.3300, -121.8900);
        // The returned address is discarded. Registering it gives the device spot the postal code
        // 95125, whose police number the report test expects.
        DeviceGeocoder.place("9 Willow St", "San Jose", "95125", DEVICE_LAT, DEVICE_LNG);
        host.signIn("+15551230001", "Ann Lee", home);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Granting the permission, enabling GPS and setting a last known location together let the
        // map centre on the device when it opens.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(DEVICE_LAT, DEVICE_LNG));
    }

    /**
     * The van is about 1 km north and the break-in about 0.9 km east, since 0.01 degrees of
     * longitude is about 0.88 km here. The hit and run is about 15.6 km north, beyond 5 km. Only
     * two markers are expected, one per type icon.
     */
    @Test
    public void mapCardShowsTheIncidentsWithin5KmByTypeAndOneOpens() {
        String car = incident("Suspicious Vehicle", "Blue van, no plates", DEVICE_LAT + 0.009, DEVICE_LNG);
        incident("House Break-In", "Back door forced", DEVICE_LAT, DEVICE_LNG + 0.01);
        incident("Hit & Run", "Far away", DEVICE_LAT + 0.14, DEVICE_LNG);
        // A report deleted after its location was stored, answered last: the others still show.
        new GeoFire(FirebaseDatabase.getInstance().getReference("incidentLocations")).setLocation(
                FirebaseDatabase.getInstance().getReference("incidents").push().getKey(),
                new GeoLocation(DEVICE_LAT + 0.005, DEVICE_LNG), (key, error) -> { });

        MapFragment screen = openMap();

        GoogleMap map = map(screen);
        assertEquals(where(new LatLng(DEVICE_LAT, DEVICE_LNG)), where(map.getCameraPosition().target));
        assertEquals(16f, map.getCameraPosition().zoom, 0f);
        Map<String, Integer> icons = new HashMap<>();
        icons.put(where(new LatLng(DEVICE_LAT + 0.009, DEVICE_LNG)), R.drawable.mark_car);
        icons.put(where(new LatLng(DEVICE_LAT, DEVICE_LNG + 0.01)), R.drawable.mark_housebreakin);
        assertEquals(icons, markerIcons(screen));

        // Tapping a marker opens a card dialog for that incident, with its type and notes.
        markerView(screen, new LatLng(DEVICE_LAT + 0.009, DEVICE_LNG)).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        assertEquals("Suspicious Vehicle", ((TextView) card.findViewById(R.id.title_incident_type)).getText().toString());
        assertEquals("Blue van, no plates", ((TextView) card.findViewById(R.id.txt_incident_notes)).getText().toString());

        // Tapping the card opens IncidentViewActivity with the incident's id under "Id", and the
        // card is dismissed.
        card.findViewById(R.id.card_single_incident).performClick();
        Activity next = host.next(Duration.ofSeconds(2));
        assertEquals(IncidentViewActivity.class, next.getClass());
        assertEquals(car, next.getIntent().getStringExtra("Id"));
        assertFalse(card.isShowing());
    }

    /**
     * The theft is about 0.47 km from the Los Gatos place. The van near the device is about 9 km
     * north and 5.6 km east of it, so only the theft shows after the search.
     */
    @Test
    public void searchingAPlaceMovesTheMapThereWithTheIncidentsAroundIt() {
        incident("Suspicious Vehicle", "Near the device", DEVICE_LAT + 0.009, DEVICE_LNG);
        incident("Theft / Robbery", "Bike taken", 37.2400, -121.9624);
        DeviceGeocoder.place("20 Main St", "Los Gatos", "95030", 37.2358, -121.9624);
        MapFragment screen = openMap();

        // The search field is the view of the child fragment with this id, cast to EditText.
        EditText search = (EditText) screen.getChildFragmentManager().findFragmentById(R.id.edt_auto_location_address).getView();
        search.setText("Los Gatos");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();

        assertEquals(where(new LatLng(37.2358, -121.9624)), where(map(screen).getCameraPosition().target));
        assertEquals(16f, map(screen).getCameraPosition().zoom, 0f);
        Map<String, Integer> icons = new HashMap<>();
        icons.put(where(new LatLng(37.2400, -121.9624)), R.drawable.mark_theft);
        assertEquals(icons, markerIcons(screen));
    }

    @Test
    public void currentLocationButtonRecentresOnTheDevice() {
        // Seen from the later position 0.018 degrees north, the first incident is about 5.3 km
        // away, beyond 5 km, while the second stays about 1 km away, so it is the only marker once
        // the map is recentred.
        incident("Suspicious Vehicle", "Only near where the device was", DEVICE_LAT - 0.03, DEVICE_LNG);
        incident("Violence / Assault", "Between both", DEVICE_LAT + 0.009, DEVICE_LNG);
        MapFragment screen = openMap();

        // A new fix alone does not move the camera: it stays on the first location until the
        // button is pressed.
        shadowOf(locationManager).simulateLocation(location(DEVICE_LAT + 0.018, DEVICE_LNG));
        host.run(Duration.ofSeconds(1));
        assertEquals(where(new LatLng(DEVICE_LAT, DEVICE_LNG)), where(map(screen).getCameraPosition().target));

        screen.getView().findViewById(R.id.fab_current_location).performClick();
        settle();

        assertEquals(where(new LatLng(DEVICE_LAT + 0.018, DEVICE_LNG)), where(map(screen).getCameraPosition().target));
        // Pressing the button also updates the location kept by the home activity.
        assertEquals(where(new LatLng(DEVICE_LAT + 0.018, DEVICE_LNG)), where(TallenoHomeActivity.getInstance().getLatLng()));
        Map<String, Integer> icons = new HashMap<>();
        icons.put(where(new LatLng(DEVICE_LAT + 0.009, DEVICE_LNG)), R.drawable.mark_violence);
        assertEquals(icons, markerIcons(screen));
        // The incident loaded again opens one card.
        markerView(screen, new LatLng(DEVICE_LAT + 0.009, DEVICE_LNG)).performClick();
        // Only dialogs still showing and holding the incident card are counted, and exactly one is
        // expected, although the incident was loaded twice.
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog.isShowing() && dialog.findViewById(R.id.card_single_incident) != null).count());
    }

    /**
     * With GPS off, opening the map, tapping report and tapping current location each show a new
     * alert. Declining closes the alert. The report tap opens no popup. Accepting the last alert
     * sends a location-settings intent outside the app, starts no app screen and leaves the camera
     * where it was.
     */
    @Test
    public void withGpsOffTheMapAndItsButtonsAskToTurnItOn() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MapFragment screen = openMap();

        AlertDialog onOpening = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(onOpening.isShowing());
        assertEquals("Your GPS seems to be disabled, do you want to enable it?", shadowOf(onOpening).getMessage().toString());
        onOpening.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(onOpening.isShowing());
        String camera = where(map(screen).getCameraPosition().target);

        screen.getView().findViewById(R.id.fab_menu_IncidentReport).performClick();
        AlertDialog onReport = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(onReport != onOpening && onReport.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        onReport.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        screen.getView().findViewById(R.id.fab_current_location).performClick();
        AlertDialog onLocation = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(onLocation != onReport && onLocation.isShowing());
        onLocation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(host.next(Duration.ofMillis(200)));
        // host.outside holds the intents sent out of the app, here the settings screen.
        assertTrue(host.outside.stream().anyMatch(intent -> Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(intent.getAction())));
        assertEquals(camera, where(map(screen).getCameraPosition().target));
    }

    @Test
    public void reportButtonOpensTheReportPopupAtTheMapsLocation() {
        // The police numbers of the home address's and of the map's postal codes.
        FirebaseDatabase.getInstance().getReference("police").child("95113").setValue("408-555-0113");
        FirebaseDatabase.getInstance().getReference("police").child("95125").setValue("408-555-0125");
        MapFragment screen = openMap();

        screen.getView().findViewById(R.id.fab_menu_IncidentReport).performClick();
        // The report popup appears after a short delay, so the test runs the host before reading
        // the latest popup window.
        host.run(Duration.ofMillis(200));

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.lay_call).performClick();
        Dialog callPolice = ShadowDialog.getLatestDialog();
        assertTrue(callPolice.isShowing());
        assertEquals("408-555-0125", ((TextView) callPolice.findViewById(R.id.txt_call)).getText().toString());
    }

    /**
     * Loading in batches of ten still brings in all fifteen incidents. The four incidents at one
     * spot show as one cluster marker, which zooms in when tapped and spreads into its incidents
     * at full zoom.
     */
    @Test
    public void incidentsReachTheMapInBatchesAndOnesAtOneSpotClusterUntilSpreadAtFullZoom() {
        // Eleven incidents apart and four at one address: fifteen, loaded in batches of ten.
        List<LatLng> apart = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            // The offsets place each incident on its own grid point. For i = 5, for example,
            // latitude gains 0.005 and longitude 0.012. The farthest point, i = 10, is about 1.9
            // km away, so all of them are inside 5 km.
            LatLng at = new LatLng(DEVICE_LAT + 0.005 * (i % 4), DEVICE_LNG + 0.006 * (1 + i / 4));
            apart.add(at);
            incident("Suspicious Activity", "Apart " + i, at.latitude, at.longitude);
        }
        LatLng spot = new LatLng(DEVICE_LAT - 0.01, DEVICE_LNG - 0.01);
        List<String> atSpot = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            atSpot.add(incident("Car Vandalism", "At the spot " + i, spot.latitude, spot.longitude));
        }
        MapFragment screen = openMap();

        Map<String, Integer> icons = markerIcons(screen);
        // Eleven separate markers plus one cluster give 12. The cluster is drawn from no resource,
        // so its icon reads as -1.
        assertEquals(12, icons.size());
        for (LatLng at : apart) {
            assertEquals(Integer.valueOf(R.drawable.mark_others), icons.get(where(at)));
        }
        assertEquals(Integer.valueOf(-1), icons.get(where(spot)));

        // Each tap on the cluster zooms in on it by two levels, up to the map's full zoom.
        for (float zoom : new float[]{18f, 20f, 21f}) {
            markerView(screen, spot).performClick();
            host.run(Duration.ofMillis(500));
            assertEquals(where(spot), where(map(screen).getCameraPosition().target));
            assertEquals(zoom, map(screen).getCameraPosition().zoom, 0f);
        }
        // At full zoom a tap spreads the cluster into its incidents.
        markerView(screen, spot).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup view = (ViewGroup) screen.getChildFragmentManager().findFragmentById(R.id.map).getView();
        List<String> spread = new ArrayList<>();
        View first = null;
        for (int i = 0; i < view.getChildCount(); i++) {
            // Only the spread markers carry a snippet, and each snippet is its incident's id. They
            // must appear in the order incident created them.
            Marker marker = (Marker) view.getChildAt(i).getTag();
            if (marker.getSnippet() != null) {
                spread.add(marker.getSnippet());
                first = first == null ? view.getChildAt(i) : first;
                assertEquals(R.drawable.mark_carbadalism, shadowOf(((ImageView) view.getChildAt(i)).getDrawable()).getCreatedFromResId());
            }
        }
        assertEquals(atSpot, spread);
        // After spreading, the four incidents stand in for the cluster, giving 11 + 4 = 15 marker
        // views.
        assertEquals(15, view.getChildCount());

        // The first spread marker is incident 0, so its card shows "At the spot 0".
        first.performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        assertEquals("At the spot 0", ((TextView) card.findViewById(R.id.txt_incident_notes)).getText().toString());
    }

    /** From the launcher to the dashboard, whose map card opens the map; answers the map screen. */
    private MapFragment openMap() {
        host.start(host.launcherIntent());
        // The first screen from the launcher is expected within 8 s and must be a
        // FragmentActivity.
        FragmentActivity home = (FragmentActivity) host.next(Duration.ofSeconds(8));
        View card = null;
        // The card is polled once a simulated second, up to 20 times, until it exists and is
        // shown.
        for (int i = 0; i < 20 && (card == null || !card.isShown()); i++) {
            host.run(Duration.ofSeconds(1));
            card = home.findViewById(R.id.label2);
        }
        card.performClick();
        settle();
        // The map fragment is found by the home activity's tag, not by view id.
        return (MapFragment) home.getSupportFragmentManager().findFragmentByTag(TallenoHomeActivity.MapFragmentTAG);
    }

    /** Runs the app until the incidents it loads in the background have reached the map. */
    private void settle() {
        // The cast relies on the AsyncTask pool being a ThreadPoolExecutor, which it is on
        // Android.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // At least five rounds (1 s) always run. After that the loop stops once no task is active
        // or queued, and never runs past 50 rounds (10 s).
        for (int i = 0; i < 50 && (i < 5 || tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()); i++) {
            host.run(Duration.ofMillis(200));
        }
    }

    /** The map the screen shows, as the maps stand-in hands it out. */
    private static GoogleMap map(MapFragment screen) {
        // The one-element array lets the callback hand the map out. Idling the looper runs the
        // callback before the array is read.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(ready -> map[0] = ready);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** Each marker on the map by its position, with the resource of its icon (-1: none). */
    private static Map<String, Integer> markerIcons(MapFragment screen) {
        ViewGroup view = (ViewGroup) screen.getChildFragmentManager().findFragmentById(R.id.map).getView();
        Map<String, Integer> icons = new HashMap<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            Marker marker = (Marker) view.getChildAt(i).getTag();
            // getCreatedFromResId answers -1 for a drawable that was not made from a resource,
            // which is how the cluster marker shows.
            int icon = shadowOf(((ImageView) view.getChildAt(i)).getDrawable()).getCreatedFromResId();
            // put answers the previous value, so two markers rounding to the same position fail
            // the test instead of one silently replacing the other.
            if (icons.put(where(marker.getPosition()), icon) != null) {
                throw new AssertionError("two markers at " + marker.getPosition());
            }
        }
        return icons;
    }

    /** The marker view at the position. */
    private static View markerView(MapFragment screen, LatLng position) {
        ViewGroup view = (ViewGroup) screen.getChildFragmentManager().findFragmentById(R.id.map).getView();
        for (int i = 0; i < view.getChildCount(); i++) {
            LatLng at = ((Marker) view.getChildAt(i).getTag()).getPosition();
            // The tolerance is far below the rounding in where, so this finds the marker at
            // exactly the given coordinates.
            if (Math.abs(at.latitude - position.latitude) < 1e-9 && Math.abs(at.longitude - position.longitude) < 1e-9) {
                return view.getChildAt(i);
            }
        }
        throw new AssertionError("no marker at " + position);
    }

    /** A position to a metre or so. */
    private static String where(LatLng position) {
        // Five decimals is about 1.1 m of latitude. Rounding absorbs float drift in the camera
        // target, but two points closer than that would compare as equal.
        return String.format(java.util.Locale.US, "%.5f,%.5f", position.latitude, position.longitude);
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** An incident as TallenoHomeActivity.CreatedIncidents stores one; answers its id. */
    private static String incident(String type, String notes, double latitude, double longitude) {
        DatabaseReference incidents = FirebaseDatabase.getInstance().getReference("incidents");
        String id = incidents.push().getKey();
        new GeoFire(FirebaseDatabase.getInstance().getReference("incidentLocations"))
                .setLocation(id, new GeoLocation(latitude, longitude), (key, error) -> { });
        IncidentsDataModel incident = new IncidentsDataModel();
        incident.setType(type);
        incident.setId(id);
        incident.setUserId("uid-bob");
        incident.setPostedBy("Bob Ray");
        incident.setNotes(notes);
        incident.setAddress(type + " at 5 Elm St, San Jose, 95125, USA, 5 Elm St");
        IncidentLocation location = new IncidentLocation();
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        incident.setLocation(location);
        incident.setTimestamp(System.currentTimeMillis() / 1000);
        incidents.child(id).setValue(incident);
        return id;
    }
}
