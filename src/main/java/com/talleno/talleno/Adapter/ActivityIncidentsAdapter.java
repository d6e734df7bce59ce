/*
 * Feeds a RecyclerView with tip rows and incident rows taken from one shared list of
 * IncidentsDataModel. getItemViewType picks the tip layout for models with a URL and the incident
 * layout otherwise; onCreateViewHolder inflates the matching holder and onBindViewHolder fills it.
 * An incident row shows its title, a trimmed address, notes, an icon and description that depend
 * on the type, a watchlist star, the poster and time, an optional photo, and a live comment count
 * read from the Firebase comments node. Clicks open the incident screen, the full-screen photo or
 * the tip dialog. The star updates local storage and the watchlist of whichever fragment the
 * static flag selects.
 */
package com.talleno.talleno.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.talleno.talleno.Activity.GeneralPostActivity;
import com.talleno.talleno.Activity.IncidentViewActivity;
import com.talleno.talleno.Activity.chatActivity.FullScreenImage;
import com.talleno.talleno.DataModel.Bottom;
import com.talleno.talleno.DataModel.IncidentsDataModel;
import com.talleno.talleno.DataModel.Top;
import com.talleno.talleno.R;
import com.talleno.talleno.fragments.ActivityIncidentsFragment;
import com.talleno.talleno.fragments.GeneralIncidentsFragment;
import com.talleno.talleno.fragments.MainFragment;
import com.talleno.talleno.utils.TallenoConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class ActivityIncidentsAdapter extends RecyclerView.Adapter {

    /**
     * Used for starting activities, reading drawables, loading images with Glide and building
     * dialogs; inflation uses the parent's context instead.
     */
    Context context;
    /**
     * The adapter keeps this reference and reads it by index on every bind and click, so changes
     * made through it show once the adapter is notified.
     */
    ArrayList<IncidentsDataModel> data;
    /**
     * Holds the tip dialog opened most recently; each header click replaces it, and the close
     * button dismisses whatever dialog is stored here when it is tapped.
     */
    Dialog WatchTipDialog;


    /**
     * Both arguments are stored as given; neither is checked for null here.
     */
    public ActivityIncidentsAdapter(Context context, ArrayList<IncidentsDataModel> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever rows are inserted or removed before
        // a given row.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-null URL, whatever it holds, makes the row a tip row (type 0); a null URL gives
        // an incident row (type 1).
        if ((data.get(position)).getUrl() != null) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only types 0 and 1 come from getItemViewType, so only these two cases are reached.
        switch (viewType) {
            case 0:
                View view0 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapet_incident_tips, parent, false);
                // Tip rows use their own layout and a holder without ButterKnife.
                return new TopViewHodler(view0);
            case 1:
                View view1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_activity_incidents, parent, false);
                return new IncidentsViewHolder(view1);
        }
        return null;
    }

    /**
     * Holder for tip rows; it looks up only the tips text and the heading that opens the tip
     * dialog when tapped.
     */
    public class TopViewHodler extends RecyclerView.ViewHolder {
        TextView txt_tips;
        LinearLayout headingtips;


        public TopViewHodler(View itemView) {
            super(itemView);
            txt_tips = itemView.findViewById(R.id.txt_tips);

            headingtips = itemView.findViewById(R.id.headingtips);


        }

    }

    /**
     * Holder for incident rows. ButterKnife fills the fields in the constructor. Both click
     * listeners set there look up the model at the holder's current position when tapped, so they
     * follow whatever the recycled holder shows now.
     */
    public class IncidentsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.card_single_incident)
        CardView card_single_incident;

        @BindViews({R.id.title_incident_type, R.id.txt_incident_address, R.id.txt_incident_notes
                , R.id.txt_incident_time, R.id.txt_incident_Description, R.id.comment_count})
        List<TextView> listTextView;

        @BindViews({R.id.img_type, R.id.im_addwatchlist, R.id.im_incident, R.id.ivbgimg})
        List<ImageView> imageViews;

        @BindView(R.id.lay_incidentView_item)
        RelativeLayout lay_incidentView_item;

        // The comments listener of the last bind, removed when the holder is bound again.
        DatabaseReference commentsRef;
        ChildEventListener commentsListener;

        public IncidentsViewHolder(@NonNull View itemView) {
            super(itemView);

            // Has to run before the listeners below, because card_single_incident and imageViews
            // stay null until they are bound.
            ButterKnife.bind(this, itemView);
            /**
             *  IntentToSingleIncident...
             *  if TallenoConstants.call_incident_activity ===>>   IncidentViewActivity.class
             *  else ===>>  GeneralPostActivity.class
             *   */
            card_single_incident.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // The position is read when the card is tapped, not when the holder is
                        // built, so a reused holder opens the incident it currently shows.
                        final IncidentsDataModel model = data.get(getPosition());
                        Intent mIntent = new Intent();

                        // This static flag is shared across the app and picks the target screen at
                        // the moment of the click.
                        if (TallenoConstants.call_incident_activity) {
                            mIntent = new Intent(context, IncidentViewActivity.class);
                        } else {
                            mIntent = new Intent(context, GeneralPostActivity.class);
                        }

                        Bundle bundle = new Bundle();
                        Log.e("Id", model.getId());
                        // The target screen receives only the incident id, under the key "Id".
                        bundle.putString("Id", model.getId());
                        mIntent.putExtras(bundle);
                        // The transition call after this casts context to Activity. With any other
                        // context the cast throws after the screen has started, and the catch
                        // below just prints the error.
                        context.startActivity(mIntent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            /**
             *  viewFullimage method...
             * */
            imageViews.get(2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This listener sits on imageViews index 2, which the bind hides when the
                    // model has no photo, so it fires only for rows that show one.
                    final IncidentsDataModel model = data.get(getPosition());
                    Intent intent = new Intent(context, FullScreenImage.class);
                    // The full-screen screen receives the photo URL under the key "URL".
                    intent.putExtra("URL", model.getPhoto());
                    context.startActivity(intent);
                }
            });
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // When the entry is null nothing is bound, and the holder keeps what it showed for its
        // earlier row.
        final IncidentsDataModel dataModel = data.get(position);
        if (dataModel != null) {
            // Any exception during binding is printed; views set before the failure keep their new
            // values and the rest keep their old ones.
            try {

                // Branches on the row type again, so each cast below matches the holder that
                // onCreateViewHolder built for that type.
                switch (getItemViewType(position)) {
                    case 0:
                        ((TopViewHodler) holder).txt_tips.setText(dataModel.getNotes());
                        ((TopViewHodler) holder).headingtips.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A new dialog is built on every tap and stored in the shared
                                // field that the close button reads.
                                WatchTipDialog = new Dialog(context);
                                WatchTipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                WatchTipDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                WatchTipDialog.setContentView(R.layout.dialog_watch_tips);

                                RelativeLayout lay_close = WatchTipDialog.findViewById(R.id.lay_close);
                                TextView watch_tip_txt = WatchTipDialog.findViewById(R.id.watch_tip_txt);
                                // The dialog repeats the row's notes, taken from the model
                                // captured at this bind.
                                watch_tip_txt.setText(dataModel.getNotes());

                                lay_close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        WatchTipDialog.dismiss();
                                    }
                                });
                                // The dialog is shown only after the close listener is attached.
                                WatchTipDialog.show();
                            }
                        });

                        break;
                    case 1:
                        ((IncidentsViewHolder) holder).listTextView.get(0).setText(dataModel.getType());
                        String address = dataModel.getAddress();
                        String typePrefix = dataModel.getType() + " at ";
                        // The type and address must both be non-null here. replace removes every
                        // occurrence of "<type> at ", not just a leading one.
                        String bareAddress = address.replace(typePrefix, "");
                        // Removes only the first run of digits, wherever it sits. For type "Hit &
                        // Run" and address "Hit & Run at 12 Main St", the replace leaves "12 Main St" and
                        // this leaves " Main St" with its leading space.
                        String shownAddress = Pattern.compile("\\d+") // Looking for one or more occurrance of a digit
                                .matcher(bareAddress) // Grab instance of matcher with our regex  and desired sring
                                .replaceFirst("");
                        Log.e("Add_Replace1", shownAddress);

                        ((IncidentsViewHolder) holder).listTextView.get(1).setText(shownAddress);

                        ((IncidentsViewHolder) holder).listTextView.get(2).setText(dataModel.getNotes());

                        // The star is set from the model's flag each time the row is bound,
                        // overwriting whatever the recycled holder showed.
                        if (dataModel.isAddWatchList()) {
                            ((IncidentsViewHolder) holder).imageViews.get(1).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_selected));
                        } else {
                            ((IncidentsViewHolder) holder).imageViews.get(1).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star));
                        }


                        // type must be non-null for the comparisons below. Matching ignores case.
                        // A type outside the nine listed keeps the icon from the holder's earlier
                        // bind and gets an empty description.
                        final String type = dataModel.getType();
                        // Builds the description. Vehicle, pet, vandalism, hit-and-run and
                        // activity types use only the accessories. Person, break-in, theft and
                        // violence types put accessories first and then a clothing summary.
                        StringBuilder Desc = new StringBuilder();
                        if (type.equalsIgnoreCase("Suspicious Vehicle")) {

                            ((IncidentsViewHolder) holder).imageViews.get(0).setImageDrawable(context.getResources()
                                    .getDrawable(R.drawable.btn_car));

                            // The four tests all demand a non-null, non-empty value; any one of
                            // them after the null check would give the same result.
                            if (dataModel.getAccessories() != null &&
                                    !dataModel.getAccessories().equalsIgnoreCase("") && (dataModel.getAccessories()).length() != 0 && !TextUtils.isEmpty(dataModel.getAccessories())) {

                                Desc.append(dataModel.getAccessories());

                            }


                        } else if (type.equalsIgnoreCase("Suspicious Person")) {

                            ((IncidentsViewHolder) holder).imageViews.get(0).setImageDrawable(context.getResources().getDrawable(R.drawable.btn_person));
                            // Top and bottom may be null independently; each part below is added
                            // only when its object exists.
                            Bottom bottom = dataModel.getBottom();
                            Top top = dataModel.getTop();

                            // Gender goes in first, but only inside the top block, so gender is
                            // left out whenever top is null; bottom name and colour follow the top
                            // values.
                            ArrayList mList = new ArrayList();
                            String Desp_data;

                            if (top != null) {

                                if (dataModel.getGender() != null &&
                                        !TextUtils.isEmpty(dataModel.getGender()) &&
                                        !dataModel.getGender().equalsIgnoreCase("") && dataModel.getGender().length() != 0) {

                                    mList.add(dataModel.getGender());
                                }

                                if (top.getName() != null && !TextUtils.isEmpty(top.getName()) && !top.getName().equalsIgnoreCase("") && (top.getName()).length() != 0) {
                                    mList.add(top.getName());
                                }

                                if (top.getColor() != null && !TextUtils.isEmpty(top.getColor())
                                        && !top.getColor().equalsIgnoreCase("") && (top.getColor()).length() != 0) {
                                    mList.add(top.getColor());
                                }


                            }

                            if (bottom != null) {

                                if (bottom.getName() != null && !TextUtils.isEmpty(bottom.getName())

                                        && !bottom.getName().equalsIgnoreCase("") && (bottom.getName()).length() != 0) {
                                    mList.add(bottom.getName());
                                }

                                if (bottom.getColor() != null && !TextUtils.isEmpty(bottom.getColor())
                                        && !bottom.getColor().equalsIgnoreCase("") && (bottom.getColor()).length() != 0) {

                                    mList.add(bottom.getColor());
                                }

                            }

                            // A list's toString gives "[a, b]", and cutting off the first and last
                            // characters leaves "a, b". An empty list gives "[]", which becomes an
                            // empty string.
                            Desp_data = mList.toString();
                            Desp_data = Desp_data.substring(1, Desp_data.length() - 1);

                            if (dataModel.getAccessories() != null && !TextUtils.isEmpty(dataModel.getAccessories()) && !dataModel.getAccessories().equalsIgnoreCase("") && (dataModel.getAccessories()).length() != 0) {

                                // With accessories "Hat" and a gender, top name, top colour and
                                // bottom name of Male, Shirt, Red and Jeans, the description
                                // becomes "Hat, Male, Shirt, Red, Jeans". With accessories and an
                                // empty summary it ends in ", ".
                                Desc.append(dataModel.getAccessories() + ", ");
                            }

                            // The summary is appended even when empty, so a row with neither
                            // accessories nor clothing details gets no description.
                            Desc.append(Desp_data);

                        } else if (type.equalsIgnoreCase("Lost / Found Pet")) {
                            ((IncidentsViewHolder) holder).imageViews.get(0).setImageDrawable(context.getResources().getDrawable(R.drawable.btn_animal));

                            if (dataModel.getAccessories() != null &&
                                    !dataModel.getAccessories().equalsIgnoreCase("") && (dataModel.getAccessories()).length() != 0 && !TextUtils.isEmpty(dataModel.getAccessories())) {

                                Desc.append(dataModel.getAccessories());

                            }

                        } else if (type.equalsIgnoreCase("House Break-In")) {
                            ((IncidentsViewHolder) holder).imageViews.get(0).setImageDrawable(context.getResources()
                                    .getDrawable(R.drawable.btn_housebreakin));

                            // Builds the same clothing summary as the Suspicious Person branch, in
                            // the same order.
                            Bottom bottom = dataModel.getBottom();
                            Top top = dataModel.getTop();

                            ArrayList mList = new ArrayList();
                            String Desp_data;

                            if (top != null) {

                                if (dataModel.getGender() != null &&
                                        !TextUtils.isEmpty(dataModel.getGender()) &&
                                        !dataModel.getGender().equalsIgnoreCase("") && dataModel.getGender().length() != 0) {
                                    mList.add(dataModel.getGender());
                                }

                                if (top.getName() != null && !TextUtils.isEmpty(top.getName()) && !top.getName().equalsIgnoreCase("") && (top.getName()).length() != 0) {

                                    mList.add(top.getName());

                                }

                                if (top.getColor() != null && !TextUtils.isEmpty(top.getColor()) && !top.getColor().equalsIgnoreCase("") && (top.getColor()).length() != 0) {

                                    mList.add(top.getColor());
                                }

                            }

                            if (bottom != null) {

                                if (bottom.getName() != null && !TextUtils.isEmpty(bottom.getName())
                                        && !bottom.getName().equalsIgnoreCase("") && (bottom.getName()).length() != 0) {

                                    mList.add(bottom.getName());
                                }

                                if (bottom.getColor() != null && !TextUtils.isEmpty(bottom.getColor())
                                        && !bottom.getColor().equalsIgnoreCase("") && (bottom.getColor()).length() != 0) {

                                    mList.add(bottom.getColor());
                                }

                            }

                            Desp_data = mList.toString();
                            Desp_data = Desp_data.substring(1, Desp_data.length() - 1);

                            // Accessories come before the summary here too, joined by ", ".
                            if (dataModel.getAccessories() != null && !TextUtils.isEmpty(dataModel.getAccessories()) && !dataModel.getAccessories().equalsIgnoreCase("") && (dataModel.getAccessories()).length() != 0) {

                                Desc.append(dataModel.getAccessories() + ", ");
                            }

                            Desc.append(Desp_data);

                        } else if (type.equalsIgnoreCase("Car Vandalism")) {
                            ((IncidentsViewHolder) holder).imageViews.get(0).setImageDrawable(context.getResources().getDrawable(R.drawable.btn_carbadalism));

                            if (dataModel.getAccessories() != null &&
                                    !dataModel.getAccessories().equalsIgnoreCase("") && (dataModel.getAccessories()).length() != 0 && !TextUtils.isEmpty(dataModel.getAccessories())) {

                                Desc.append(dataModel.getAccessories());

                            }


                        } else if (type.equalsIgnoreCase("Theft / Robbery")) {
                            ((IncidentsViewHolder) holder).imageViews.get(0).setImageDrawable(context.getResources().getDrawable(R.drawable.btn_theft));
                            // Same top and bottom summary as the person and break-in branches.
                            Bottom bottom = dataModel.getBottom();
                            Top top = dataModel.getTop();

                            ArrayList mList = new ArrayList();
                            String Desp_data;


                            if (top != null) {

                                if (dataModel.getGender() != null &&
                                        !TextUtils.isEmpty(dataModel.getGender()) &&
                                        !dataModel.getGender().equalsIgnoreCase("") && dataModel.getGender().length() != 0) {
                                    mList.add(dataModel.getGender());
                                }

                                if (top.getName() != null && !TextUtils.isEmpty(top.getName())
                                        && !top.getName().equalsIgnoreCase("") && (top.getName()).length() != 0) {

                                    mList.add(top.getName());
                                }

                                if (top.getColor() != null && !TextUtils.isEmpty(top.getColor())
                                        && !top.getColor().equalsIgnoreCase("") && (top.getColor()).length() != 0) {

                                    mList.add(top.getColor());
                                }

                            }

                            if (bottom != null) {

                                if (bottom.getName() != null && !TextUtils.isEmpty(bottom.getName())
                                        && !bottom.getName().equalsIgnoreCase("") && (bottom.getName()).length() != 0) {

                                    mList.add(bottom.getName());
                                }

                                if (bottom.getColor() != null && !TextUtils.isEmpty(bottom.getColor())
                                        && !bottom.getColor().equalsIgnoreCase("") && (bottom.getColor()).length() != 0) {

                                    mList.add(bottom.getColor());

                                }

                            }

                            Desp_data = mList.toString();
                            Desp_data = Desp_data.substring(1, Desp_data.length() - 1);

                            if (dataModel.getAccessories() != null && !TextUtils.isEmpty(dataModel.getAccessories()) && !dataModel.getAccessories().equalsIgnoreCase("") && (dataModel.getAccessories()).length() != 0) {

                                Desc.append(dataModel.getAccessories() + ", ");
                            }

                            Desc.append(Desp_data);

                        } else if (type.equalsIgnoreCase("Violence / Assault")) {
                            ((IncidentsViewHolder) holder).imageViews.get(0).setImageDrawable(context.getResources().getDrawable(R.drawable.btn_violence));
                            // Same summary steps again; the icon is the only thing that differs
                            // between these four branches.
                            Bottom bottom = dataModel.getBottom();
                            Top top = dataModel.getTop();

                            ArrayList mList = new ArrayList();
                            String Desp_data;

                            if (top != null) {

                                if (dataModel.getGender() != null &&
                                        !TextUtils.isEmpty(dataModel.getGender()) &&
                                        !dataModel.getGender().equalsIgnoreCase("") && dataModel.getGender().length() != 0) {
                                    mList.add(dataModel.getGender());
                                }

                                if (top.getName() != null && !TextUtils.isEmpty(top.getName()) && !top.getName().equalsIgnoreCase("") && (top.getName()).length() != 0) {

                                    mList.add(top.getName());
                                }

                                if (top.getColor() != null && !TextUtils.isEmpty(top.getColor()) && !top.getColor().equalsIgnoreCase("") && (top.getColor()).length() != 0) {

                                    mList.add(top.getColor());
                                }

                            }


                            if (bottom != null) {

                                if (bottom.getName() != null && !TextUtils.isEmpty(bottom.getName())

                                        && !bottom.getName().equalsIgnoreCase("") && (bottom.getName()).length() != 0) {

                                    mList.add(bottom.getName());
                                }

                                if (bottom.getColor() != null && !TextUtils.isEmpty(bottom.getColor())

                                        && !bottom.getColor().equalsIgnoreCase("") && (bottom.getColor()).length() != 0) {

                                    mList.add(bottom.getColor());
                                }


                            }

                            Desp_data = mList.toString();
                            Desp_data = Desp_data.substring(1, Desp_data.length() - 1);

                            if (dataModel.getAccessories() != null && !TextUtils.isEmpty(dataModel.getAccessories()) && !dataModel.getAccessories().equalsIgnoreCase("") && (dataModel.getAccessories()).length() != 0) {

                                Desc.append(dataModel.getAccessories() + ", ");
                            }

                            Desc.append(Desp_data);

                        } else if (type.equalsIgnoreCase("Hit & Run")) {
                            ((IncidentsViewHolder) holder).imageViews.get(0).setImageDrawable(context.getResources().getDrawable(R.drawable.btn_hitandrun));

                            if (dataModel.getAccessories() != null &&
                                    !dataModel.getAccessories().equalsIgnoreCase("") && (dataModel.getAccessories()).length() != 0 && !TextUtils.isEmpty(dataModel.getAccessories())) {

                                Desc.append(dataModel.getAccessories());

                            }

                        } else if (type.equalsIgnoreCase("Suspicious Activity")) {
                            ((IncidentsViewHolder) holder).imageViews.get(0).setImageDrawable(context.getResources().getDrawable(R.drawable.btn_others));

                            if (dataModel.getAccessories() != null &&
                                    !dataModel.getAccessories().equalsIgnoreCase("") && (dataModel.getAccessories()).length() != 0 && !TextUtils.isEmpty(dataModel.getAccessories())) {

                                Desc.append(dataModel.getAccessories());

                            }

                        }

                        // StringBuilder.toString never returns null, so only emptiness decides the
                        // branch below.
                        String StrDesc = Desc.toString();

                        // Only a non-empty description shows text index 4, prefixed with
                        // "Description : ". Otherwise the view is hidden, so a reused row drops
                        // its old description.
                        if (StrDesc != null && !TextUtils.isEmpty(StrDesc) && (StrDesc).length() != 0 && !StrDesc.equalsIgnoreCase("") && !TextUtils.isEmpty(StrDesc)) {

                            ((IncidentsViewHolder) holder).listTextView.get(4).setVisibility(View.VISIBLE);
                            ((IncidentsViewHolder) holder).listTextView.get(4).setText("Description : " + StrDesc);


                        } else {
                            ((IncidentsViewHolder) holder).listTextView.get(4).setVisibility(View.GONE);
                        }

                        ((IncidentsViewHolder) holder).imageViews.get(1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Exceptions from the fragments or local storage are caught and
                                // ignored without logging.
                                try {
                                    // The branch follows the flag of the model captured at this
                                    // bind. A starred incident loses its local entry and its star;
                                    // an unstarred one is saved under "watchlist" and starred.
                                    // Either way, the fragment chosen by the same static flag as
                                    // the card click gets the id and the new state.
                                    if (dataModel.isAddWatchList()) {
                                        ((IncidentsViewHolder) holder).imageViews.get(1).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star));
                                        MainFragment.getInstances().deleteIncidentLocal(dataModel.getId());
                                        if (TallenoConstants.call_incident_activity) {
                                            ActivityIncidentsFragment.getInstance().loadTheWatchListData(dataModel.getId(), false);
                                        } else {
                                            GeneralIncidentsFragment.getInstance().loadTheWatchListData(dataModel.getId(), false);
                                        }
                                    } else {
                                        MainFragment.getInstances().saveIncidentLocal(dataModel.getId(), "watchlist");
                                        ((IncidentsViewHolder) holder).imageViews.get(1).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_selected));
                                        if (TallenoConstants.call_incident_activity) {
                                            ActivityIncidentsFragment.getInstance().loadTheWatchListData(dataModel.getId(), true);
                                        } else {
                                            GeneralIncidentsFragment.getInstance().loadTheWatchListData(dataModel.getId(), true);
                                        }
                                    }

                                } catch (Exception e) {
                                }
                            }
                        });


                        // Every bind replaces the holder's listener on its incident's comments
                        // with one for this incident, which starts its count at zero from the
                        // layout's "0".
                        if (((IncidentsViewHolder) holder).commentsListener != null) {
                            ((IncidentsViewHolder) holder).commentsRef.removeEventListener(((IncidentsViewHolder) holder).commentsListener);
                        }
                        ((IncidentsViewHolder) holder).listTextView.get(5).setText("0");
                        // Each incident's comments live under comments/<id>. keepSynced keeps that
                        // node cached and synced on the device.
                        DatabaseReference commentsRef = FirebaseDatabase.getInstance().getReference().child("comments").child(dataModel.getId());
                        // The reference is stored on the holder so the next bind can remove this
                        // listener from the same node.
                        commentsRef.keepSynced(true);
                        ((IncidentsViewHolder) holder).commentsRef = commentsRef;
                        ((IncidentsViewHolder) holder).commentsListener = commentsRef.addChildEventListener(new ChildEventListener() {
                            // Each listener counts the comments of its own incident
                            int CommentCount = 0;

                            @Override
                            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                                // onChildAdded fires once for each existing comment and then once
                                // for each new one, so the count only grows; removals are not
                                // subtracted. With no comments it never fires, and the row keeps
                                // the "0" set above.
                                CommentCount++;
                                // Singular only at exactly one: the first callback shows "1
                                // comment", the second "2 comments".
                                if (CommentCount == 1) {
                                    ((IncidentsViewHolder) holder).listTextView.get(5).setText(CommentCount + " comment");
                                } else {
                                    ((IncidentsViewHolder) holder).listTextView.get(5).setText(CommentCount + " comments");
                                }
                            }

                            // Edits, moves and cancellations leave the count untouched.
                            @Override
                            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                            }

                            @Override
                            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

                            }

                            @Override
                            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                        // The stored timestamp is in seconds and multiplying by 1000L, done in
                        // long arithmetic, turns it into milliseconds; for example 90 becomes
                        // 90000. The pattern uses the default locale and time zone, a 12-hour
                        // clock and an AM/PM marker.
                        String Time = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa").format(new Date(dataModel.getTimestamp() * 1000L));
                        // The byline goes into text index 3, with the formatted time after " , ".
                        String anonymous = dataModel.getAnonymous();
                        if (anonymous != null && !anonymous.equalsIgnoreCase("") &&
                                !TextUtils.isEmpty(anonymous) && anonymous.length() != 0) {
                            // A value equal to "Anonymous" in any letter case is shown as stored
                            // in place of the poster. Any other non-empty value shows "By " and
                            // the poster. A null or empty value shows the poster without "By ".
                            if (anonymous.equalsIgnoreCase("Anonymous")) {
                                ((IncidentsViewHolder) holder).listTextView.get(3).setText(dataModel.getAnonymous() + " , " + Time);
                            } else {
                                ((IncidentsViewHolder) holder).listTextView.get(3).setText("By " + dataModel.getPostedBy() + " , " + Time);
                            }
                        } else {
                            ((IncidentsViewHolder) holder).listTextView.get(3).setText(dataModel.getPostedBy() + " , " + Time);

                        }

                        // The foreground and background images load the same photo URL. When there
                        // is no photo both are hidden, so a reused row does not keep an old
                        // picture.
                        if (dataModel.getPhoto() != null && !dataModel.getPhoto().equalsIgnoreCase("") && !TextUtils.isEmpty(dataModel.getPhoto()) && dataModel.getPhoto().length() != 0) {
                            ((IncidentsViewHolder) holder).imageViews.get(2).setVisibility(View.VISIBLE);
                            ((IncidentsViewHolder) holder).imageViews.get(3).setVisibility(View.VISIBLE);
                            Glide.with(context).load(dataModel.getPhoto())
                                    .into(((IncidentsViewHolder) holder).imageViews.get(3));
                            Glide.with(context).load(dataModel.getPhoto())
                                    .into(((IncidentsViewHolder) holder).imageViews.get(2));
                        } else {

                            ((IncidentsViewHolder) holder).imageViews.get(2).setVisibility(View.GONE);

                            ((IncidentsViewHolder) holder).imageViews.get(3).setVisibility(View.GONE);
                        }

                        // The last row gets a 150-pixel bottom margin. Every other row gets new
                        // params without it, which removes the margin when a holder last bound at
                        // the end is reused elsewhere.
                        if (position == data.size() - 1) {
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(0, 0, 0, 150);
                            ((IncidentsViewHolder) holder).lay_incidentView_item.setLayoutParams(layoutParams);
                        } else {
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                            ((IncidentsViewHolder) holder).lay_incidentView_item.setLayoutParams(layoutParams);
                        }


                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public int getItemCount() {
        // The count covers tip rows and incident rows alike, because both come from the same list.
        return data.size();
    }

}
