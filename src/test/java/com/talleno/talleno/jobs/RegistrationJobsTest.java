/*
 * Drives the registration flow end to end in a simulated Android runtime, with a Host standing in
 * for the backend and the SMS service. Each test reaches the registration pager from the launcher
 * through the first-run screens. It then steps through the pages by typing into fields, clicking
 * buttons and idling the main looper so that posted work runs before the next assertion. The
 * pager's current item is the measure of progress: 0 is the phone number, 1 the SMS code, 2 the
 * profile and 3 the contact invite. The helpers build on one another in order (registration, then
 * signedUp, then profiled), so a later test starts from the state an earlier helper has already
 * asserted.
 */
package com.talleno.talleno.jobs;

import static com.talleno.talleno.Host.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.location.Address;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.talleno.talleno.Activity.PhoneContactsActivity;
import com.talleno.talleno.Activity.TallenoHomeActivity;
import com.talleno.talleno.Activity.UserRegistrationActivity;
import com.talleno.talleno.BackendServices.SaveSharedPreferences;
import com.talleno.talleno.DeviceContacts;
import com.talleno.talleno.DeviceGeocoder;
import com.talleno.talleno.Host;
import com.talleno.talleno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** J3 sign in by SMS code, J4 the profile, J5 invite contacts or skip. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobsTest {

    @Test
    public void returningUserSignsInByTheSmsCodeAndGoesHome() throws Exception {
        Host host = new Host();
        // signIn seeds an existing account with its number, name and home place and returns its
        // uid; the three resets below then remove everything the device held, so only the backend
        // copy of the account is left.
        String uid = host.signIn("+15551230003", "Ann Lee", DeviceGeocoder.place("1 Oak St", "Palo Alto", "94301", 37.44, -122.16));
        // The same user on a new phone: no session, no app data, a new push token.
        FirebaseAuth.getInstance().signOut();
        SaveSharedPreferences.clearAll();
        FirebaseInstanceId.getInstance().deleteInstanceId();
        // With the SIM country "us", the ten-digit local number typed below is completed to the
        // +15551230003 that the preference assertion later expects.
        UserRegistrationActivity registration = registration(host, "us");

        sendCode(registration, "5551230003");
        // host.smsCode() returns the code the host sent for the latest request, so the test never
        // hard-codes it.
        enterCode(registration, host.smsCode());

        // A returning user skips the profile and invite pages; next waits up to two seconds for
        // the home screen to start.
        assertEquals(TallenoHomeActivity.class, host.next(Duration.ofSeconds(2)).getClass());
        assertTrue(registration.isFinishing());
        // The token is read after the reset, so it is the new one; finding it in
        // users/uid/deviceToken shows the record was updated rather than left from the first
        // phone.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, value("users/" + uid + "/deviceToken"));
        // The coordinates are those of the place given to signIn, so the new token is indexed at
        // the user's stored home and not at any device position.
        assertEquals(List.of(37.44, -122.16), location("deviceTokenLocations/" + token + "/l"));
        assertEquals("+15551230003", SaveSharedPreferences.getUserPhoneNumber());
        assertEquals(uid, SaveSharedPreferences.getUIDI());
        assertEquals("Ann Lee", SaveSharedPreferences.getTALLENO_SAVE_USERDATA());
        assertEquals(token, SaveSharedPreferences.getDeviceToken());
    }

    @Test
    public void newUserCreatesTheProfileWithTheAddressPickedFromPlaces() throws Exception {
        Host host = new Host();
        // Registering the place with the fake geocoder before the search runs is what lets the
        // places search return it.
        Address place = DeviceGeocoder.place("12 Elm St", "Palo Alto", "94301", 37.45, -122.15);
        UserRegistrationActivity registration = signedUp(host);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        registration.findViewById(R.id.et_address).performClick();
        Activity search = host.next(Duration.ofSeconds(1));
        // The search screen's query field has no id here, so it is reached as the first child of
        // the content root.
        EditText query = (EditText) ((ViewGroup) search.findViewById(android.R.id.content)).getChildAt(0);
        query.setText("12 Elm");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Idling lets the search finish and set its result before the result code and intent are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The simulated runtime does not route results between screens by itself, so receiveResult
        // hands the search's result code and intent to the registration screen as the system
        // would.
        shadowOf(registration).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals(place.getAddressLine(0), text(registration, R.id.et_address));
        type(registration, R.id.et_name, "Bo Chen");
        type(registration, R.id.et_emailid, "bo@mail.example");
        registration.findViewById(R.id.btn_nexts).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Reaching page 3 means the save went through; the assertions below check each field that
        // the save writes.
        assertEquals(3, page(registration));
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals("Bo Chen", value("users/" + uid + "/name"));
        assertEquals("bo@mail.example", value("users/" + uid + "/emailId"));
        // The stored number is the one signedUp typed, completed with the +1 of the "us" SIM.
        assertEquals("+15551230005", value("users/" + uid + "/phoneNumber"));
        assertEquals(uid, value("users/" + uid + "/id"));
        assertEquals(token, value("users/" + uid + "/deviceToken"));
        assertEquals(place.getAddressLine(0), value("users/" + uid + "/address/formattedAddress"));
        assertEquals("94301", value("users/" + uid + "/address/zip"));
        // The same picked place is indexed twice, under the uid in userLocations and under the
        // push token in deviceTokenLocations.
        assertEquals(List.of(37.45, -122.15), location("userLocations/" + uid + "/l"));
        assertEquals(List.of(37.45, -122.15), location("deviceTokenLocations/" + token + "/l"));
        assertEquals("Bo Chen", SaveSharedPreferences.getTALLENO_SAVE_USERDATA());
        assertEquals(token, SaveSharedPreferences.getDeviceToken());
    }

    @Test
    public void afterSignUpInvitesTheCheckedContactsOrSkipsHome() throws Exception {
        Host host = new Host();
        // Two device contacts, listed in the order added, so row 1 is the second one.
        DeviceContacts.person("Al Brown", "+15551234567");
        DeviceContacts.person("Cy Diaz", "+15557654321");
        // Both permissions are granted up front, so the contacts page can read the list and the
        // send can go out without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS);
        // The only place the geocoder knows; profiled searches "Palo Alto" and takes this result.
        DeviceGeocoder.place("12 Elm St", "Palo Alto", "94301", 37.45, -122.15);
        UserRegistrationActivity registration = profiled(host);

        registration.findViewById(R.id.bt_next).performClick();
        PhoneContactsActivity contacts = (PhoneContactsActivity) host.next(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = contacts.findViewById(R.id.recycler_view_contacts);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Cy Diaz", ((TextView) list.getChildAt(1).findViewById(R.id.txt_contact_name)).getText().toString());
        ((CheckBox) list.getChildAt(1).findViewById(R.id.chkWindows)).setChecked(true);
        // Only the checked row is texted, so the last SMS sent goes to its number.
        contacts.findViewById(R.id.btn_send).performClick();

        assertEquals("+15557654321", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertTrue(contacts.isFinishing());
        // After the contacts screen closes, the registration screen is still on the invite page,
        // and skipping leads home.
        registration.findViewById(R.id.btn_skipnow).performClick();
        assertEquals(TallenoHomeActivity.class, host.next(Duration.ofSeconds(1)).getClass());
        assertTrue(registration.isFinishing());
    }

    @Test
    public void signInPagesRefuseAWrongNumberOrCode() throws Exception {
        Host host = new Host();
        // An empty SIM country leaves the app no country code to complete the number with.
        UserRegistrationActivity registration = registration(host, "");

        // No country known for the SIM: the number cannot be completed.
        sendCode(registration, "5551230004");
        assertEquals(registration.getString(R.string.countrycode_check_alert), alert());
        // From here on the country is known, so the next refusal is the phone-number check, for a
        // number one digit short.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("us");
        sendCode(registration, "555123000");
        assertEquals(registration.getString(R.string.phone_check_alert), alert());
        // Both refusals leave the pager on the phone page.
        assertEquals(0, page(registration));

        sendCode(registration, "5551230004");
        assertEquals(1, page(registration));
        // An empty code is refused on the page itself with a toast.
        enterCode(registration, "");
        assertEquals("Please Enter Verification code", ShadowToast.getTextOfLatestToast());
        String code = host.smsCode();
        // Picks a six-digit code that is always different from the real one, whichever value the
        // real one has.
        enterCode(registration, code.equals("000000") ? "000001" : "000000");
        // The toast carries the name of the exception that the wrong code raised.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("FirebaseAuthInvalidCredentialsException"));
        assertEquals(1, page(registration));
        // A wrong code signs no one in.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // A new code, sent again, signs in; the page waits for it.
        registration.findViewById(R.id.btn_resend).performClick();
        // Idling lets the resend request reach the host, so host.smsCode() then returns the new
        // code.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page(registration));
        enterCode(registration, host.smsCode());
        assertEquals(2, page(registration));
    }

    @Test
    public void profilePageRefusesAnEmptyNameEmailOrAddress() throws Exception {
        Host host = new Host();
        UserRegistrationActivity registration = signedUp(host);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        // Each click follows one more filled field: the checks run name, then email, then address,
        // and stop at the first empty one.
        registration.findViewById(R.id.btn_nexts).performClick();
        assertEquals("Please Enter Your Name", ShadowToast.getTextOfLatestToast());
        type(registration, R.id.et_name, "Bo Chen");
        registration.findViewById(R.id.btn_nexts).performClick();
        assertEquals("Please Enter Your Email", ShadowToast.getTextOfLatestToast());
        type(registration, R.id.et_emailid, "bo@mail.example");
        registration.findViewById(R.id.btn_nexts).performClick();
        assertEquals("Please Enter Your Address", ShadowToast.getTextOfLatestToast());

        assertEquals(2, page(registration));
        // Nothing is written under users/uid while the profile is refused.
        assertNull(value("users/" + uid));
    }

    /** From the launcher on a first run to the registration pages, on a SIM of the country. */
    private static UserRegistrationActivity registration(Host host, String simCountry) {
        // The SIM country is set before the launcher starts, so the registration screen finds it
        // already in place.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso(simCountry);
        // Agreeing on the first-run screen, then skipping the next one, leads to the registration
        // screen.
        host.start(host.launcherIntent()).findViewById(R.id.but_agree_go).performClick();
        host.next(Duration.ofSeconds(1)).findViewById(R.id.btn_skip).performClick();
        return (UserRegistrationActivity) host.next(Duration.ofSeconds(1));
    }

    /** A new number signed in through its SMS code: the profile page shows. */
    private static UserRegistrationActivity signedUp(Host host) {
        UserRegistrationActivity registration = registration(host, "us");
        // A number the host holds no account for, so sign-in goes on to the profile page rather
        // than home.
        sendCode(registration, "5551230005");
        enterCode(registration, host.smsCode());
        assertEquals(2, page(registration));
        return registration;
    }

    /** A new user with a profile at the first place the geocoder knows: the invite page shows. */
    private static UserRegistrationActivity profiled(Host host) {
        UserRegistrationActivity registration = signedUp(host);
        registration.findViewById(R.id.et_address).performClick();
        Activity search = host.next(Duration.ofSeconds(1));
        EditText query = (EditText) ((ViewGroup) search.findViewById(android.R.id.content)).getChildAt(0);
        // The query matches the place the caller registered, and the search's result is handed
        // back as in the profile test.
        query.setText("Palo Alto");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(registration).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        type(registration, R.id.et_name, "Bo Chen");
        type(registration, R.id.et_emailid, "bo@mail.example");
        registration.findViewById(R.id.btn_nexts).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, page(registration));
        return registration;
    }

    private static void sendCode(Activity registration, String number) {
        type(registration, R.id.et_phonenumbar, number);
        registration.findViewById(R.id.btn_code).performClick();
        // Idling runs the click's posted work and the host's reply before the caller asserts
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void enterCode(Activity registration, String code) {
        type(registration, R.id.et_verification_code, code);
        registration.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int page(Activity registration) {
        // The pager index is read as the step reached.
        return ((ViewPager) registration.findViewById(R.id.user_container)).getCurrentItem();
    }

    /** The message of the alert showing, which OK then closes. */
    private static String alert() {
        // The alert must be showing; after its message is read, OK is clicked and the alert must
        // close, so the next call starts with no alert open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(R.id.custom_dialog_message)).getText().toString();
        dialog.findViewById(R.id.custom_dialog_ok).performClick();
        assertFalse(dialog.isShowing());
        return message;
    }

    /** The latitude and longitude GeoFire keeps at the path. */
    private static List<Object> location(String path) {
        // GeoFire keeps the point as a two-element list under l, read here element by element.
        return List.of(value(path + "/0"), value(path + "/1"));
    }
}
