package com.talleno.talleno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.talleno.talleno.BackendServices.SaveSharedPreferences;
import com.talleno.talleno.DataModel.AddressDataModel;
import com.talleno.talleno.utils.TallenoConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import fcm.FcmReceiver;

/**
 * Robolectric as the app's host: starts the stand-in services, points the app's settings at this
 * machine, launches activities the way the system would and follows the ones the app starts.
 */
public class Host {

    /** Screens the host has started, oldest first. */
    public final List<Activity> screens = new ArrayList<>();
    /** Intents for other apps (browser, dialer, mail ...), oldest first. */
    public final List<Intent> outside = new ArrayList<>();

    public Host() throws IOException {
        TallenoConstants.fcm_send_url = FcmReceiver.start();
        // No store runs here: the version check finds nothing at this address.
        TallenoConstants.storePageUrl = "http://127.0.0.1:9/store";
        newProcess();
    }

    /**
     * A registered user, as the registration pages store one: users/<uid> with the address of
     * the place, and the GeoFire entries userLocations/<uid> and deviceTokenLocations/<token>.
     */
    public void user(String uid, String phoneNumber, String name, Address place, String deviceToken) {
        AddressDataModel address = new AddressDataModel();
        address.setFormattedAddress(place.getAddressLine(0));
        address.setCity(place.getLocality());
        address.setState(place.getAdminArea());
        address.setCountry(place.getCountryName());
        address.setZip(place.getPostalCode());
        address.setLat(place.getLatitude());
        address.setLng(place.getLongitude());
        address.setNeighborhood(place.getAdminArea());
        address.setStreetAddress(place.getSubLocality());
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("users").child(uid);
        reference.child("name").setValue(name);
        reference.child("deviceToken").setValue(deviceToken);
        reference.child("id").setValue(uid);
        reference.child("phoneNumber").setValue(phoneNumber);
        reference.child("emailId").setValue(name.toLowerCase().replace(' ', '.') + "@mail.example");
        reference.child("address").setValue(address);
        GeoLocation location = new GeoLocation(place.getLatitude(), place.getLongitude());
        new GeoFire(FirebaseDatabase.getInstance().getReference("userLocations")).setLocation(uid, location, (key, error) -> { });
        new GeoFire(FirebaseDatabase.getInstance().getReference("deviceTokenLocations")).setLocation(deviceToken, location, (key, error) -> { });
    }

    /**
     * Signs the phone number in through the SMS code, registers it at the place with this
     * device's token and stores the session as the registration pages do; answers the uid.
     */
    public String signIn(String phoneNumber, String name, Address place) {
        String[] verificationId = new String[1];
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, null,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(com.google.firebase.auth.PhoneAuthCredential credential) {
                    }

                    @Override
                    public void onVerificationFailed(com.google.firebase.FirebaseException e) {
                    }

                    @Override
                    public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                        verificationId[0] = id;
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        FirebaseAuth.getInstance().signInWithCredential(PhoneAuthProvider.getCredential(verificationId[0], smsCode()));
        shadowOf(Looper.getMainLooper()).idle();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        String token = FirebaseInstanceId.getInstance().getToken();
        user(uid, phoneNumber, name, place, token);
        SaveSharedPreferences.saveTALLENOTerms_Service("Accepted");
        SaveSharedPreferences.saveUserPhoneNumber(phoneNumber);
        SaveSharedPreferences.saveUIDI(uid);
        SaveSharedPreferences.saveTALLENO_SAVE_USERDATA(name);
        SaveSharedPreferences.saveDeviceToken(token);
        return uid;
    }

    /** The code of the last SMS the phone received. */
    public String smsCode() {
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMS");
        String text = sms.get(sms.size() - 1).msg;
        return text.substring(text.lastIndexOf(' ') + 1);
    }

    /** What the database stand-in holds at the path, read once as the app reads it. */
    public static DataSnapshot snapshot(String path) {
        DataSnapshot[] found = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                found[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return found[0];
    }

    /** The value at the path (a map for a node with children). */
    public static Object value(String path) {
        return snapshot(path).getValue();
    }

    /** The manifest's launcher intent. */
    public Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0);
        return intent.setComponent(new ComponentName(found.get(0).activityInfo.packageName,
                found.get(0).activityInfo.name));
    }

    /** Starts the activity the intent names, as the system would, and lets it settle. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>)
                    Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            screens.add(controller.get());
            controllers.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the app for up to the given time (its posted work, its timers and its own threads)
     * and answers the next screen of the app that it starts, or null when it starts none; other
     * apps' intents are kept in outside.
     */
    public Activity next(Duration within) {
        long end = System.currentTimeMillis() + within.toMillis();
        while (System.currentTimeMillis() < end) {
            run(Duration.ofMillis(100));
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                ComponentName component = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
                if (component != null && component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    return start(intent.setComponent(component));
                }
                outside.add(intent);
            }
        }
        return null;
    }

    /**
     * Lets the given time pass for the main looper's clock and the app's threads; the services the
     * app starts meanwhile are started as the system would.
     */
    public void run(Duration time) {
        for (long step = 0; step < time.toMillis(); step += 50) {
            startServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs each service the app has started (its services are intent services), in order. */
    @SuppressWarnings("unchecked")
    private void startServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Robolectric.buildIntentService((Class<? extends IntentService>)
                        Class.forName(intent.getComponent().getClassName()), intent).create().handleIntent().destroy();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Saves the screen, with the dialog showing over it, as a PNG; answers the file. */
    public File save(Activity screen, File folder) throws IOException {
        View window = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        window.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == screen) {
            View dialogWindow = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((bitmap.getWidth() - dialogWindow.getWidth()) / 2f,
                    (bitmap.getHeight() - dialogWindow.getHeight()) / 2f);
            dialogWindow.draw(canvas);
            canvas.restore();
        }
        folder.mkdirs();
        File file = new File(folder, String.format("%02d-%s.png", screens.indexOf(screen) + 1,
                screen.getClass().getSimpleName()));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The controller of each screen the host has started. */
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    /**
     * Once the given screen has finished (by its own code or Back), ends it as the system would
     * and brings back the open screen under it (paused while covered, then resumed); answers
     * that screen, or null when none is left.
     */
    public Activity back(Activity finished) {
        controllers.get(finished).pause().stop().destroy();
        for (int i = screens.indexOf(finished) - 1; i >= 0; i--) {
            Activity under = screens.get(i);
            if (!under.isFinishing()) {
                controllers.get(under).pause().resume();
                shadowOf(Looper.getMainLooper()).idle();
                return under;
            }
        }
        return null;
    }

    /**
     * A new process starts with the app's flags at their defaults, ButterKnife's click debounce
     * open and no FileProvider paths cached; the tests share one JVM, whose static fields outlive
     * each test's application and its folders (a test that ends right after a click leaves the
     * debounce shut, as the click posts its re-opening to the main looper, which is reset between
     * tests).
     */
    private static void newProcess() {
        try {
            for (Field flag : TallenoConstants.class.getDeclaredFields()) {
                if (flag.getType() == boolean.class) {
                    flag.setBoolean(null, false);
                } else if (flag.getType() == double.class) {
                    flag.setDouble(null, 0);
                }
            }
            TallenoConstants.panicmesg = null;
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
