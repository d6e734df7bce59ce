/*
 * Persists twelve session strings for the app in one Android SharedPreferences file, with a save
 * and a get method for each key and a clearAll that wipes the file. Each call looks the file up
 * again and keeps no copy of its own, so the file is the only state shared between callers. A save
 * with null removes the key, and every getter falls back to null, so a null read means the key was
 * never saved, was erased, or was cleared. Saves use commit, so the write is finished when the
 * method returns and a get that follows sees it. All methods are static except
 * saveTallenoNoonlight, which needs the instance from getSessionDataInstance.
 */
package com.talleno.talleno.BackendServices;

import android.content.Context;
import android.content.SharedPreferences;

import com.talleno.talleno.TallenoApplication;

/**
 * Static helpers that keep string values in one private preferences file, named by TALLENO, each
 * under its own key. Every method gets the file through TallenoApplication.getInstance(), so each
 * call depends on that returning a usable Context.
 */
public class SaveSharedPreferences {

    /**
     * TALLENO is the name of the file, not a key; the other constants are keys inside it. These
     * fields are not final, so reassigning one at runtime changes where later reads and writes go.
     */
    public static String TALLENO = "TALLENO";
    /**
     * Each key from here on is written by one save method and read by one getter, so two constants
     * holding the same string would share one slot in the file.
     */
    public static String TALLENO_USER_PHONE_NUMBER = "TALLENO_USER_PHONE_NUMBER";
    public static String TALLENO_UIDI = "TALLENO_UIDI";
    public static String TALLENO_SAVE_USERDATA = "TALLENO_SAVE_USERDATA";
    public static String TALLENOTerms_Service = "TALLENOTerms_Service";
    /**
     * MY and ME differ by a single letter but are separate keys; a getter for one never sees what
     * the save method for the other wrote.
     */
    public static String TALLENO_MY_TALLENO_SCREENOPEN = "TALLENO_MY_TALLENO_SCREENOPEN";
    public static String TALLENO_ME_TALLENO_SCREENOPEN = "TALLENO_ME_TALLENO_SCREENOPEN";
    public static String TALLENO_SAVE_DeviceToken = "TALLENO_SAVE_DeviceToken";
    /**
     * The stored string differs from the constant name ("TALLENO_SUBS"). Changing it leaves values
     * already saved under the old string unread.
     */
    public static String TALLENO_SUBSCRIPTION = "TALLENO_SUBS";
    /**
     * Stored as "FCM_TOPIC", with no TALLENO prefix. Renaming it would orphan existing values.
     */
    public static String TALLENO_FCM_TOPIC = "FCM_TOPIC";
    public static String TALLENO_HELPERID = "TALLENO_HELPERID";
    /**
     * The stored string is "TALLENO_PANICSMS", with no underscore between PANIC and SMS, so it
     * does not match the constant's name.
     */
    public static String TALLENO_PANIC_SMS="TALLENO_PANICSMS";
    /**
     * Written by the instance method saveTallenoNoonlight and read by the static
     * getTallenoNoonlight.
     */
    public static String TALLENO_NOONLIGHT="TALLENO_NOONLIGHT";

    /**
     * Stays null until the first call to getSessionDataInstance creates the instance.
     */
    private static SaveSharedPreferences sessionData = null;

    /**
     * Being private, the constructor leaves getSessionDataInstance as the only way to get an
     * object from outside the class.
     */
    private SaveSharedPreferences() {
    }

    /**
     * Creates the instance on the first call and hands back that same object afterward. The object
     * holds no fields, so its only use is reaching saveTallenoNoonlight.
     */
    public static SaveSharedPreferences getSessionDataInstance() {

        if (sessionData == null) {
            sessionData = new SaveSharedPreferences();
        }
        return sessionData;
    }

    /************usersession***********/

    public static void saveUserPhoneNumber(String user_ph_number) {
        // Every save method follows the same pattern: open the TALLENO file, edit one key, commit.
        SharedPreferences sharedpreferences = TallenoApplication.getInstance().getSharedPreferences(TALLENO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // In Android's editor, putString with a null value removes the key. Either branch
        // therefore leaves the file consistent: saveUserPhoneNumber(null) followed by
        // getUserPhoneNumber() returns null.
        if (user_ph_number != null) {
            editor.putString(TALLENO_USER_PHONE_NUMBER, user_ph_number);
        } else {
            editor.putString(TALLENO_USER_PHONE_NUMBER, null);
        }
        // commit writes to disk on the calling thread before returning, unlike apply, which queues
        // the write.
        editor.commit();
    }

    /**
     * Returns null if nothing was saved, if null was saved, or if clearAll ran since the last
     * save.
     */
    public static String getUserPhoneNumber() {
        SharedPreferences sharedpreferences = TallenoApplication.getInstance().getSharedPreferences(TALLENO, Context.MODE_PRIVATE);
        return sharedpreferences.getString(TALLENO_USER_PHONE_NUMBER, null);
    }

    public static void saveUIDI(String uid) {
        SharedPreferences sharedpreferences = TallenoApplication.getInstance().getSharedPreferences(TALLENO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        if (uid != null) {
            editor.putString(TALLENO_UIDI, uid);
        } else {
            editor.putString(TALLENO_UIDI, null);
        }
        editor.commit();
    }

    public static String getUIDI() {
        SharedPreferences sharedpreferences = TallenoApplication.getInstance().getSharedPreferences(TALLENO, Context.MODE_PRIVATE);
        return sharedpreferences.getString(TALLENO_UIDI, null);
    }

    /**
     * The value is an opaque string here; any structure inside it is the caller's to encode and
     * decode.
     */
    public static void saveTALLENO_SAVE_USERDATA(String usersetupdata) {

        SharedPreferences sharedpreferences = TallenoApplication.getInstance().getSharedPreferences(TALLENO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();

        if (usersetupdata != null) {
            editor.putString(TALLENO_SAVE_USERDATA, usersetupdata);
        } else {
            editor.putString(TALLENO_SAVE_USERDATA, null);
        }
        editor.commit();

    }

    public static String getTALLENO_SAVE_USERDATA() {
        SharedPreferences sharedpreferences = TallenoApplication.getInstance().getSharedPreferences(TALLENO, Context.MODE_PRIVATE);
        return sharedpreferences.getString(TALLENO_SAVE_USERDATA, null);
    }


    /**
     * The terms value is stored as a string, not a boolean, and a null read means nothing has been
     * saved under this key yet.
     */
    public static void saveTALLENOTerms_Service(String usersetupdata) {

        SharedPreferences sharedpreferences = TallenoApplication.getInstance().getSharedPreferences(TALLENO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();

        if (usersetupdata != null) {
            editor.putString(TALLENOTerms_Service, usersetupdata);
        } else {
            editor.putString(TALLENOTerms_Service, null);
        }
        editor.commit();

    }

    public static String getTALLENOTerms_Service() {
        SharedPreferences sharedpreferences = TallenoApplication.getInstance().getSharedPreferences(TALLENO, Context.MODE_PRIVATE);
        return sharedpreferences.getString(TALLENOTerms_Service, null);
    }


    public static void saveTALLENO_MY_TALLENO_SCREENOPEN(String myfragment) {

        SharedPreferences sharedpreferences = TallenoApplication.getInstance().getSharedPreferences(TALLENO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();

        if (myfragment != null) {
            editor.putString(TALLENO_MY_TALLENO_SCREENOPEN, myfragment);
        } else {
            editor.putString(TALLENO_MY_TALLENO_SCREENOPEN, null);
        }
        editor.commit();

    }

    public static String getTALLENO_MY_TALLENO_SCREENOPEN() {
        SharedPreferences sharedpreferences = TallenoApplication.getInstance().getSharedPreferences(TALLENO, Context.MODE_PRIVATE);
        return sharedpreferences.getString(TALLENO_MY_TALLENO_SCREENOPEN, null);
    }

    public static void saveTALLENO_ME_TALLENO_SCREENOPEN(String myscreen) {

        SharedPreferences sharedpreferences = TallenoApplication.getInstance().getSharedPreferences(TALLENO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();

        if (myscreen != null) {
            editor.putString(TALLENO_ME_TALLENO_SCREENOPEN, myscreen);
        } else {
            editor.putString(TALLENO_ME_TALLENO_SCREENOPEN, null);
        }
        editor.commit();

    }

    public static String getTALLENO_ME_TALLENO_SCREENOPEN() {
        SharedPreferences sharedpreferences = TallenoApplication.getInstance().getSharedPreferences(TALLENO, Context.MODE_PRIVATE);
        return sharedpreferences.getString(TALLENO_ME_TALLENO_SCREENOPEN, null);
    }

    /**
     * clearAll removes this token along with everything else, so after a clear getDeviceToken()
     * returns null until it is saved again.
     */
    public static void saveDeviceToken(String devicetoken) {
        SharedPreferences sharedpreferences = TallenoApplication.getInstance().getSharedPreferences(TALLENO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();

        if (devicetoken != null) {
            editor.putString(TALLENO_SAVE_DeviceToken, devicetoken);
        } else {
            editor.putString(TALLENO_SAVE_DeviceToken, null);
        }
        editor.commit();
    }

    public static String getDeviceToken() {
        SharedPreferences sharedpreferences = TallenoApplication.getInstance().getSharedPreferences(TALLENO, Context.MODE_PRIVATE);
        return sharedpreferences.getString(TALLENO_SAVE_DeviceToken, null);
    }

    /**
     * Written under the "TALLENO_SUBS" key; getSubcription_pref reads the same key and returns null
     * when it is absent.
     */
    public static void save_subscription(String subcription) {
        SharedPreferences sharedpreferences = TallenoApplication.getInstance().getSharedPreferences(TALLENO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();

        if (subcription != null) {
            editor.putString(TALLENO_SUBSCRIPTION, subcription);
        } else {
            editor.putString(TALLENO_SUBSCRIPTION, null);
        }
        editor.commit();
    }

    public static String getSubcription_pref() {
        SharedPreferences sharedpreferences = TallenoApplication.getInstance().getSharedPreferences(TALLENO, Context.MODE_PRIVATE);
        return sharedpreferences.getString(TALLENO_SUBSCRIPTION, null);
    }

    /**
     * A saved topic survives until it is overwritten, saved as null, or wiped by clearAll.
     */
    public static void saveFcmTopic(String topic) {
        SharedPreferences sharedpreferences = TallenoApplication.getInstance().getSharedPreferences(TALLENO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();

        if (topic != null) {
            editor.putString(TALLENO_FCM_TOPIC, topic);
        } else {
            editor.putString(TALLENO_FCM_TOPIC, null);
        }
        editor.commit();
    }

    public static String getFcmTopic() {
        SharedPreferences sharedpreferences = TallenoApplication.getInstance().getSharedPreferences(TALLENO, Context.MODE_PRIVATE);
        return sharedpreferences.getString(TALLENO_FCM_TOPIC, null);
    }





    /**
     * Reads TALLENO_HELPERID and returns null when that key is absent.
     */
    public static String getNBHelperId() {
        SharedPreferences sharedpreferences = TallenoApplication.getInstance().getSharedPreferences(TALLENO, Context.MODE_PRIVATE);
        return sharedpreferences.getString(TALLENO_HELPERID, null);
    }
    /**
     * The value goes under TALLENO_HELPERID, a separate key from the one saveDeviceToken uses.
     */
    public static void saveNBHelperID(String helperId) {
        SharedPreferences sharedpreferences = TallenoApplication.getInstance().getSharedPreferences(TALLENO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();

        if (helperId != null) {
            editor.putString(TALLENO_HELPERID, helperId);
        } else {
            editor.putString(TALLENO_HELPERID, null);
        }
        editor.commit();
    }

    /**
     * Reads under the stored string "TALLENO_PANICSMS" and returns null when nothing is saved
     * there.
     */
    public static String getTallenoPanicSms(){
        SharedPreferences sharedpreferences = TallenoApplication.getInstance().getSharedPreferences(TALLENO, Context.MODE_PRIVATE);
        return sharedpreferences.getString(TALLENO_PANIC_SMS, null);
    }

    /**
     * This is the one instance method, so callers need
     * getSessionDataInstance().saveTallenoNoonlight(value). Its parameter named key is the value
     * that gets stored, not a key name.
     */
    public void saveTallenoNoonlight(String key){
        SharedPreferences sharedpreferences = TallenoApplication.getInstance().getSharedPreferences(TALLENO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        if (key != null) {
            editor.putString(TALLENO_NOONLIGHT, key);
        } else {
            editor.putString(TALLENO_NOONLIGHT, null);
        }
        editor.commit();
    }

    /**
     * Writes to the same key that getTallenoPanicSms reads.
     */
    public static void saveTallenoPanicsms(String panicsms) {

        SharedPreferences sharedpreferences = TallenoApplication.getInstance().getSharedPreferences(TALLENO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();

        if (panicsms != null) {
            editor.putString(TALLENO_PANIC_SMS, panicsms);
        } else {
            editor.putString(TALLENO_PANIC_SMS, null);
        }
        editor.commit();

    }


    /**
     * Removes every key in the TALLENO file, including the device token, FCM topic and helper id,
     * not just the user's session values.
     */
    public static void clearAll(){
        SharedPreferences sharedpreferences = TallenoApplication.getInstance().getSharedPreferences(TALLENO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // clear marks every key for removal, and commit writes the emptied file at once. Each
        // getter then returns null.
        editor.clear().commit();
        editor.apply();
    }

    /**
     * Returns null whenever the TALLENO_NOONLIGHT key is absent from the file.
     */
    public static String getTallenoNoonlight(){
        SharedPreferences sharedpreferences = TallenoApplication.getInstance().getSharedPreferences(TALLENO, Context.MODE_PRIVATE);
        return sharedpreferences.getString(TALLENO_NOONLIGHT, null);
    }

}
