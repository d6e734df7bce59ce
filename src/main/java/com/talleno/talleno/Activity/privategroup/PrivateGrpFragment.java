/*
 * Shows the user's private panic group and the people near them, in two tabbed lists inside one
 * fragment. Member ids are read once from the user's privateGroups members node, and each id is
 * then resolved to a profile under users. Nearby people come from a two-step GeoFire lookup: first
 * the user's own stored point under userLocations, then a 5.0 radius query around it, with one
 * profile read per key found. Two flags decide which tab a click may switch to, and
 * TallenoConstants.discovernabers picks the starting tab in onViewCreated and again in onResume. A
 * static field exposes the latest instance so other screens can remove members, switch tabs or
 * send chat notifications.
 */
package com.talleno.talleno.Activity.privategroup;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.firebase.geofire.LocationCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.talleno.talleno.Activity.TallenoHomeActivity;
import com.talleno.talleno.Activity.PhoneContactsActivity;
import com.talleno.talleno.Activity.chatActivity.ChatActivity;
import com.talleno.talleno.BackendServices.SaveSharedPreferences;
import com.talleno.talleno.DataModel.MeDataModel;
import com.talleno.talleno.R;
import com.talleno.talleno.utils.TallenoConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PrivateGrpFragment extends Fragment {

    /**
     * Set in onCreateView to the instance whose view was made last, so it is null until a view has
     * been created. getInstance returns it as is.
     */
    public static PrivateGrpFragment privateGrpFragment;

    public static PrivateGrpFragment getInstance() {
        return privateGrpFragment;
    }

    /**
     * Both arguments are ignored, so the fragment gets no arguments bundle and behaves the same as
     * one built directly.
     */
    public static PrivateGrpFragment newInstance(String name, String title) {
        PrivateGrpFragment fragment = new PrivateGrpFragment();
        return fragment;
    }

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.rl_toolbar)
    RelativeLayout rl_toolbar;

    @BindView(R.id.search)
    SearchView search;

    @BindView(R.id.recycler_view_mynabers)
    RecyclerView recycler_view_mynabers;

    @BindView(R.id.recycler_view_nearbynabers)
    RecyclerView recycler_view_nearbynabers;

    /**
     * Not bound by ButterKnife. setActionBar looks it up inside the toolbar, so it is null until
     * that runs, and every setText on it must come after setActionBar.
     */
    TextView text_title;

    @BindView(R.id.fabaddnabers)
    FloatingActionButton fabaddnabers;

    @BindView(R.id.tvAddmynabers)
    TextView tvAddmynabers;

    @BindView(R.id.tv_NearbyNabers)
    TextView tv_NearbyNabers;

    @BindView(R.id.lay_NearbyNabers)
    LinearLayout lay_NearbyNabers;

    @BindView(R.id.lay_my_nabers)
    LinearLayout lay_my_nabers;

    @BindView(R.id.lay_hint)
    LinearLayout lay_hint;

    @BindView(R.id.type_menu_camera)
    LinearLayout type_menu_camera;

    @BindView(R.id.fabMyGroupChat)
    FloatingActionButton fabMyGroupChat;

    @BindView(R.id.tvMyGroupChat)
    TextView tvMyGroupChat;

    @BindView(R.id.tv_my_nabers)
    TextView tv_my_nabers;

    @BindView(R.id.fabInviteApp)
    FloatingActionButton fabInviteApp;

    @BindView(R.id.fabShareApp)
    FloatingActionButton fabShareApp;

    @BindView(R.id.invite_group)
    LinearLayout invite_group;

    @BindView(R.id.tvMyInviteApp)
    TextView tvMyInviteApp;

    @BindView(R.id.invite_button)
    Button invite_button;

    @BindView(R.id.mynaber_count)
    TextView mynaber_count;

    @BindView(R.id.share_link)
    ImageView share_link;


    /**
     * Backs mAdapter. When it is not empty, index 0 holds the "My group chat" entry, which has
     * only a name, and the group member profiles follow in the order their reads return.
     */
    ArrayList<MeDataModel> listData = new ArrayList<>();
    /**
     * Backs nearbyMynaberAdapter. loadNearByMe fills it, replacing an entry that has the same id
     * and re-sorting after each add.
     */
    ArrayList<MeDataModel> nearbyuser = new ArrayList<>();
    public static final String TAG = "PrivateGrpFragment";
    /**
     * Holds the nearby list's layout-manager state, captured and restored once in onViewCreated.
     */
    private Parcelable recyclerViewState;

    FirebaseDatabase database;
    public PrivateGrpAdapter mAdapter;
    public PrivateGrpNabersAdapter nearbyMynaberAdapter;
    String UserId;
    String token;

    /**
     * Exactly one of these two is true at any time. isMyTallenoClick true means the nearby tab is
     * showing, so a click on the my-group tab may switch. isNearByTallenoClick true means the
     * reverse. Every tab switch flips both.
     */
    public boolean isMyTallenoClick=false;
    public boolean isNearByTallenoClick=true;

    @Override
    public void onResume() {
        // onResume runs after onViewCreated, so text_title and the bound views are already set by
        // the time this body uses them.
        Log.e("FragmentClose","FragmentClose");
        // In discover mode the nearby-tab layout is applied again on every resume. This also puts
        // the screen back after returning from another activity, such as the contacts picker.
        if( TallenoConstants.discovernabers){
            Log.e("nearby","nearby");
            text_title.setText("Nabers near you");
            isMyTallenoClick=true;
            isNearByTallenoClick=false;
            fabMyGroupChat.setVisibility(View.GONE);
            tvMyGroupChat.setVisibility(View.GONE);
            tvAddmynabers.setVisibility(View.GONE);
            fabaddnabers.setVisibility(View.GONE);
            call_tooltip();
            fabInviteApp.setVisibility(View.VISIBLE);
            tvMyInviteApp.setVisibility(View.VISIBLE);
            recycler_view_nearbynabers.setVisibility(View.VISIBLE);
            recycler_view_mynabers.setVisibility(View.GONE);
            lay_NearbyNabers.setVisibility(View.VISIBLE);
            lay_my_nabers.setVisibility(View.GONE);
            mynaber_count.setVisibility(View.VISIBLE);
            tv_my_nabers.setTextColor(getActivity().getResources().getColor(R.color.my_talleno_color1));
            tv_NearbyNabers.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));

            lay_NearbyNabers.setBackground(getResources().getDrawable(R.drawable.layout_mynabers_nearbynabers_shape));
            lay_my_nabers.setBackground(getResources().getDrawable(R.drawable.layout_mynabers_mynabers_white_shape));
            // nearbyuser fills asynchronously. On the first resume it is often still empty, which
            // shows the invite panel, and the nearby callback later hides that panel once an entry
            // arrives.
            if(nearbyuser.size() == 0) {
                recycler_view_nearbynabers.setVisibility(View.GONE);
                invite_group.setVisibility(View.VISIBLE);
                fabaddnabers.setVisibility(View.VISIBLE);
            }else{
                recycler_view_nearbynabers.setVisibility(View.VISIBLE);
                invite_group.setVisibility(View.GONE);
                fabaddnabers.setVisibility(View.VISIBLE);
            }


        }

        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_private_grp, container, false);
        // Every BindView field stays null until this bind, so no bound view may be touched before
        // this line.
        ButterKnife.bind(this, view);

        privateGrpFragment = this;
        // Sets the SearchView background to white.
        search.setBackgroundColor(Color.WHITE);

        /*Start Hint*/

        mTooltip = (LinearLayout) view.findViewById(R.id.lay_hint_two);
        // The tooltip views are looked up by hand. call_tooltip and call_tooltip_one only swap
        // which arrow shows and the text, and they schedule the hide.
        mtoolTip_text = (TextView) view.findViewById(R.id.tt_text);
        mUparrow = (ImageView)view.findViewById(R.id.up_arrow);
        mFliparrow = (ImageView)view.findViewById(R.id.flip_arrow);

        return view;
    }
    private LinearLayout mTooltip;
    private ImageView mUparrow;
    private ImageView mFliparrow;
    private TextView mtoolTip_text;

    /**
     * Shows the up-arrow variant with its own text and hides the tooltip after 4000 ms. It does
     * not make mTooltip visible, so the new content appears only if the tooltip is already
     * showing.
     */
    private void call_tooltip_one(){
        mUparrow.setVisibility(View.VISIBLE);
        mFliparrow.setVisibility(View.INVISIBLE);
        mtoolTip_text.setText("Click on the name of the person to add them to your private  group");
        // new Handler() binds to the looper of the calling thread, so this has to run on the main
        // thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mTooltip.setVisibility(View.INVISIBLE);
            }
        }, 4000L);
    }

    /**
     * Casts the host to AppCompatActivity, so the fragment needs such a host. It installs the
     * fragment's toolbar as the action bar, with an up arrow and no built-in title, and tints the
     * navigation icon white.
     */
    public void setActionBar() {
        AppCompatActivity activity = ((AppCompatActivity) getActivity());
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        // text_title is looked up here, which is why onViewCreated calls this method before
        // setting any title.
        text_title = (TextView) toolbar.findViewById(R.id.text_title);
        toolbar.getNavigationIcon().setColorFilter(this.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("FragmentClose","FragmentClose");
                // The up arrow asks the home activity to show its landing screen instead of
                // popping the fragment back stack.
                TallenoHomeActivity.getInstance().calllandingscreen();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come first: it assigns text_title, which the code below writes to in both branches.
        setActionBar();

        // This is a first-open check. On the very first open the hint layout stays visible and the
        // flag is stored, and on every later open a stored value exists, so the hint is hidden.
        if (SaveSharedPreferences.getTALLENO_ME_TALLENO_SCREENOPEN() != null){
            lay_hint.setVisibility(View.GONE);
        }else {
            SaveSharedPreferences.getSessionDataInstance().saveTALLENO_ME_TALLENO_SCREENOPEN("Opened");
        }

        // UserId is the key for the privateGroups path and for the GeoFire lookup, so both loads
        // below depend on it.
        UserId = TallenoHomeActivity.getInstance().checkAuthUserId();
        token = SaveSharedPreferences.getSessionDataInstance().getDeviceToken();
        database = FirebaseDatabase.getInstance();
        // The adapters hold the same list objects the loaders change, so notifyDataSetChanged is
        // enough to show updates.
        mAdapter = new PrivateGrpAdapter(getActivity(), listData);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recycler_view_mynabers.setLayoutManager(mLayoutManager);
        recycler_view_mynabers.setItemAnimator(new DefaultItemAnimator());

        //now adding the adapter to recyclerview
        recycler_view_mynabers.setAdapter(mAdapter);
        recycler_view_mynabers.setVisibility(View.VISIBLE);

        nearbyMynaberAdapter = new PrivateGrpNabersAdapter(getActivity(), nearbyuser);

        RecyclerView.LayoutManager nearbymyLayoutManager = new LinearLayoutManager(getActivity());
        recycler_view_nearbynabers.setLayoutManager(nearbymyLayoutManager);
        recycler_view_nearbynabers.setItemAnimator(new DefaultItemAnimator());

        //now adding the adapter to recyclerview
        recycler_view_nearbynabers.setAdapter(nearbyMynaberAdapter);
        // The state is captured and restored on the same layout manager before any item exists.
        // The nearby list then starts hidden until the branch below decides.
        recyclerViewState = recycler_view_nearbynabers.getLayoutManager().onSaveInstanceState();
        recycler_view_nearbynabers.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        recycler_view_nearbynabers.setVisibility(View.GONE);

        text_title.setText("My Panic Group");
        // A view made again, back from the back stack, lists the members afresh.
        listData.clear();
        // Both loads return at once and fill their lists later. The branch below therefore judges
        // visibility on lists that are usually still empty, and the nearby callback re-applies
        // visibility itself.
        loadMynamber();
        loadNearByMe();
        // discovernabers picks the starting tab: nearby people with the tooltip, or the panic
        // group with the add button.
        if( TallenoConstants.discovernabers){
            Log.e("nearby","nearby");
            call_tooltip();
            text_title.setText("Nabers near you");
            isMyTallenoClick=true;
            isNearByTallenoClick=false;
            fabInviteApp.setVisibility(View.VISIBLE);
            tvMyInviteApp.setVisibility(View.VISIBLE);
            recycler_view_nearbynabers.setVisibility(View.VISIBLE);
            recycler_view_mynabers.setVisibility(View.GONE);
            lay_NearbyNabers.setVisibility(View.VISIBLE);
            lay_my_nabers.setVisibility(View.GONE);
            fabMyGroupChat.setVisibility(View.GONE);
            tvMyGroupChat.setVisibility(View.GONE);
            mynaber_count.setVisibility(View.VISIBLE);
            tv_my_nabers.setTextColor(getActivity().getResources().getColor(R.color.my_talleno_color1));
            tv_NearbyNabers.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));

            lay_NearbyNabers.setBackground(getResources().getDrawable(R.drawable.layout_mynabers_nearbynabers_shape));
            lay_my_nabers.setBackground(getResources().getDrawable(R.drawable.layout_mynabers_mynabers_white_shape));
            if(nearbyuser.size() == 0) {
                recycler_view_nearbynabers.setVisibility(View.GONE);
                invite_group.setVisibility(View.VISIBLE);
            }else{
                recycler_view_nearbynabers.setVisibility(View.VISIBLE);
                invite_group.setVisibility(View.GONE);
            }
        } else {
            Log.e("mygrp","mygrp");
            // In the panic-group branch the tooltip is hidden and the flags are set so that a tap
            // on the nearby tab is the next allowed switch.
            mTooltip.setVisibility(View.INVISIBLE);
            text_title.setText("Panic Group");
            recycler_view_nearbynabers.setVisibility(View.GONE);
            recycler_view_mynabers.setVisibility(View.VISIBLE);
            mynaber_count.setVisibility(View.GONE);
            tv_my_nabers.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
            tv_NearbyNabers.setTextColor(getActivity().getResources().getColor(R.color.my_talleno_color1));
            lay_my_nabers.setBackground(getResources().getDrawable(R.drawable.layout_mynabers_mynabers_shape));
            lay_NearbyNabers.setBackground(getResources().getDrawable(R.drawable.layout_mynabers_naerbynaber_white_shape));

            isMyTallenoClick = false;
            isNearByTallenoClick = true;
            invite_group.setVisibility(View.GONE);
            fabaddnabers.setVisibility(View.VISIBLE);
            tvAddmynabers.setVisibility(View.VISIBLE);
            tv_my_nabers.setVisibility(View.VISIBLE);
            fabInviteApp.setVisibility(View.GONE);
            tvMyInviteApp.setVisibility(View.INVISIBLE);

        }
        // Opens the group chat. The user's own stored UIDI is passed as OtherUserId, with the
        // GroupChat chat type and a comesat value of 1.
        fabMyGroupChat.setOnClickListener(v -> {
            String Id = SaveSharedPreferences.getSessionDataInstance().getUIDI();
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("UserName","My group chat");
            intent.putExtra("OtherUserId",Id);
            intent.putExtra("chattype",ChatActivity.GroupChat);
            intent.putExtra("comesat",1);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        });
        // The add button switches to the nearby tab, shows the tooltip pointing at it and hides
        // itself. It uses the same steps as the discover branch above.
        fabaddnabers.setOnClickListener(v -> {
            text_title.setText("Nabers near you");
            isMyTallenoClick = true;
            isNearByTallenoClick = false;
            fabMyGroupChat.setVisibility(View.GONE);
            tvMyGroupChat.setVisibility(View.GONE);
            fabaddnabers.setVisibility(View.GONE);
            tvAddmynabers.setVisibility(View.GONE);
            call_tooltip();
            fabInviteApp.setVisibility(View.VISIBLE);
            tvMyInviteApp.setVisibility(View.VISIBLE);
            recycler_view_nearbynabers.setVisibility(View.VISIBLE);
            recycler_view_mynabers.setVisibility(View.GONE);
            lay_NearbyNabers.setVisibility(View.VISIBLE);
            lay_my_nabers.setVisibility(View.GONE);
            mynaber_count.setVisibility(View.VISIBLE);
            tv_my_nabers.setTextColor(getActivity().getResources().getColor(R.color.my_talleno_color1));
            tv_NearbyNabers.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));

            lay_NearbyNabers.setBackground(getResources().getDrawable(R.drawable.layout_mynabers_nearbynabers_shape));
            lay_my_nabers.setBackground(getResources().getDrawable(R.drawable.layout_mynabers_mynabers_white_shape));
            if(nearbyuser.size() == 0) {
                recycler_view_nearbynabers.setVisibility(View.GONE);
                invite_group.setVisibility(View.VISIBLE);
            }else{
                recycler_view_nearbynabers.setVisibility(View.VISIBLE);
                invite_group.setVisibility(View.GONE);
            }

        });
        // The method reference fits because shareLongDynamicLink takes a View, which matches
        // View.OnClickListener.
        fabShareApp.setOnClickListener(this::shareLongDynamicLink);

        fabInviteApp.setOnClickListener(v -> {

            // Opens the phone contacts screen. invite_button below does the same from the
            // empty-state panel.
            Intent intent = new Intent(getActivity(), PhoneContactsActivity.class);
            startActivity(intent);

        });
        // Acts only while the nearby tab is showing and isMenuOpen is false. Inside this class
        // isMenuOpen is only set at its declaration.
        lay_my_nabers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMyTallenoClick && !isMenuOpen) {
                    Log.e("yes", "yes");
                    isMyTallenoClick = true;
                    isNearByTallenoClick = false;
                    lay_my_nabers.setVisibility(View.VISIBLE);
                    text_title.setText("Panic Group");
                    tv_my_nabers.setText("Panic Group");
                    fabaddnabers.setVisibility(View.VISIBLE);
                    tvAddmynabers.setVisibility(View.VISIBLE);
                    tv_my_nabers.setVisibility(View.VISIBLE);
                    fabInviteApp.setVisibility(View.GONE);
                    tvMyInviteApp.setVisibility(View.INVISIBLE);

                    recycler_view_nearbynabers.setVisibility(View.GONE);
                    recycler_view_mynabers.setVisibility(View.VISIBLE);
                    mynaber_count.setVisibility(View.GONE);
                    // Hides the nearby tab layout. The nearby-tab click handler does not make it
                    // visible again.
                    lay_NearbyNabers.setVisibility(View.GONE);
                    tv_my_nabers.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
                    tv_NearbyNabers.setTextColor(getActivity().getResources().getColor(R.color.my_talleno_color1));

                    lay_my_nabers.setBackground(getResources().getDrawable(R.drawable.layout_mynabers_mynabers_shape));
                    lay_NearbyNabers.setBackground(getResources().getDrawable(R.drawable.layout_mynabers_naerbynaber_white_shape));

                    // After this switch the next allowed tap is on the nearby tab.
                    isMyTallenoClick = false;
                    isNearByTallenoClick = true;
                    invite_group.setVisibility(View.GONE);
                }
            }
        });

        lay_NearbyNabers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the reverse switch, guarded the same way. The empty check picks between
                // the list and the invite panel.
                if (isNearByTallenoClick && !isMenuOpen) {
                    text_title.setText("Nabers near you");
                    isMyTallenoClick = true;
                    isNearByTallenoClick = false;
                    fabInviteApp.setVisibility(View.VISIBLE);
                    tvMyInviteApp.setVisibility(View.VISIBLE);
                    recycler_view_nearbynabers.setVisibility(View.VISIBLE);
                    recycler_view_mynabers.setVisibility(View.GONE);
                    mynaber_count.setVisibility(View.VISIBLE);
                    tv_my_nabers.setTextColor(getActivity().getResources().getColor(R.color.my_talleno_color1));
                    tv_NearbyNabers.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));

                    lay_NearbyNabers.setBackground(getResources().getDrawable(R.drawable.layout_mynabers_nearbynabers_shape));

                    lay_my_nabers.setBackground(getResources().getDrawable(R.drawable.layout_mynabers_mynabers_white_shape));
                    if(nearbyuser.size() == 0) {
                        recycler_view_nearbynabers.setVisibility(View.GONE);
                        invite_group.setVisibility(View.VISIBLE);
                    }else{
                        recycler_view_nearbynabers.setVisibility(View.VISIBLE);
                        invite_group.setVisibility(View.GONE);
                    }
                }
            }
        });

        invite_button.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PhoneContactsActivity.class);
                startActivity(intent);
            }

        });

        // share_link and fabShareApp both open the same share sheet.
        share_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareLongDynamicLink(v);
            }
        });
    }

    /**
     * Checked by both tab click handlers. In this class it is only set here.
     */
    boolean isMenuOpen=false;

    /**
     * Shows the tooltip with the flipped arrow and hides it 4000 ms later. Each call posts its own
     * hide. For example, calls at 0 s and 3 s both show it, and the first hide at 4 s removes it
     * only one second after the second call.
     */
    private void call_tooltip(){
        mTooltip.setVisibility(View.VISIBLE);
        mUparrow.setVisibility(View.INVISIBLE);
        mFliparrow.setVisibility(View.VISIBLE);
        mtoolTip_text.setText("Click here to chose people you like for your panic  group");
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mTooltip.setVisibility(View.INVISIBLE);
            }
        }, 4000L);
    }

    /**
     * Public so other classes can switch the visuals to the nearby tab. Unlike the add button, it
     * leaves the fab buttons, the tooltip and the tab layouts' visibility as they were.
     */
    public void callnearbynabers(){
        text_title.setText("Nabers near you");
        isMyTallenoClick = true;
        isNearByTallenoClick = false;
        recycler_view_nearbynabers.setVisibility(View.VISIBLE);
        recycler_view_mynabers.setVisibility(View.GONE);
        mynaber_count.setVisibility(View.VISIBLE);
        tv_my_nabers.setTextColor(getActivity().getResources().getColor(R.color.my_talleno_color1));
        tv_NearbyNabers.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));

        lay_NearbyNabers.setBackground(getResources().getDrawable(R.drawable.layout_mynabers_nearbynabers_shape));
        lay_my_nabers.setBackground(getResources().getDrawable(R.drawable.layout_mynabers_mynabers_white_shape));
        // An empty nearby list hides the list and shows the invite panel instead.
        if(nearbyuser.size() == 0) {
            recycler_view_nearbynabers.setVisibility(View.GONE);
            invite_group.setVisibility(View.VISIBLE);
        }else{
            recycler_view_nearbynabers.setVisibility(View.VISIBLE);
            invite_group.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the promo text through ACTION_SEND as text/plain, with a leading space, and with no
     * chooser wrapper.
     */
    public void shareLongDynamicLink(View v) {
        Intent sendIntent = new Intent();
        String msg = " "+buildDynamicLink();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Returns fixed text: a promo sentence followed by one store link line for each platform.
     * Nothing is fetched or generated.
     */
    private String buildDynamicLink() {
        String linkMessage = "\n" +
                "Download Talleno App!" +
                "Found this app very useful for neighborhood watch gives real time updates about crime and safety in your neighborhood and let's you chat with your neighbors about the saftey of your neighborhood.\n";
        linkMessage += "ANDROID USERS USE THIS LINK: https://play.google.com/store/apps/details?id=com.talleno.talleno\n" +
                "iPHONE USERS USE THIS LINK: https://itunes.apple.com/us/app/talleno-neighborhood-watch/id1276879191?mt=8";
        return linkMessage;
    }

    /**
     * Reads the member ids once, as child string values. The local IdList only removes repeats
     * within this single snapshot. For example, children a, b, a produce two displayList calls. A
     * second call without clearing listData would add every profile again, so onViewCreated clears
     * the list first.
     */
    public void loadMynamber() {
        final ArrayList<String> IdList = new ArrayList<>();
        DatabaseReference ref = database.getReference().child("privateGroups").child(UserId).child("members");
        ref.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    String item = snapshot.getValue(String.class);
                    int index = IdList.indexOf(item);
                    if (index < 0) {
                        IdList.add(item);
                        Log.e("List", "List Added the ID :- "+item);
                        // displayList starts its own read. The notify just below therefore runs
                        // before the profile arrives, and displayList notifies again when it does.
                        displayList(item);

                        mAdapter.notifyDataSetChanged();

                    }

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * First step: fetch the user's own GeoFire point. Only when one exists does the radius query
     * start, so a user with no stored location never gets nearby entries.
     */
    private void loadNearByMe() {
        try {
            DatabaseReference refLoca;
            refLoca = FirebaseDatabase.getInstance().getReference("userLocations");
            refLoca.keepSynced(true);
            GeoFire geoFire = new GeoFire(refLoca);
            geoFire.getLocation(UserId, new LocationCallback() {
                @Override
                public void onLocationResult(String key, GeoLocation location) {
                    if (location != null) {
                        try {
                            DatabaseReference refLoca1;
                            refLoca1 = FirebaseDatabase.getInstance().getReference("userLocations");
                            refLoca1.keepSynced(true);
                            GeoFire geoFire1 = new GeoFire(refLoca1);
                            GeoQuery geoQuery =
                                    geoFire1.
                                            queryAtLocation(new GeoLocation(location.latitude, location.longitude), 5.0);
                            geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
                                @Override
                                public void onKeyEntered(final String key, GeoLocation location) {
                                    // Keys that match UserId, ignoring case, are skipped, so the
                                    // user never lists themselves.
                                    if (key.length() != 0 && key != null) {
                                        if (UserId.equalsIgnoreCase(key))
                                            return;
                                        // Each key found triggers a single profile read under
                                        // users. Results arrive in any order, which is why the
                                        // list is sorted after each add.
                                        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("users").child(key);
                                        ref.keepSynced(true);
                                        ref.addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                try {
                                                    MeDataModel user = dataSnapshot.getValue(MeDataModel.class);

                                                    // Only a profile whose stored id matches the key,
                                                    // ignoring case, is added. A missing record gives a
                                                    // null from getValue, and the call on it throws into
                                                    // the catch below.
                                                    if (key.equalsIgnoreCase(user.getId())) {

                                                        //Here We Compare the Id And Remove it if it already Present And will add a New object
                                                        for (final MeDataModel objectUser : new ArrayList<>(nearbyuser)) {
                                                            Iterator<MeDataModel> iterator = nearbyuser.iterator();
                                                            while (iterator.hasNext()) {
                                                                MeDataModel objectValue = iterator.next();
                                                                if (objectUser == objectValue) {
                                                                    if (user.getId().equals(objectValue.getId())) {
                                                                        iterator.remove();
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        nearbyuser.add(user);
                                                        // Singular for one entry and plural otherwise. For
                                                        // example, 1 gives "(1 member)" and 3 gives "(3
                                                        // members)".
                                                        if(nearbyuser.size() ==1){
                                                            mynaber_count.setText("("+nearbyuser.size()+" member)");
                                                        }else{
                                                            mynaber_count.setText("("+nearbyuser.size()+" members)");
                                                        }

                                                        // Sorts with the comparator MeDataModel.medata
                                                        // before notifying, so the adapter always shows the
                                                        // sorted order.
                                                        Collections.sort(nearbyuser, MeDataModel.medata);
                                                        nearbyMynaberAdapter.notifyDataSetChanged();

                                                        if(nearbyuser.size() == 0) {
                                                            recycler_view_nearbynabers.setVisibility(View.GONE);
                                                            invite_group.setVisibility(View.VISIBLE);
                                                        }else{
                                                            // Outside discover mode the list is left INVISIBLE,
                                                            // so the panic-group tab stays in front, and a tab
                                                            // switch later makes it VISIBLE.
                                                            if(TallenoConstants.discovernabers){
                                                                recycler_view_nearbynabers.setVisibility(View.VISIBLE);
                                                                invite_group.setVisibility(View.GONE);
                                                            }else {
                                                            recycler_view_nearbynabers.setVisibility(View.INVISIBLE);
                                                                invite_group.setVisibility(View.GONE);
                                                            }

                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {

                                            }
                                        });
                                    }
                                }

                                // Exit, move, ready and error events are ignored, so people who
                                // leave the radius stay in nearbyuser.
                                @Override
                                public void onKeyExited(String key) {
                                }

                                @Override
                                public void onKeyMoved(String key, GeoLocation location) {
                                }

                                @Override
                                public void onGeoQueryReady() {
                                }

                                @Override
                                public void onGeoQueryError(DatabaseError error) {
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // With no stored location nothing is queried. nearbyuser stays empty and
                        // the nearby tab shows the invite panel.
                        System.out.println(String.format("There is no location for key %s in GeoFire", key));
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    System.err.println("There was an error getting the GeoFire location: " + databaseError);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Get Mynaber profile details */
    public void displayList(String Id) {
        // Reads one member's profile once.
        DatabaseReference refer = database.getReference("users").child(Id);
        refer.keepSynced(true);
        refer.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                MeDataModel user = dataSnapshot.getValue(MeDataModel.class);

                //Here we will add Group Chat
                if(listData.size() == 0 && user!=null ){
                    // The first non-null profile to reach an empty list is preceded by a name-only
                    // "My group chat" entry, so the adapter's first row is the group chat. For
                    // members a and b the list becomes [group chat, a, b] or [group chat, b, a],
                    // depending on which read returns first.
                    MeDataModel datamodelGroup = new MeDataModel();
                    datamodelGroup.setName("My group chat");
                    listData.add(datamodelGroup);
                }

                // A missing profile adds nothing, but the adapter is still notified.
                if (user != null) {
                    listData.add(user);
                }
                mAdapter.notifyDataSetChanged();


            }


            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Public entry point for removing a member. It reads that user's profile and then drops every
     * list entry whose id equals the profile's id, ignoring case.
     */
    public void RemoveUser(String Id) {

        DatabaseReference refer = database.getReference("users").child(Id);
        refer.keepSynced(true);
        refer.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                MeDataModel user = dataSnapshot.getValue(MeDataModel.class);

                for (int i = 0; i < listData.size(); i++) {
                    MeDataModel objectValue = listData.get(i);
                    String ValueId = objectValue.getId();

                    if ((user.getId()).equalsIgnoreCase(ValueId)) {
                        listData.remove(objectValue);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    public void gotoChatScreen() {
        // Reuses the my-group tab's click handler. That handler acts only while the nearby tab is
        // showing and isMenuOpen is false, so this does nothing otherwise.
        lay_my_nabers.performClick();
    }


    /*SEND NOTIFICATION TO THE USER*/
    public void sendChatNotification(String receiverId, String sendername, String message, String chatId) {
        Log.e("sendChatNotification", "" + receiverId);
        // Looks up the receiver's deviceToken under users. The HTTP send then runs on a new
        // thread, because sendNotification blocks on network I/O.
        DatabaseReference myRef = database.getReference().child("users").child(receiverId);
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // A receiver with no record gets no notification and produces no error.
                if (dataSnapshot.getValue() != null) {
                    String deviceToken = dataSnapshot.child("deviceToken").getValue(String.class);
                    Log.e("devicedeviceToken", "" + deviceToken);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            sendNotification(deviceToken, sendername, message, chatId);
                        }
                    }).start();
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Builds a JSON body with to set to the device token, a notification object holding the title
     * and body, a data object, and a top-level message. It then POSTs the body to
     * TallenoConstants.fcm_send_url and blocks until the response arrives.
     */
    public void sendNotification(String deviceToken, String userName, String message, String chatId) {
        try {

            if (Build.VERSION.SDK_INT > 8) {
                // permitAll lifts StrictMode's checks for the thread that runs this method, so its
                // network call raises no policy violation.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().
                        permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }


            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost postRequest = new HttpPost(TallenoConstants.fcm_send_url);
            JSONObject json = new JSONObject();

            JSONObject notification = new JSONObject();
            notification.put("title", userName);
            notification.put("body", message);

            JSONObject data = new JSONObject();
            // The data fields are fixed to a one-to-one chat type. sender is this fragment's
            // UserId, not the sendername argument.
            data.put("chattype", "OneToOne");
            data.put("type", "chat");
            data.put("chatId", chatId);
            data.put("sender", UserId);

            json.put("to", deviceToken);

            /*Extra info to delver to the User*/
            json.put("notification", notification);
            json.put("data", data);
            json.put("message", message);

            String jsonData = json.toString();
            Log.e("reques:", "" + jsonData);
            StringEntity se = new StringEntity(jsonData);
            se.setContentType("application/json");

            // The Authorization header carries the server key after the key= prefix.
            postRequest.addHeader("Authorization", "key=" + "YOUR_FCM_SERVER_KEY");

            postRequest.setEntity(se);
            HttpResponse response = httpClient.execute(postRequest);

            // Any status other than 200 is logged and thrown. The catch below only prints it, so
            // callers never see a failed send.
            if (response.getStatusLine().getStatusCode() != 200) {
                Log.e("Error", "Failed : HTTP error code : " + response.getStatusLine().getStatusCode());
                throw new RuntimeException("Failed : HTTP error code : " + response.getStatusLine().getStatusCode());
            }

            if (response.getStatusLine().getStatusCode() == 200) {
                // The response body is read only on success, and it is only logged.
                String responseString = EntityUtils.toString(response.getEntity());
                Log.e("response", "response" + responseString);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
