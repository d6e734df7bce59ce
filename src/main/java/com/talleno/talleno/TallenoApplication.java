package com.talleno.talleno;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Window;

import com.google.firebase.auth.PhoneAuthProvider;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/**
 * The application object: the Context behind the stored preferences, the loading dialog that the
 * screens show around their network steps, and the phone sign-in values kept between the
 * registration pages.
 */
public class TallenoApplication extends Application {

    private static TallenoApplication instance;
    private static String mVerificationId;
    private static PhoneAuthProvider.ForceResendingToken mResendToken;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Dialog loadingDialog;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static TallenoApplication getInstance() {
        return instance;
    }

    public boolean isNetwork() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Shows one modal loading dialog over the given screen; a dialog still showing is replaced.
     */
    public void openDialogLoad(Context context) {
        closeDialog();
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        loadingDialog = dialog;
        dialog.show();
    }

    /**
     * Dismisses the loading dialog, if one shows; callers call it from any thread and more than once.
     */
    public void closeDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this::closeDialog);
            return;
        }
        Dialog dialog = loadingDialog;
        loadingDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its screen has already gone
            }
        }
    }

    /**
     * The country calling code of the device's SIM or network country, without "+" ("1" for the
     * US, "91" for India); empty when the country is unknown.
     */
    public String GetCountryZipCode() {
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String iso = manager == null ? "" : manager.getSimCountryIso();
        if ((iso == null || iso.isEmpty()) && manager != null) {
            iso = manager.getNetworkCountryIso();
        }
        if (iso == null || iso.isEmpty()) {
            return "";
        }
        int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(iso.toUpperCase(Locale.US));
        return code == 0 ? "" : String.valueOf(code);
    }

    public static String getmVerificationId() {
        return mVerificationId;
    }

    public static void setmVerificationId(String verificationId) {
        mVerificationId = verificationId;
    }

    public static PhoneAuthProvider.ForceResendingToken getmResendToken() {
        return mResendToken;
    }

    public static void setmResendToken(PhoneAuthProvider.ForceResendingToken resendToken) {
        mResendToken = resendToken;
    }
}
