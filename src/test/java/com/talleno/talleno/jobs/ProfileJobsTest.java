/*
 * Drives the profile screen and its buttons through the same Host setup as PanicJobsTest, reaching
 * the dashboard with its shared home helper. Each test opens the profile, taps one action, lets
 * the host run, then checks the views, the database paths written under the user's id and device
 * token, and any outside intent or started activity. The profile edit tests type into fields,
 * trigger an address search through a child fragment, then save or cancel; the photo test feeds a
 * local PNG back as an activity result. number and text are small readers for database values and
 * on-screen labels.
 */
package com.talleno.talleno.jobs;

import static com.talleno.talleno.Host.value;
import static com.talleno.talleno.jobs.PanicJobsTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.talleno.talleno.Activity.TallenoHomeActivity;
import com.talleno.talleno.Activity.WebViewActivity;
import com.talleno.talleno.BackendServices.SaveSharedPreferences;
import com.talleno.talleno.DeviceGeocoder;
import com.talleno.talleno.Host;
import com.talleno.talleno.R;
import com.talleno.talleno.SplashScreenActivity;
import com.talleno.talleno.fragments.MeFragment;
import com.talleno.talleno.utils.TallenoConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/** J59 the profile, J60 its photo, J61 the Nest cam page, J62 log out, J63 e-mail support. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ProfileJobsTest {

    /**
     * Created fresh for each test by signedIn.
     */
    private Host host;
    private String uid;
    /**
     * The device token saved at sign-in; the deviceTokenLocations/<token> checks depend on it
     * being read before any test runs.
     */
    private String token;

    @Before
    public void signedIn() throws Exception {
        host = new Host();
        Address home = DeviceGeocoder.place("12 Oak St", "Springfield", "90210", 37.0, -122.0);
        uid = host.signIn("+15550000001", "Sam Carter", home);
        // Read from saved preferences right after sign-in, while the token is stored there.
        token = SaveSharedPreferences.getDeviceToken();
    }

    @Test
    public void profileEditSavesNameEmailAndAddress() {
        // Registers a second place for the geocoder, so the address search below can resolve it.
        DeviceGeocoder.place("88 Bay Rd", "Riverton", "90300", 37.2, -122.2);
        TallenoHomeActivity home = home(host);
        // label0 opens the profile screen in show mode, with the stored name, e-mail and address.
        home.findViewById(R.id.label0).performClick();
        host.run(Duration.ofMillis(500));
        assertEquals("Sam Carter", text(home, R.id.txt_name));
        assertEquals("sam.carter@mail.example", text(home, R.id.txt_email));
        // startsWith is used because the formatted address carries a country suffix after the
        // postcode.
        assertTrue(text(home, R.id.txt_address).startsWith("12 Oak St, Springfield, 90210"));

        home.findViewById(R.id.lay_action_edit).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.lay_edit).getVisibility());
        ((EditText) home.findViewById(R.id.edt_name)).setText("Samuel Carter");
        ((EditText) home.findViewById(R.id.edt_email)).setText("samuel@mail.example");
        // The address field is the view of a child fragment inside the profile fragment, found
        // through its child fragment manager.
        EditText address = (EditText) me(home).getChildFragmentManager().findFragmentById(R.id.edt_address).getView();
        address.setText("88 Bay Rd");
        // A search action on the field starts the geocoder lookup that picks the new place.
        address.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.run(Duration.ofMillis(300));
        home.findViewById(R.id.lay_action_Save).performClick();
        host.run(Duration.ofMillis(500));

        assertEquals("Samuel Carter", value("users/" + uid + "/name"));
        assertEquals("samuel@mail.example", value("users/" + uid + "/emailId"));
        // The saved address is the geocoded place's formatted text.
        assertEquals("88 Bay Rd, Riverton, 90300, USA", value("users/" + uid + "/address/formattedAddress"));
        // A delta of zero requires the exact stored coordinate.
        assertEquals(37.2, number("userLocations/" + uid + "/l/0"), 0);
        assertEquals(-122.2, number("userLocations/" + uid + "/l/1"), 0);
        // The device token's location is moved along with the user's.
        assertEquals(37.2, number("deviceTokenLocations/" + token + "/l/0"), 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.lay_show).getVisibility());
        assertEquals("Samuel Carter", text(home, R.id.txt_name));
        assertEquals("samuel@mail.example", text(home, R.id.txt_email));
        assertTrue(text(home, R.id.txt_address).startsWith("88 Bay Rd, Riverton, 90300"));
    }

    @Test
    public void editProfileCardOpensEditingAndCancelOrAnEmptyFieldKeepTheAddress() {
        TallenoHomeActivity home = home(host);
        // The dashboard's "edit profile" link opens the profile in edit mode.
        home.findViewById(R.id.myprofId).performClick();
        host.run(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, home.findViewById(R.id.lay_edit).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.lay_show).getVisibility());

        ((EditText) home.findViewById(R.id.edt_name)).setText("Someone Else");
        // Cancel drops the typed name; both the label and the stored value keep the old one.
        home.findViewById(R.id.lay_action_cancle).performClick();
        host.run(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, home.findViewById(R.id.lay_show).getVisibility());
        assertEquals("Sam Carter", text(home, R.id.txt_name));
        assertEquals("Sam Carter", value("users/" + uid + "/name"));

        // Saved with no e-mail and no place picked: a warning, and the address stays.
        home.findViewById(R.id.lay_action_edit).performClick();
        host.run(Duration.ofMillis(100));
        ((EditText) home.findViewById(R.id.edt_email)).setText("");
        // With the e-mail cleared and no new place picked, the save is refused with a toast.
        home.findViewById(R.id.lay_action_Save).performClick();
        host.run(Duration.ofMillis(300));
        assertEquals("Please Enter Your Email", ShadowToast.getTextOfLatestToast());
        // Address and coordinates keep their values from sign-in, 37.0 latitude included.
        assertEquals("12 Oak St, Springfield, 90210, USA", value("users/" + uid + "/address/formattedAddress"));
        assertEquals(37.0, number("userLocations/" + uid + "/l/0"), 0);
    }

    @Test
    public void newProfilePhotoIsStoredAndShown() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A 40 by 30 image, smaller than the view, so the crop check below shows the displayed
        // copy was rescaled.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TallenoHomeActivity home = home(host);
        home.findViewById(R.id.label0).performClick();
        host.run(Duration.ofMillis(500));

        home.findViewById(R.id.profile_image).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        options.getListView().performItemClick(null, 1, 1);
        host.run(Duration.ofMillis(100));
        ShadowActivity.IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        assertEquals("image/*", ((Intent) gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // Hands the picked file back as the chooser's result, as the gallery would.
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        host.run(Duration.ofSeconds(1));

        String photo = (String) value("users/" + uid + "/photo");
        // The stored photo value is a URI whose path is read as a local file.
        File stored = new File(Uri.parse(photo).getPath());
        assertTrue(stored.getPath().endsWith("images/" + uid));
        // Equal byte lengths show the file was stored unchanged.
        assertEquals(picked.length(), stored.length());
        // Shown again: Glide's copy of the stored photo, cropped to the 96 dp view (its placeholder
        // is 48 px square, the picked image 40 x 30).
        ImageView shown = home.findViewById(R.id.profile_image);
        // Polls up to 50 times, every 100 ms, until the drawable's width matches the view's.
        for (int i = 0; i < 50 && shown.getDrawable().getIntrinsicWidth() != shown.getWidth(); i++) {
            host.run(Duration.ofMillis(100));
        }
        // Both dimensions must match the view, for example 96 dp by 96 dp, not the 40 by 30
        // source.
        assertEquals(shown.getWidth(), shown.getDrawable().getIntrinsicWidth());
        assertEquals(shown.getHeight(), shown.getDrawable().getIntrinsicHeight());
    }

    @Test
    public void nestCamButtonOpensItsPageAndDoneClosesIt() {
        TallenoHomeActivity home = home(host);
        home.findViewById(R.id.label0).performClick();
        host.run(Duration.ofMillis(500));
        home.findViewById(R.id.fab1).performClick();
        Activity page = host.next(Duration.ofSeconds(1));

        assertEquals(WebViewActivity.class, page.getClass());
        // The web page loads the URL held in TallenoConstants.nest_cam_url.
        assertEquals(TallenoConstants.nest_cam_url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        page.findViewById(R.id.lay_done).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void logOutForgetsThisDeviceAndReturnsToTheSplash() {
        TallenoHomeActivity home = home(host);
        home.findViewById(R.id.label0).performClick();
        host.run(Duration.ofMillis(500));
        home.findViewById(R.id.fab_Logout).performClick();
        // Log out starts the splash screen, returned by host.next.
        Activity next = host.next(Duration.ofSeconds(1));
        host.run(Duration.ofMillis(300));

        assertEquals(SplashScreenActivity.class, next.getClass());
        assertTrue(home.isFinishing());
        // The device token's location entry, the saved instance token, the saved user id and
        // phone, and the signed-in Firebase user are all cleared.
        assertNull(value("deviceTokenLocations/" + token));
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE).getString("token", null));
        assertNull(SaveSharedPreferences.getUIDI());
        assertNull(SaveSharedPreferences.getUserPhoneNumber());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void supportMailGoesToTheSupportAddress() {
        TallenoHomeActivity home = home(host);
        home.findViewById(R.id.label0).performClick();
        host.run(Duration.ofMillis(500));
        home.findViewById(R.id.fab4).performClick();
        host.next(Duration.ofMillis(300));

        // The last intent in host.outside is taken as the mail intent sent by the tap.
        Intent mail = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The mailto URI's scheme-specific part holds only the address.
        assertEquals("contact@company.example", mail.getData().getSchemeSpecificPart());
    }

    private static MeFragment me(TallenoHomeActivity home) {
        // The profile screen is the fragment currently in the main container; the cast fails if
        // another is shown.
        return (MeFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static double number(String path) {
        // Read as a Number because the database may give back an integer or a double.
        return ((Number) value(path)).doubleValue();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
