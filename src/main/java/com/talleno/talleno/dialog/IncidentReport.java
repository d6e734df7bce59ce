/*
 * Shows a full-screen popup of incident categories and emergency-call buttons, plus dialogs for
 * typing a report and for dialling police. The constructor inflates the popup and builds the
 * warning dialog, both call dialogs and the description dialog. It then attaches one shared click
 * listener to the popup's views, starts a GeoFire lookup of the user's stored position and
 * resolves the local police number from the location's postal code. Picking a category sets Type
 * and opens the description dialog, whose Post button passes the description, Type and the
 * constructor's location to TallenoHomeActivity. setLifecycleOwner registers onDestroy, which
 * closes the popup and removes the database listener.
 */
package com.talleno.talleno.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.LocationCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.talleno.talleno.Activity.TallenoHomeActivity;
import com.talleno.talleno.BackendServices.SaveSharedPreferences;
import com.talleno.talleno.R;
import com.talleno.talleno.utils.TallenoConstants;

import java.util.List;
import java.util.Locale;

public class IncidentReport  implements LifecycleObserver {
    /**
     * Incident category picked in the popup. It is empty until a category is tapped, and it is
     * sent with the description when Post is tapped.
     */
    String Type="";
    /**
     * Must be an Activity, because the call buttons cast it to request the call permission. It
     * also serves the dialogs, geocoding and toasts.
     */
    Context context;
    /**
     * Both call dialogs use the dialog_call_police layout; the first dials the local number and
     * the second dials 112.
     */
    Dialog callpolicedialogue,callpoilicedialogue_europe;
    /**
     * Number labels: txt_call is set by callPolicepostalCode, and txt_call_europe is fixed to 112.
     */
    TextView txt_call,txt_call_europe;
    /**
     * Number for the local call dialog. It is null until callPolicepostalCode sets it from the
     * database or to 911, and while it is null the call button dials 911.
     */
    String CallPoilce;
    /**
     * Request code of the call permission, asked for when a call button is tapped without it.
     */
    private static final int CALL_PHONE_CODE = 105;
    /**
     * The police number's entry and its listener, removed in onDestroy.
     */
    private DatabaseReference policeRef;
    private ValueEventListener policeListener;
    /**
     * Each constructor call stores its new instance here, so getInstance returns the latest popup,
     * or null before any is built.
     */
    public static IncidentReport incidentReport;
    /**
     * Null if the service lookup returns nothing; the constructor and setLayout then skip
     * inflating.
     */
    private LayoutInflater layoutInflater;
    private View blankView;
    /**
     * Replaced by a fresh window around blankView on every show call.
     */
    private PopupWindow blankWindow;
    private LifecycleOwner lifecycleOwner;
    /**
     * Style passed to the popup's setAnimationStyle. The value -1 selects the platform default
     * animation until setAnimation picks a style.
     */
    private int animation = -1;
    /**
     * When not -1, it overrides animation in both show methods.
     */
    private int animationStyle = -1;
    /**
     * Set by show and cleared by dismiss, so a second show while the popup is open does nothing.
     */
    private boolean isShowing = false;
    /**
     * Description entry dialog, and the warning shown when Post is tapped with a blank
     * description.
     */
    Dialog AddDescription,descriptionalert;
    /**
     * Single listener for every tappable view in the popup, dispatched by view id.
     */
    View.OnClickListener myListner;

    /**
     * Returns the instance stored by the latest constructor call; it never creates one.
     */
    public static IncidentReport getInstance(){
        return incidentReport;
    }

    /**
     * location is used both for posting reports and for finding the police number. If it is null,
     * Post shows a toast instead of sending, and the local number is 911.
     */
    public IncidentReport(Context context,int layoutResId,LatLng location) {
        this.context=context;
        incidentReport=this;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (layoutInflater != null)
        {
            // Inflated without a parent, so the PopupWindow's width and height decide the size.
            blankView = layoutInflater.inflate(layoutResId, null);
            blankWindow = new PopupWindow(blankView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        // Warning dialog whose OK button only closes it.
        descriptionalert=new Dialog(this.context);
        descriptionalert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        descriptionalert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        descriptionalert.setContentView(R.layout.dialog_warning_description);
        LinearLayout btn_ok=descriptionalert.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                descriptionalert.cancel();
            }
        });


        // Dialog for calling the local police number
        callpolicedialogue=new Dialog(this.context);
        callpolicedialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
        callpolicedialogue.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        callpolicedialogue.setContentView(R.layout.dialog_call_police);

        LinearLayout btn_call = (LinearLayout) callpolicedialogue.findViewById(R.id.btn_call);
        // Cancel closes the dialog without dialling.
        RelativeLayout bt_cancel=callpolicedialogue.findViewById(R.id.bt_cancel);
        txt_call = (TextView) callpolicedialogue.findViewById(R.id.txt_call);

        btn_call.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // ACTION_CALL needs CALL_PHONE, so without that permission the click asks for it
                // and returns early: nothing is dialled and the dialog stays open.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // The permission result goes to the activity with request code 105.
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_CODE);
                    return;
                }
                // No local number has been found yet.
                if(CallPoilce==null)
                {try {
                    context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "911")));
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "911")));
                }



                }
                else {
                    // A local number is dialled; the dialog closes after either branch.
                    context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + CallPoilce)));}callpolicedialogue.cancel();
            }
        });bt_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            callpolicedialogue.cancel();
            }
        });
        // Dialog for calling the European emergency number
        callpoilicedialogue_europe=new Dialog(this.context);
        callpoilicedialogue_europe.requestWindowFeature(Window.FEATURE_NO_TITLE);
        callpoilicedialogue_europe.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        callpoilicedialogue_europe.setContentView(R.layout.dialog_call_police);

        LinearLayout btn_call_europe = (LinearLayout) callpoilicedialogue_europe.findViewById(R.id.btn_call);
        RelativeLayout bt_cancel_europe=callpoilicedialogue_europe.findViewById(R.id.bt_cancel);
        txt_call_europe = (TextView) callpoilicedialogue_europe.findViewById(R.id.txt_call);
        // The European dialog's label is fixed, while the local dialog's label follows CallPoilce.
        txt_call_europe.setText("112");
        btn_call_europe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            // Always dials 112, once the call permission is held; without it the click asks for it
            // and the dialog stays open.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_CODE);
                return;
            }
            if(CallPoilce==null)
            {try {
                context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "112")));
            }
            catch (Exception ex) {
                ex.printStackTrace();
                context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "112")));
            }



            }
            else {
                context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "112")));}
            callpoilicedialogue_europe.cancel();
            }
        });
        bt_cancel_europe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                callpoilicedialogue_europe.cancel();
            }
        });




        // Look up the user's stored location and keep it for posting incidents
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("userLocations");
        // Firebase keeps this node synced into its local cache even with no listener attached.
        ref.keepSynced(true);

        GeoFire geoFire = new GeoFire(ref);

        // Asynchronous lookup of the current user's GeoFire entry. The coordinates go into
        // TallenoConstants for later incident posts, so they may be unset when the popup is first
        // used.
        geoFire.getLocation(SaveSharedPreferences.getUIDI(), new LocationCallback() {
            @Override
            public void onLocationResult(String key, GeoLocation location) {
                // A null location means the user has no GeoFire entry, and nothing is stored.
                if (location != null){
                    try {
                        Geocoder gcd = new Geocoder(context, Locale.getDefault());
                        // Geocoding runs before the coordinates are stored, so if it throws,
                        // TallenoConstants keeps its earlier values.
                        List<Address> addresses = gcd.getFromLocation(location.latitude,location.longitude, 1);
                        Log.e("LAT/LONG INCIDENTREPORT",String.valueOf(location.latitude));
                        Log.e("LAT/LONG",String.valueOf(location.longitude));
                        // Kept for posts made elsewhere; the Post button in this class sends the
                        // constructor's location instead.
                        TallenoConstants.latforpost=location.latitude;
                        TallenoConstants.longforpost=location.longitude;
                        Log.e("LAT/LONG INCIDENTREPORT",String.valueOf(TallenoConstants.latforpost));
                        Log.e("LAT/LONG",String.valueOf(TallenoConstants.longforpost));
                        // An empty geocoder result throws here, after the coordinates are already
                        // stored.
                        Address address = addresses.get(0);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    System.out.println(String.format("There is no location for key %s in GeoFire", key));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // The error is only printed, and the stored coordinates stay as they were.
                System.err.println("There was an error getting the GeoFire location: " + databaseError);
            }
        });




        // Dialog for entering the incident description
        AddDescription = new Dialog(this.context);
        AddDescription.setContentView(R.layout.dialogue_description);
        WindowManager.LayoutParams lp = AddDescription.getWindow().getAttributes();
        // Places the description dialog along the bottom edge at full width.
        lp.gravity = Gravity.BOTTOM;
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        Button btn_post = (Button) AddDescription.findViewById(R.id.post);
        Button bt_cancel1 = (Button) AddDescription.findViewById(R.id.txt_cancel);
        EditText et_description = (EditText) AddDescription.findViewById(R.id.et_description);
        // Shows the chosen category's label, set by myListner before the dialog opens.
        TextView tv_type = (TextView) AddDescription.findViewById(R.id.tv_Type);
        bt_cancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddDescription.cancel();

            }
        });
        // Post closes everything only for non-blank text, then sends the report. For example, "  "
        // trims to length 0, so the warning appears and nothing is sent. "car parked" closes both
        // dialogs and the popup and is sent with Type.
        btn_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String des=et_description.getText().toString();
                if(et_description.getText().toString().trim().length()>0){
                AddDescription.cancel();
                descriptionalert.cancel();
                dismiss();}
                else
                {  descriptionalert.show();}

                if(des.trim().length()==0||des.equalsIgnoreCase(""))
                {

                }
                else {
                    try {
                        // location is the constructor argument captured by this listener; without
                        // it the report is not sent and a toast says so.
                        if(location!=null){
                            Log.e("latlonggsgsg",location.toString());
                        // Any exception here, including one from the activity lookup, is shown as
                        // a toast with its text.
                        TallenoHomeActivity.getInstance().CreatedIncidents(des,Type,location);
                    }
                        else
                        {  Toast toast = Toast.makeText(context, "Unable to get current location, check GPRS connection", Toast.LENGTH_LONG);
                            toast.show();}
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        Toast toast = Toast.makeText(context,e.toString(), Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
        });
        myListner = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    // Each category case sets the label and Type and opens the description dialog.
                    // Type is read only when Post is tapped, so its order relative to show() does
                    // not matter.
                    case R.id.suspiciousvehicle:
                        tv_type.setText("Suspicious Vehicle");
                        AddDescription.show();
                        Type="Suspicious Vehicle";
                        break;
                    case R.id.suspicious_Person:
                        tv_type.setText("Suspicious Person");
                        AddDescription.show();
                        Type="Suspicious Person";
                        break;
                    case R.id.Lost_Found_Pet:
                        tv_type.setText("Suspicious Animal");
                        AddDescription.show();
                        Type="Lost / Found Pet";
                        break;
                    case R.id.House_break_in:
                        tv_type.setText("House Break-In");
                        Type="House Break-In";
                        AddDescription.show();
                        break;
                    case R.id.Car_vandalism:
                        tv_type.setText("Car vandalism");
                        Type="Car vandalism";
                        AddDescription.show();
                        break;
                    case R.id.Theft_Robbery:
                        tv_type.setText("Theft / Robbery");
                        Type="Theft / Robbery";
                        AddDescription.show();
                        break;
                    case R.id.Violence_Assault:
                        tv_type.setText("Violence / Assault");
                        Type="Violence / Assault";
                        AddDescription.show();
                        break;
                    case R.id.Hit_Run:
                        tv_type.setText("Hit & Run");
                        Type="Hit & Run";
                        AddDescription.show();
                        break;
                    case R.id.suspicious_activity:
                        tv_type.setText("Suspicious Activity");
                        Type="Suspicious Activity";
                        AddDescription.show();
                        break;
                    // The two call rows open the local and European call dialogs, and im_close
                    // hides the popup.
                    case R.id.lay_call:
                        callpolicedialogue.show();
                        break;
                    case R.id.lay1_call:
                        callpoilicedialogue_europe.show();
                        break;
                    case R.id.im_close:
                        dismiss();
                        break;
                }
            }
        };

        // The constructor's layout must contain every one of these ids, because each view gets a
        // listener without a null check.
        ImageView btn_close = (ImageView) blankView.findViewById(R.id.im_close);
        LinearLayout lay_call = (LinearLayout) blankView.findViewById(R.id.lay_call);
        LinearLayout lay1_call = (LinearLayout) blankView.findViewById(R.id.lay1_call);
        LinearLayout lay_suspicious=blankView.findViewById(R.id.suspiciousvehicle);
        LinearLayout lay_sp=blankView.findViewById(R.id.suspicious_Person);
        LinearLayout lay_sa=blankView.findViewById(R.id.suspicious_activity);
        LinearLayout lay_lf=blankView.findViewById(R.id.Lost_Found_Pet);
        LinearLayout lay_hb=blankView.findViewById(R.id.House_break_in);
        LinearLayout lay_vandalism=blankView.findViewById(R.id.Car_vandalism);
        LinearLayout lay_theft=blankView.findViewById(R.id.Theft_Robbery);
        LinearLayout lay_violence=blankView.findViewById(R.id.Violence_Assault);
        LinearLayout hit=blankView.findViewById(R.id.Hit_Run);
        lay_suspicious.setOnClickListener(myListner);
        lay_sp.setOnClickListener(myListner);
        lay_sa.setOnClickListener(myListner);
        lay_lf.setOnClickListener(myListner);
        lay_hb.setOnClickListener(myListner);
        lay_vandalism.setOnClickListener(myListner);
        lay_theft.setOnClickListener(myListner);
        lay_violence.setOnClickListener(myListner);
        hit.setOnClickListener(myListner);
        btn_close.setOnClickListener(myListner);
        lay_call.setOnClickListener(myListner);
        lay1_call.setOnClickListener(myListner);
        // Runs last because it writes txt_call, which is found in the call dialog built above.
        callPolicepostalCode(location);
    }


    /**
     * Resolves CallPoilce and its label. No location, a geocoder failure or no postal code gives
     * 911; otherwise the value at police/<postal code> is used, or 911 if that entry is empty. For
     * example, an entry holding 100 makes the local Call button dial tel:100.
     */
    private void callPolicepostalCode(LatLng latLng){
        if(latLng!=null) {{
            Geocoder gcd = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = null;
            try {
                // On an exception addresses stays null, which leads to the 911 fallback below.
                addresses = gcd.getFromLocation(latLng.latitude, latLng.longitude, 1);
            } catch (Exception ex) {
                Log.e("", "Error in getting address for the location");
            }
            String postalCode = null;
            if (addresses != null && !addresses.isEmpty()) {
                postalCode = addresses.get(0).getPostalCode();
            }
            Log.e("postalCode", "postalCode :- " + postalCode);
            // Without a postal code fall back to the default number
            if (postalCode == null) {
                CallPoilce = "911";
                txt_call.setText(CallPoilce);
                return;
            }

            // addValueEventListener keeps listening, so later changes to this entry update the
            // number until the owner is destroyed.
            policeRef = FirebaseDatabase.getInstance().getReference("police").child(postalCode);
            // The listener is stored in a field in the same step, so onDestroy can remove it.
            policeRef.addValueEventListener(policeListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() != null) {
                        CallPoilce = dataSnapshot.getValue(String.class);
                        txt_call.setText(CallPoilce);

                    } else {
                        CallPoilce = "911";
                        txt_call.setText(CallPoilce);

                    }
                }

                // On cancellation CallPoilce keeps its current value; if it is still null, the
                // Call button dials 911.
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
        }
        else{
            // There is no location to geocode, so the default number is used straight away.
            CallPoilce = "911";
            txt_call.setText(CallPoilce);
        }
    }

    /**
     * Must be called for onDestroy to run, because this is what registers the object with the
     * owner's lifecycle.
     */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * Opens a new popup sized to the anchor's measured width and height, so an anchor not yet
     * measured gives a zero-sized popup.
     */
    public void show(View anchoredView) {
        if (!isShowing()){
            blankWindow = new PopupWindow(blankView, anchoredView.getMeasuredWidth(), anchoredView.getMeasuredHeight());

            // animationStyle, when set, replaces the style applied from animation.
            blankWindow.setAnimationStyle(animation);

            if (animationStyle != -1){
                blankWindow.setAnimationStyle(animationStyle);
            }
            // Centered in the anchor's window and shifted vertically by the anchor's height.
            blankWindow.showAtLocation(anchoredView, Gravity.CENTER, 0,anchoredView.getHeight());
            isShowing = true;
        }
    }

    /**
     * Same as show(View), except the new window fills the parent instead of matching the anchor.
     */
    public void show(View anchoredView, int xOffset, int yOffset) {
        if (!isShowing()){
            blankWindow = new PopupWindow(blankView,
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            blankWindow.setAnimationStyle(animation);

            if (animationStyle != -1){
                blankWindow.setAnimationStyle(animationStyle);
            }

            blankWindow.showAtLocation(anchoredView, Gravity.CENTER, 0,anchoredView.getHeight());
            isShowing = true;
        }
    }

    /**
     * Closes the popup only if show marked it open, so repeated calls do nothing.
     */
    public void dismiss() {
        if (isShowing) {
            blankWindow.dismiss();
            isShowing = false;
        }
    }

    /**
     * Swaps the content used by the next show. The new view gets none of the listeners the
     * constructor attached, and an open popup keeps its old view.
     */
    public void setLayout(int layoutResId){
        if (layoutInflater != null){
            blankView = layoutInflater.inflate(layoutResId, null);
        }
    }

    /**
     * Only FADE_IN is mapped; any other value, including null, leaves animation unchanged.
     */
    public void setAnimation(BlankSpaceAnimation animation){
        if (animation == BlankSpaceAnimation.FADE_IN){
            this.animation = R.style.BlankAnimationFadeIn;
        }
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Dismisses the popup so the window does not outlive the owner's activity, and stops the
     * police number's listener.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(){
        if (isShowing()){
            blankWindow.dismiss();
        }
        // policeListener is assigned only together with policeRef, so policeRef is non-null here.
        if (policeListener != null) {
            policeRef.removeEventListener(policeListener);
        }
    }

 }
