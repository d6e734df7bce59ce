/*
 * Shows two lists on one screen. The first is the user's group, read once from
 * users/<UserId>/myGroup in Firebase, with each member id turned into a full user record. The
 * second is the users within a 5 km GeoFire query around the user's own stored location.
 * onCreateView binds the views, and onViewCreated sets up the toolbar, builds both adapters over
 * the listData and nearbyuser lists, starts both loads and then picks the opening tab from
 * TallenoConstants.discovernabers. The isMyTallenoClick/isNearByTallenoClick pair decides which
 * tab tap is acted on. Other screens reach the fragment through the static instance to switch
 * tabs, remove members or send chat pushes.
 */
package com.talleno.talleno.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import com.talleno.talleno.Adapter.MyTallenoAdapter;
import com.talleno.talleno.Adapter.NearbyMynaberAdapter;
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

/**
 * A Fragment with a public no-argument constructor, so the system can recreate it. All list
 * loading is asynchronous, so list-dependent UI is adjusted again as results arrive.
 */
public class MyNabersFragment extends Fragment {

    public static final String TAG = "MyNabersFragment";
    /**
     * Set in onCreateView to the instance whose view was created most recently. getInstance
     * returns null until a view has been created at least once.
     */
    public static MyNabersFragment myNabersFragment;
    @BindView(R.id.tvAddmynabers)
    TextView tvAddmynabers;
    /**
     * Backs MyTallenoAdapter. Once anything is loaded, index 0 holds a "My group chat" placeholder
     * row added by displayList, and real member records follow it.
     */
    ArrayList<MeDataModel> listData = new ArrayList<>();
    /**
     * Public so other classes can refresh the group list through the static instance.
     */
    public MyTallenoAdapter mAdapter;
    FirebaseDatabase database;
    @BindView(R.id.recycler_view_nearbynabers)
    RecyclerView recycler_view_nearbynabers;
    @BindView(R.id.recycler_view_mynabers)
    RecyclerView recycler_view_mynabers;
    @BindView(R.id.fabInviteApp)
    FloatingActionButton fabInviteApp;
    @BindView(R.id.fabShareApp)
    FloatingActionButton fabShareApp;
    @BindView(R.id.fabMyGroupChat)
    FloatingActionButton fabMyGroupChat;
    @BindView(R.id.share_link)
    ImageView share_link;
    @BindView(R.id.fabaddnabers)
    FloatingActionButton fabaddnabers;
    @BindView(R.id.search)
    SearchView search;
    public NearbyMynaberAdapter nearbyMynaberAdapter;
    @BindView(R.id.lay_hint)
    LinearLayout lay_hint;
    @BindView(R.id.lay_my_nabers)
    LinearLayout lay_my_nabers;
    @BindView(R.id.tv_my_nabers)
    TextView tv_my_nabers;
    @BindView(R.id.lay_NearbyNabers)
    LinearLayout lay_NearbyNabers;
    @BindView(R.id.tv_NearbyNabers)
    TextView tv_NearbyNabers;
    @BindView(R.id.mynaber_count)
    TextView mynaber_count;
    @BindView(R.id.type_menu_camera)
    LinearLayout type_menu_camera;
    @BindView(R.id.tvMyGroupChat)
    TextView tvMyGroupChat;
    @BindView(R.id.tvMyInviteApp)
    TextView tvMyInviteApp;
    @BindView(R.id.rl_toolbar)
    RelativeLayout rl_toolbar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.invite_group)
    LinearLayout invite_group;

    @BindView(R.id.invite_button)
    Button invite_button;

    private Parcelable recyclerViewState;
    String UserId;
    /**
     * Looked up by hand in setActionBar rather than bound by ButterKnife, so setActionBar must run
     * before anything writes the title.
     */
    TextView text_title;
    String token;

    /**
     * Backs NearbyMynaberAdapter. It is only appended to and pruned inside the GeoFire callbacks,
     * and it is re-sorted with MeDataModel.medata after each addition.
     */
    ArrayList<MeDataModel> nearbyuser = new ArrayList<>();
    private ImageView mUparrow, mFliparrow;
    private LinearLayout mTooltip;
    private TextView mtoolTip_text;
    /**
     * When true, a tap on the My Group tab is acted on. Every tab switch sets this and
     * isNearByTallenoClick to opposite values, so only the tab that is not showing reacts.
     */
    public boolean isMyTallenoClick = false;
    /**
     * Starts true because the screen opens on My Group, so only a tap on the nearby tab switches
     * views at first.
     */
    public boolean isNearByTallenoClick = true;
    /**
     * Both tab click handlers ignore taps while this is true.
     */
    boolean isMenuOpen = false;


    public MyNabersFragment() {
        // Required empty public constructor
    }

    public static MyNabersFragment getInstance() {
        return myNabersFragment;
    }

    /**
     * When the discover flag is set, returning to the fragment re-applies the nearby tab. It hides
     * the group-chat and add buttons, shows the invite button and replays the tooltip.
     */
    @Override
    public void onResume() {
        Log.e("FragmentClose", "FragmentClose");
        if (TallenoConstants.discovernabers) {
            Log.e("nearby", "nearby");
            text_title.setText("Nabers near you");
            isMyTallenoClick = true;
            isNearByTallenoClick = false;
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
            // Tab styling convention used throughout: the active tab gets white text and a filled
            // shape, the inactive one gets my_talleno_color1 text and a white shape.
            tv_my_nabers.setTextColor(getActivity().getResources().getColor(R.color.my_talleno_color1));
            tv_NearbyNabers.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
            lay_NearbyNabers.setBackground(getResources().getDrawable(R.drawable.layout_mynabers_nearbynabers_shape));
            lay_my_nabers.setBackground(getResources().getDrawable(R.drawable.layout_mynabers_mynabers_white_shape));
            // Nearby results arrive asynchronously, so on an early resume the list can still be
            // empty. In that case invite_group is shown instead of an empty list, and the GeoFire
            // callback updates visibility later.
            if (nearbyuser.size() == 0) {
                recycler_view_nearbynabers.setVisibility(View.GONE);
                invite_group.setVisibility(View.VISIBLE);
            } else {
                recycler_view_nearbynabers.setVisibility(View.VISIBLE);
                invite_group.setVisibility(View.GONE);
            }
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_my_nabers, container, false);
        // Must come before any @BindView field is used; every bound field is null until this call.
        ButterKnife.bind(this, view);
        myNabersFragment = this;
        search.setBackgroundColor(Color.WHITE);
        // The tooltip views are not bound by ButterKnife, so they are fetched here and must exist
        // in fragment_my_nabers.
        mTooltip = view.findViewById(R.id.lay_hint_two);
        mtoolTip_text = view.findViewById(R.id.tt_text);
        mUparrow = view.findViewById(R.id.up_arrow);
        mFliparrow = view.findViewById(R.id.flip_arrow);

        return view;
    }

    /**
     * Shows the tooltip with the flipped arrow and posts a hide after 4000 ms. The Handler is
     * created on the calling thread, which is the main thread for the lifecycle and click callers
     * here.
     */
    private void call_tooltip() {
        mTooltip.setVisibility(View.VISIBLE);
        mUparrow.setVisibility(View.INVISIBLE);
        mFliparrow.setVisibility(View.VISIBLE);
        mtoolTip_text.setText("Click here to chose people you like for your chat group");
        new Handler().postDelayed(new java.lang.Runnable() {
            @Override
            public void run() {
                mTooltip.setVisibility(View.INVISIBLE);
            }
        },4000);
    }

    /**
     * Unlike call_tooltip, it switches only the arrows and text and never sets mTooltip visible.
     * It has a visible effect only if the tooltip is already showing, and it still hides it after
     * 4000 ms.
     */
    private void call_tooltip_one() {
        mUparrow.setVisibility(View.VISIBLE);
        mFliparrow.setVisibility(View.INVISIBLE);
        mtoolTip_text.setText("Click on the name of the person to add them to your chat group");
        new Handler().postDelayed(new java.lang.Runnable() {
            @Override
            public void run() {
                mTooltip.setVisibility(View.INVISIBLE);
            }
        },4000);
    }

    /**
     * The host activity must be an AppCompatActivity, or the cast throws. The toolbar becomes the
     * support action bar with an up arrow and no default title, and the custom text_title view is
     * used instead.
     */
    public void setActionBar() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        text_title = toolbar.findViewById(R.id.text_title);
        // getNavigationIcon has an icon to tint only because home-as-up was enabled just above;
        // the order of these calls matters.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewv) {
                Log.e("FragmentClose", "FragmentClose");

                // Back navigation is delegated to the home activity's landing-screen method rather
                // than popping the fragment.
                TallenoHomeActivity.getInstance().calllandingscreen();
            }
        });

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs first because the tab setup below writes text_title, which setActionBar assigns.
        setActionBar();

        // The hint shows only on the first open. If the preference is already set, the hint is
        // hidden; otherwise "Opened" is stored so the next visit hides it.
        if (SaveSharedPreferences.getTALLENO_ME_TALLENO_SCREENOPEN() != null) {
            lay_hint.setVisibility(View.GONE);
        } else {
            SaveSharedPreferences.getSessionDataInstance();
            SaveSharedPreferences.saveTALLENO_ME_TALLENO_SCREENOPEN("Opened");
        }
        // UserId keys both database reads started below and is the sender in notifications, so it
        // must be set before loadMynamber and loadNearByMe.
        UserId = TallenoHomeActivity.getInstance().checkAuthUserId();
        this.token = SaveSharedPreferences.getDeviceToken();
        database = FirebaseDatabase.getInstance();

        // The adapters hold the same list objects the loaders mutate, so a notifyDataSetChanged
        // after each change is enough to redraw.
        mAdapter = new MyTallenoAdapter(getActivity(), listData);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recycler_view_mynabers.setLayoutManager(mLayoutManager);
        recycler_view_mynabers.setItemAnimator(new DefaultItemAnimator());
        recycler_view_mynabers.setAdapter(mAdapter);
        recycler_view_mynabers.setVisibility(View.VISIBLE);

        nearbyMynaberAdapter = new NearbyMynaberAdapter(getActivity(), nearbyuser);
        RecyclerView.LayoutManager mLayoutManager_nearby = new LinearLayoutManager(getActivity());
        recycler_view_nearbynabers.setLayoutManager(mLayoutManager_nearby);
        recycler_view_nearbynabers.setItemAnimator(new DefaultItemAnimator());
        recycler_view_nearbynabers.setAdapter(nearbyMynaberAdapter);
        recyclerViewState = recycler_view_nearbynabers.getLayoutManager().onSaveInstanceState();
        recycler_view_nearbynabers.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        // The screen starts on My Group; the nearby list stays hidden unless the branch below
        // switches tabs.
        recycler_view_nearbynabers.setVisibility(View.GONE);
        text_title.setText("My Group");

        // Both loads are asynchronous, so the lists are still empty when the branch below checks
        // nearbyuser.size(). On first creation the nearby tab therefore shows invite_group until
        // GeoFire results arrive.
        loadMynamber();
        loadNearByMe();

        // The discover flag decides the opening tab: nearby with tooltip and invite button, or the
        // group list with the member count hidden.
        if (TallenoConstants.discovernabers) { //TALLENO NEARBY
            Log.e("nearby", "nearby");
            call_tooltip();
            text_title.setText("Nabers near you");
            isMyTallenoClick = true;
            isNearByTallenoClick = false;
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

            if (nearbyuser.size() == 0) {
                recycler_view_nearbynabers.setVisibility(View.GONE);
                invite_group.setVisibility(View.VISIBLE);
            } else {
                recycler_view_nearbynabers.setVisibility(View.VISIBLE);
                invite_group.setVisibility(View.GONE);
            }

        } else { //TALLENO GROUP
            // Flags leave the nearby tab tappable and the My Group tab inert, since My Group is
            // already showing.
            Log.e("mygrp","mygrp");
            text_title.setText("My Group");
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
        }

        //////-----------FriendChatGroup------OnClick-------//////
        fabMyGroupChat.setOnClickListener(view1 -> {
            // Opens ChatActivity in group mode, passing the user's own UID from
            // SaveSharedPreferences as OtherUserId, a fixed display name and comesat 1.
            Intent openChatActivity = new Intent(getActivity(), ChatActivity.class);
            String uid = SaveSharedPreferences.getUIDI();
            openChatActivity.putExtra("UserName", "My group chat");
            openChatActivity.putExtra("OtherUserId", uid);
            openChatActivity.putExtra("chattype", ChatActivity.GroupChat);
            openChatActivity.putExtra("comesat", 1);
            getActivity().startActivity(openChatActivity);
            getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        });

        //////-----------AddNabers------OnClick-------//////
        fabaddnabers.setOnClickListener(view1 -> {

            // Switches to the nearby tab the same way onResume does. It hides the add and
            // group-chat buttons so only the invite action remains, and replays the tooltip.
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
            // The same empty check as elsewhere: no nearby users yet means invite_group replaces
            // the list.
            if (nearbyuser.size() == 0) {
                recycler_view_nearbynabers.setVisibility(View.GONE);
                invite_group.setVisibility(View.VISIBLE);
            } else {
                recycler_view_nearbynabers.setVisibility(View.VISIBLE);
                invite_group.setVisibility(View.GONE);
            }

        });

        //////------Share app link-------//////
        fabShareApp.setOnClickListener(this::shareLongDynamicLink);

        //////------Invite contacts-------//////
        fabInviteApp.setOnClickListener(view1 -> {
            // Goes to the contact picker; invite_button below launches the same activity.
            Intent intent = new Intent(getActivity(), PhoneContactsActivity.class);
            startActivity(intent);
        });

        lay_my_nabers.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acted on only while the nearby tab is showing and the menu flag is clear. The
                // flag pair assigned at the end of this block is what remains, making My Group
                // inert and nearby tappable.
                if (isMyTallenoClick && !isMenuOpen) {
                    Log.e("yes", "yes");
                    // Unlike call_tooltip, no delayed hide is posted here, so the tooltip stays
                    // until something else hides it.
                    mTooltip.setVisibility(View.VISIBLE);
                    isMyTallenoClick = true;
                    isNearByTallenoClick = false;
                    lay_my_nabers.setVisibility(View.VISIBLE);
                    text_title.setText("My Group");
                    tv_my_nabers.setText("My Group");
                    tv_my_nabers.setVisibility(View.VISIBLE);
                    recycler_view_nearbynabers.setVisibility(View.GONE);
                    recycler_view_mynabers.setVisibility(View.VISIBLE);
                    mynaber_count.setVisibility(View.GONE);
                    // In the group view the nearby tab layout is hidden, not just restyled.
                    lay_NearbyNabers.setVisibility(View.GONE);
                    tv_my_nabers.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
                    tv_NearbyNabers.setTextColor(getActivity().getResources().getColor(R.color.my_talleno_color1));
                    lay_my_nabers.setBackground(getResources().getDrawable(R.drawable.layout_mynabers_mynabers_shape));
                    lay_NearbyNabers.setBackground(getResources().getDrawable(R.drawable.layout_mynabers_naerbynaber_white_shape));
                    isMyTallenoClick = false;
                    isNearByTallenoClick = true;
                    invite_group.setVisibility(View.GONE);
                }
            }

        });
        lay_NearbyNabers.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acted on only while My Group is showing and the menu flag is clear. It switches
                // to the nearby list and applies the same empty-list fallback to invite_group.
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
                    if (nearbyuser.size() == 0) {
                        recycler_view_nearbynabers.setVisibility(View.GONE);
                        invite_group.setVisibility(View.VISIBLE);
                    } else {
                        recycler_view_nearbynabers.setVisibility(View.VISIBLE);
                        invite_group.setVisibility(View.GONE);
                    }
                }
            }

        });

        // Shown in place of the nearby list when nearbyuser is empty; it invites contacts instead.
        invite_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PhoneContactsActivity.class);
                startActivity(intent);
            }
        });

        // Shares the same text as fabShareApp, using the tapped view only as the ignored argument.
        share_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareLongDynamicLink(v);
            }
        });
    }

    /**
     * Public entry to the nearby tab for other classes. Unlike the add-button handler, it leaves
     * the floating buttons and tooltip as they are and only swaps lists, styling, title and flags.
     */
    public void callnearbynabers() {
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
        if (nearbyuser.size() == 0) {
            recycler_view_nearbynabers.setVisibility(View.GONE);
            invite_group.setVisibility(View.VISIBLE);
        } else {
            recycler_view_nearbynabers.setVisibility(View.VISIBLE);
            invite_group.setVisibility(View.GONE);
        }
    }

    /**
     * The view argument is unused, so the method can serve as an OnClickListener method reference.
     * It sends the buildDynamicLink text, prefixed with a space, as plain text through
     * ACTION_SEND.
     */
    public void shareLongDynamicLink(View view) {
        Intent sendIntent = new Intent();
        String msg = " " + buildDynamicLink();
        sendIntent.setAction(Intent.ACTION_SEND);
        // NEW_TASK and the other flags are set directly on the send intent, which is started
        // without a chooser.
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Reads the myGroup node once; each child value is a member id. IdList removes repeats within
     * this read, so children [a, b, a] call displayList for a and b only. IdList is local, so each
     * call starts empty.
     */
    public void loadMynamber() {
        final ArrayList<String> IdList = new ArrayList<>();
        DatabaseReference reference = database.getReference("users").child(UserId).child("myGroup");
        ValueEventListener eventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot ds) {
                for (DataSnapshot data : ds.getChildren()) {
                    String memberId = data.getValue(String.class);
                    if (IdList.indexOf(memberId) < 0) {
                        IdList.add(memberId);
                        Log.e("List", "List Added the ID :- " + memberId);
                        displayList(memberId);
                        // This refresh runs before displayList's read returns; the visible update
                        // comes from displayList's own notify.
                        mAdapter.notifyDataSetChanged();
                    }


                }

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        };
        // A single-value read, so later changes under myGroup are not seen here. Additions need
        // displayList and removals need RemoveUser.
        reference.addListenerForSingleValueEvent(eventListener);
    }

//------get talleno by geo fire

    private void loadNearByMe() {
        // Any exception while building the query is printed and swallowed, leaving the nearby list
        // empty.
        try {
            // keepSynced makes the Firebase client keep this node's local cache updated, so later
            // reads can be answered from it.
            final DatabaseReference geoReference = FirebaseDatabase.getInstance().getReference("userLocations");
            geoReference.keepSynced(true);
            final GeoFire geoFire = new GeoFire(geoReference);
            // The search is centred on the current user's own stored location, so a user with no
            // entry under userLocations gets no nearby results.
            geoFire.getLocation(UserId, new LocationCallback() {
                @Override
                public void onLocationResult(String key, final GeoLocation geoLocation) {
                    if (geoLocation != null) {
                        try {
                            final DatabaseReference geoReference = FirebaseDatabase.getInstance().getReference("userLocations");
                            geoReference.keepSynced(true);
                            final GeoFire geoFire = new GeoFire(geoReference);
                            // GeoFire radii are in kilometres, so this finds users within 5 km.
                            // The query listener is never removed, so onKeyEntered keeps firing
                            // for users who move into range later.
                            GeoQuery geoQuery = geoFire.queryAtLocation(new GeoLocation(geoLocation.latitude, geoLocation.longitude), 5.0);
                            geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
                                @Override
                                public void onKeyEntered(String key, GeoLocation location) {
                                    // Ignores empty keys and the current user's own location
                                    // entry.
                                    if ((key.length() != 0) && (key != null)) {
                                        if (!UserId.equalsIgnoreCase(key)) {

                                            DatabaseReference userReference = FirebaseDatabase.getInstance().getReference().child("users").child(key);
                                            userReference.keepSynced(true);
                                            ValueEventListener eventListener = new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    try {
                                                        // A missing user node maps to null, and getId then
                                                        // throws. The catch below prints it, so that key is
                                                        // simply skipped.
                                                        MeDataModel dataModel = dataSnapshot.getValue(MeDataModel.class);
                                                        // A user is accepted only when the record's stored
                                                        // id matches the location key, case-insensitively.
                                                        if (key.equalsIgnoreCase(dataModel.getId())) {

                                                            // The snapshot copy drives the outer loop while
                                                            // removals go through an iterator on the live list,
                                                            // so nearbyuser can shrink without a
                                                            // ConcurrentModificationException.
                                                            ArrayList<MeDataModel> nearbyuser1 = new ArrayList<>(nearbyuser);
                                                            // Drop entries that share the new user's name
                                                            for (MeDataModel nearbyuserItem : nearbyuser1) {
                                                                // An entry is removed when it shares the new user's
                                                                // name and differs from the snapshot item being
                                                                // visited. Example: nearbyuser [Ann, Bob] and a new
                                                                // Ann. Visiting Ann skips itself; visiting Bob
                                                                // removes the old Ann. Adding the new Ann then gives
                                                                // [Bob, Ann] before sorting.
                                                                for (Iterator<MeDataModel> iterator = nearbyuser.iterator(); iterator.hasNext(); ) {
                                                                    MeDataModel nearbyu = iterator.next();
                                                                    if (nearbyuserItem != nearbyu) {
                                                                        if (dataModel.getName().equals(nearbyu.getName())) {
                                                                            iterator.remove();
                                                                        }
                                                                    }
                                                                }
                                                            }

                                                            // The count label follows the new size: 1 gives "(1
                                                            // member)", 3 gives "(3 members)".
                                                            nearbyuser.add(dataModel);
                                                            if (nearbyuser.size() == 1) {
                                                                mynaber_count.setText("(" + nearbyuser.size() + " member)");
                                                            } else {
                                                                mynaber_count.setText("(" + nearbyuser.size() + " members)");
                                                            }
                                                            // Sorted before notifying, so the adapter redraws in
                                                            // MeDataModel.medata order.
                                                            Collections.sort(nearbyuser, MeDataModel.medata);
                                                            nearbyMynaberAdapter.notifyDataSetChanged();
                                                            if (nearbyuser.size() == 0) {
                                                                recycler_view_nearbynabers.setVisibility(View.GONE);
                                                                invite_group.setVisibility(View.VISIBLE);
                                                            } else if (isNearByTallenoClick) {
                                                                recycler_view_nearbynabers.setVisibility(View.INVISIBLE);
                                                                invite_group.setVisibility(View.GONE);
                                                            } else {
                                                                recycler_view_nearbynabers.setVisibility(View.VISIBLE);
                                                                invite_group.setVisibility(View.GONE);
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError error) {
                                                }
                                            };
                                            // One read per entered key. Each arriving record runs
                                            // the dedupe, sort and visibility update
                                            // independently.
                                            userReference.addListenerForSingleValueEvent(eventListener);
                                        }
                                    }
                                }

                                // Exit and move events are ignored, so a user who leaves the
                                // radius stays in the list until the fragment is rebuilt.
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
                        // Without a stored location no query starts, and the nearby list stays
                        // empty with invite_group showing.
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


    /**
     * Reads one user record and appends it to the group list. On the first non-null record into an
     * empty list, it first adds the "My group chat" placeholder. Example: empty list, then a, then
     * b gives [placeholder, a, b].
     */
    public void displayList(String key) {
        DatabaseReference reference = database.getReference("users").child(key);
        reference.keepSynced(true);
        ValueEventListener eventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                MeDataModel data = dataSnapshot.getValue(MeDataModel.class);

                // A null record, such as a deleted user, adds nothing, not even the placeholder,
                // so the list can stay empty.
                if (listData.size() == 0) {
                    if (data != null) {
                        MeDataModel friendchatgrp = new MeDataModel();
                        friendchatgrp.setName("My group chat");
                        listData.add(friendchatgrp);
                    }
                }
                if (data != null) {
                    listData.add(data);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        reference.addListenerForSingleValueEvent(eventListener);

    }

    /**
     * Reads the user record only to get its stored id, then drops rows in listData whose id
     * matches it case-insensitively. If the record no longer exists, nothing is removed.
     */
    public void RemoveUser(String key) {
        DatabaseReference reference = database.getReference("users").child(key);
        reference.keepSynced(true);
        ValueEventListener eventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                MeDataModel data = dataSnapshot.getValue(MeDataModel.class);

                for (int i = 0; i < listData.size(); i++) {
                    MeDataModel member = listData.get(i);
                    String memberId = member.getId();
                    if (data != null && data.getId().equalsIgnoreCase(memberId)) {
                        listData.remove(member);
                        mAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        reference.addListenerForSingleValueEvent(eventListener);
    }


    /**
     * Simulates a tap on the My Group tab. It switches views only when that tab's click flag is
     * true and the menu flag is clear.
     */
    public void gotoChatScreen() {
        lay_my_nabers.performClick();
    }

    //----// Notification sending code
    public void sendChatNotification(final String sendTo, final String sender, final String msg, final String chatId) {
        // Looks up the recipient's deviceToken under users/<sendTo> once. The sender name is
        // passed as the push title, and nothing is sent if the user node is missing.
        Log.e("sendChatNotification", "" + sendTo);
        DatabaseReference reference = database.getReference().child("users").child(sendTo);
        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    String deviceToken = dataSnapshot.child("deviceToken").getValue(String.class);
                    Log.e("devicedeviceToken", "" + deviceToken);
                    sendNotification(deviceToken, sender, msg, chatId);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        reference.addListenerForSingleValueEvent(valueEventListener);

    }

    /**
     * Builds a JSON push body and POSTs it to TallenoConstants.fcm_send_url from a new thread.
     * Failures are only logged, and no result reaches the caller.
     */
    public void sendNotification(final String deviceToken, final String title, final String msg, final String chatId) {
        // Sent off the main thread, as TallenoHomeActivity sends its pushes.
        new Thread(new Runnable() {
            @Override
            public void run() {
        try {
            // StrictMode policies are per thread, so this relaxes checks only for this worker
            // thread, not the main thread.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            DefaultHttpClient httpClient = new DefaultHttpClient();
            String postURL = TallenoConstants.fcm_send_url;
            HttpPost httppost = new HttpPost(postURL);

            // Payload shape: to = device token, notification = {title, body}, data = {chattype
            // "OneToOne", type "chat", chatId, sender = UserId}, plus a top-level message copy of
            // the body.
            JSONObject json = new JSONObject();
            JSONObject notification = new JSONObject();
            notification.put("title", title);
            notification.put("body", msg);
            JSONObject data = new JSONObject();
            data.put("chattype", "OneToOne");
            data.put("type", "chat");
            data.put("chatId", chatId);
            data.put("sender", UserId);

            json.put("to", deviceToken);
            json.put("notification", notification);
            json.put("data", data);
            json.put("message", msg);
            String message = json.toString();
            StringEntity input = new StringEntity(message);
            input.setContentType("application/json");
            httppost.addHeader("Authorization", "key=YOUR_FCM_SERVER_KEY");
            httppost.setEntity(input);
            Log.e("reques:", "" + message);
            HttpResponse response = httpClient.execute(httppost);

            // A non-200 status throws, but the catch below swallows it, so an HTTP failure ends
            // with a logged code and a stack trace.
            if (!(response.getStatusLine().getStatusCode() == 200)) {
                Log.e("Error", "Failed : HTTP error code : "
                        + response.getStatusLine().getStatusCode());
                throw new RuntimeException("Failed : HTTP error code : "
                        + response.getStatusLine().getStatusCode());
            } else {
                if (response.getStatusLine().getStatusCode() == 200) {
                    // Reading the entity consumes the response body, which is only logged.
                    Log.e("response", "response" + EntityUtils.toString(response.getEntity()));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
            }
        }).start();


    }


    /**
     * Returns fixed share text starting with a newline, holding store links for both mobile
     * platforms; shareLongDynamicLink adds a leading space before sending it.
     */
    private String buildDynamicLink() {
        String link = "\nDownload Talleno App!" +
                "Found this app very useful for neighborhood watch gives real time updates about crime and safety in your neighborhood and let's you chat with your neighbors about the saftey of your neighborhood.\n" +
                "ANDROID USERS USE THIS LINK: https://play.google.com/store/apps/details?id=com.talleno.talleno\n" +
                "iPHONE USERS USE THIS LINK: https://itunes.apple.com/us/app/talleno-neighborhood-watch/id1276879191?mt=8";
        return link;
    }

}
