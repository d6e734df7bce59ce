/*
 * Hosts two tabs over a ViewPager and keeps tab and page selection in step, and also offers a
 * dialog that collects help comments and a price. onCreate binds views, records the instance for
 * getInstance, wires the back arrow, adds the two tabs, styles the dividers and attaches a
 * TabEmployeedapter sized to the tab count. Tab clicks move the pager, while page swipes select
 * the tab and refresh the adapter, which rebuilds the pages. getNeedhelp_dialoguee is public and
 * builds on this activity, so other code can open it through getInstance.
 */
package com.talleno.talleno.Activity.tallenoHelper;

import android.app.AlertDialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.talleno.talleno.Activity.TallenoHomeActivity;
import com.talleno.talleno.BackendServices.SaveSharedPreferences;
import com.talleno.talleno.DataModel.AddressDataModel;
import com.talleno.talleno.R;
import com.talleno.talleno.utils.TallenoConstants;

public class TallenoHelperHome extends AppCompatActivity{

    TabLayout tabLayout;
    ViewPager viewPager;
    LatLng latLng;
    /**
     * CovidComment and Cprice receive the dialog's comment and price once both pass the empty
     * check.
     */
    private String namee,Cprice,zip,emaill,CovidComment;
    private double clog,clatt;
    private String deviceToken;

    @BindView(R.id.toolbar_activity)
    Toolbar toolbar;
    private FirebaseDatabase database;
    private DatabaseReference databaseReference;
    private AddressDataModel user_address;
     String UserUIDI,UserId,token;


    /**
     * Set in onCreate to the most recently created instance, and null until then.
     */
    private static TallenoHelperHome helperActivity;
    public static TallenoHelperHome getInstance() {
        return helperActivity;
    }

    /**
     * Kept in a field so the dialog's button listeners, created before create() is called, can
     * reach the dialog when clicked.
     */
    private AlertDialog alertDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.activity_talleno_helper_home);
        ButterKnife.bind(this);
        helperActivity =this;
        ImageView toolback = (findViewById(R.id.toolbar_back));

        toolback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the helpernaber flag is set, back behaves as the system back; otherwise the
                // home activity is asked to show its landing screen.
                if (TallenoConstants.helpernaber) {
                    onBackPressed();
                } else {
                    TallenoHomeActivity.getInstance().calllandingscreen();
                }

            }
        });
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager)findViewById(R.id.viewPager);

        // The pager adapter is sized from the tab count, so the tabs must be added before it is
        // created below. Two tabs match its two pages.
        tabLayout.addTab(tabLayout.newTab().setText("Talleno Helper"));
        tabLayout.addTab(tabLayout.newTab().setText("Your Leads"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabTextColors(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.blue)));



        // The TabLayout's first child is its strip of tab views, so dividers set on it appear
        // between the tabs.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);

        //Specify the type of dividers beteen tabs
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        //Create a drawable object
        GradientDrawable drawable = new GradientDrawable();

        //Specify color
        drawable.setColor(Color.WHITE);

        //Specify the size of the divider
        drawable.setSize(1, 1);

        //assign divider to layout
        linearLayout.setDividerPadding(10);
        // A 1-by-1 pixel white shape makes a one-pixel-wide divider, inset 10 pixels at both ends
        // by the padding set above.
        linearLayout.setDividerDrawable(drawable);

        TabEmployeedapter adapter = new TabEmployeedapter(getSupportFragmentManager(), tabLayout.getTabCount());

        viewPager.setAdapter(adapter);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Because the adapter returns POSITION_NONE, this refresh rebuilds the page views
                // every time a page is selected.
                viewPager.getAdapter().notifyDataSetChanged();
                // Selecting the tab calls setCurrentItem on the page that is already current,
                // which does not fire onPageSelected again. A tab that is already selected only
                // reaches onTabReselected, so the two listeners do not loop.
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab != null)
                    tab.select();
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions match pager positions: 0 is the helper page and 1 is the leads
                // page.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void getHelp() {
        // Only writes a log line; nothing else happens.
        Log.e("yes","yes");
    }

    /**
     * Builds and shows a non-cancelable dialog, so back presses and outside taps do not close it.
     * Only the two buttons wired below can close it.
     */
    public void getNeedhelp_dialoguee() {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(TallenoHelperHome.this);
        View view = getLayoutInflater().inflate(R.layout.layout_needhelp_dialogue, null);
        builder1.setView(view);
        builder1.setCancelable(false);

        RelativeLayout btn_yes = (RelativeLayout)view.findViewById(R.id.bt_yes);
        LinearLayout btn_no = (LinearLayout) view.findViewById(R.id.btn_no);
        Button txt_cancel = (Button)view.findViewById(R.id.txt_cancelr);
        Button mNo = (Button)view.findViewById(R.id.mNo);
        TextView name = (TextView)view.findViewById(R.id.name);
        TextView eamil = (TextView)view.findViewById(R.id.email);
        TextView contatcNo = (TextView)view.findViewById(R.id.contatcNo);
        EditText etcomments = (EditText)view.findViewById(R.id.etComments);
        EditText etprice = (EditText)view.findViewById(R.id.etPrice);
        String listText  = "Type the help you need..GROCERY"+"\n"+"PICKUP,DRIVING,OTHER HELP?";
        etcomments.setHint (listText );
        // The phone number is read from saved preferences each time the dialog opens.
        contatcNo.setText("ContactNo:          :"+ SaveSharedPreferences.getUserPhoneNumber());
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comments are checked before price, and each empty field shows its own toast
                // while the dialog stays open. Only when both fields have text is the dialog
                // closed and the two values stored.
                if (TextUtils.isEmpty (etcomments.getText().toString())){
                    Toast. makeText(getApplicationContext (), "Please enter   comments: ", Toast.LENGTH_SHORT).show();
                } else if(TextUtils.isEmpty (etprice.getText().toString())){
                    Toast. makeText(getApplicationContext (), "Please enter price : ", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is cancelled before the fields are read; the views still hold
                    // their text at that point.
                    alertDialog.cancel();
                    CovidComment = etcomments.getText().toString();
                    Cprice = etprice.getText().toString();
                }

            }
        });
        mNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without storing anything.
                alertDialog.cancel();
            }
        });
        // The click listeners read alertDialog only when tapped, so assigning it here happens
        // before any button can be used.
        alertDialog = builder1.create();
        alertDialog.show();
    }
}
