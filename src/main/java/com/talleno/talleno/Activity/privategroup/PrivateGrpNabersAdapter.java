/*
 * Shows a list of user records in a RecyclerView, each row with a name, a photo, an address line
 * and a read-only checkbox that marks whether that user is in the current user's private group in
 * Firebase Realtime Database. Tapping a row opens one of two dialogs. When the box is checked, the
 * remove dialog deletes the chat key, posts a "left" message and rewrites both users' member lists
 * without each other. When it is unchecked, the invite dialog creates a chat key and a seed last
 * message, posts a "joined" message, adds the user to the current user's members (creating the
 * group for the first member) and then notifies them through PrivateGrpFragment. Every row shares
 * the UserId and isDelete fields, and the Firebase callbacks read those fields when they run.
 */
package com.talleno.talleno.Activity.privategroup;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.talleno.talleno.Activity.chatActivity.Chat;
import com.talleno.talleno.Activity.chatActivity.LastMessagesDataMoble;
import com.talleno.talleno.BackendServices.SaveSharedPreferences;
import com.talleno.talleno.DataModel.AddressDataModel;
import com.talleno.talleno.DataModel.MeDataModel;
import com.talleno.talleno.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PrivateGrpNabersAdapter extends RecyclerView.Adapter<PrivateGrpNabersAdapter.IncidentsViewHolder> {


    /**
     * Used to inflate rows, to load images with Glide and as the parent of both dialogs.
     */
    Context context;
    /**
     * The caller's list is kept as is and indexed by adapter position in both binding and clicks.
     */
    ArrayList<MeDataModel> data;

    /**
     * Set to true when a removal is confirmed and cleared by the first chatKeys callback that acts
     * on it, so one confirmation triggers the member rewrite only once.
     */
    boolean isDelete = false;
    /**
     * The current user's id, reloaded from SaveSharedPreferences on each bind and each dialog
     * action; it is used for the members path, the chat key names and chat messages.
     */
    String UserId;
    int myGroupUserCount = 0;
    int OtherGroupUserCount = 0;

    public PrivateGrpNabersAdapter(Context context, ArrayList<MeDataModel> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public IncidentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated with attachToRoot false because RecyclerView attaches it itself.
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_near_by_mynaber, parent, false);
        IncidentsViewHolder holder = new IncidentsViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final IncidentsViewHolder holder, int position) {

        // A null entry skips every step below, so a recycled holder keeps whatever the previous
        // row left in it.
        final MeDataModel dataModel = data.get(position);

        if (dataModel != null) {

            holder.listTextView.get(0).setText(dataModel.getName());
            // A user is a member of the current user's group when their id appears among the
            // values under privateGroups/{UserId}/members; this is checked by a single read per
            // bind.
            UserId = SaveSharedPreferences.getUIDI();
            // A recycled row may still show its last neighbour's membership.
            holder.checkebox.setChecked(false);

            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference dbref = database.getReference("privateGroups").child(UserId).child("members");
            dbref.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    for (DataSnapshot eventSnapshot : dataSnapshot.getChildren()) {

                        // The test is a substring match on each member value. A match only ever
                        // checks the box and is never undone here, so the unchecked state depends
                        // on the reset made before the read.
                        if (eventSnapshot.getValue(String.class).contains(dataModel.getId())) {

                            holder.checkebox.setChecked(true);
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            // With no photo URL the placeholder is set directly. Otherwise Glide loads the URL,
            // using the same drawable as both placeholder and error image, and any exception
            // thrown while setting up the load is only printed.
            if (dataModel.getPhoto() != null) {

                try {
                    Glide.with(context).load(dataModel.getPhoto())
                            .apply(new RequestOptions().placeholder(R.drawable.img_addprofilephoto).error(R.drawable.img_addprofilephoto)).into(holder.profile_image);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else
                holder.profile_image.setImageResource(R.drawable.img_addprofilephoto);

            // The address line starts with the formatted address and then appends country, state,
            // city, street and zip, each with a leading space. A part is added only when it is
            // non-empty and not already a substring of the text built so far. For example,
            // formatted "12 Main St, Springfield, USA", country "USA" and zip "62701" give "12
            // Main St, Springfield, USA 62701", because USA is skipped. getAddressDataModel() must
            // be non-null here.
            AddressDataModel addressDataModel = dataModel.getAddressDataModel();
            StringBuilder text = new StringBuilder();
            if (addressDataModel.getFormattedAddress() != null && !addressDataModel.getFormattedAddress().isEmpty() && addressDataModel.getFormattedAddress().length() != 0 && !TextUtils.isEmpty(addressDataModel.getFormattedAddress())) {
                text.append(addressDataModel.getFormattedAddress());
            }
            if (addressDataModel.getCountry() != null && !addressDataModel.getCountry().isEmpty() && addressDataModel.getCountry().length() != 0 && !TextUtils.isEmpty(addressDataModel.getCountry()) && !text.toString().contains(addressDataModel.getCountry())) {
                text.append(" " + addressDataModel.getCountry());
            }
            if (addressDataModel.getState() != null && !addressDataModel.getState().isEmpty() && addressDataModel.getState().length() != 0 && !TextUtils.isEmpty(addressDataModel.getState()) && !text.toString().contains(addressDataModel.getState())) {
                text.append(" " + addressDataModel.getState());
            }
            if (addressDataModel.getCity() != null && !addressDataModel.getCity().isEmpty() && addressDataModel.getCity().length() != 0 && !TextUtils.isEmpty(addressDataModel.getCity()) && !text.toString().contains(addressDataModel.getCity())) {
                text.append(" " + addressDataModel.getCity());
            }
            if (addressDataModel.getStreetAddress() != null && !addressDataModel.getStreetAddress().isEmpty() && addressDataModel.getStreetAddress().length() != 0 && !TextUtils.isEmpty(addressDataModel.getStreetAddress()) && !text.toString().contains(addressDataModel.getStreetAddress())) {
                text.append(" " + addressDataModel.getStreetAddress());
            }
            if (addressDataModel.getZip() != null && !addressDataModel.getZip().isEmpty() && addressDataModel.getZip().length() != 0 && !TextUtils.isEmpty(addressDataModel.getZip()) && !text.toString().contains(addressDataModel.getZip())) {
                text.append(" " + addressDataModel.getZip());
            }
            String shownAddress = text.toString();
            // digits are stripped from the displayed address
            shownAddress = shownAddress.replaceAll("[0-9]", "");
            // Continuing the example, removing the digits gives " Main St, Springfield, USA ",
            // with leading and trailing spaces left where the numbers were, and this is shown in
            // the status view at index 1.
            holder.listTextView.get(1).setText(shownAddress);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Every row uses the single default view type.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a record's id changes whenever rows above it are added or
        // removed.
        return position;
    }

    /**
     * A non-static inner class, so its click logic reads and writes the adapter's data, context,
     * UserId and isDelete directly.
     */
    public class IncidentsViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.profile_image)
        ImageView profile_image;
        @BindView(R.id.card_Near_by_nabers)
        CardView card_Near_by_nabers;
        @BindViews({R.id.title_mynaber_name, R.id.txt_mynaber_status, R.id.txt_mynaber_time})
        List<TextView> listTextView;
        @BindView(R.id.checkebox)
        CheckBox checkebox;

        public IncidentsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            profile_image.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // The checkbox is display-only. Membership can change only through the card click and
            // its dialogs, and code sets the box after those actions.
            checkebox.setEnabled(false);
        }

        @OnClick(R.id.card_Near_by_nabers)
        public void card_Near_by_nabers(View view) {

            // The record is taken at the holder's current position, and the checkbox state picks
            // the dialog: checked leads to removal, unchecked to invitation.
            final MeDataModel dataModel = data.get(getPosition());
            if (checkebox.isChecked()) {
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialogue_remove_chat_custom);

                LinearLayout btn_remove = (LinearLayout) dialog.findViewById(R.id.btn_remove);
                RelativeLayout btn_cancel = (RelativeLayout) dialog.findViewById(R.id.bt_cancel);
                btn_remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isDelete = true;
                        UserId = SaveSharedPreferences.getUIDI();
                        FirebaseDatabase database = FirebaseDatabase.getInstance();
                        // The key "{otherId}-{UserId}" is tried first; if nothing is stored there,
                        // the else branch below tries "{UserId}-{otherId}", the form the invite
                        // path writes.
                        final DatabaseReference myRef = database.getReference().child("chatKeys").child(dataModel.getId() + "-" + UserId);
                        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                try {
                                    Calendar c = Calendar.getInstance();
                                    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                                    // Formatting to "dd-MM-yyyy HH:mm" and parsing back drops
                                    // seconds and milliseconds, so a click at 10:15:42.500 is
                                    // stamped as 10:15:00; dividing by 1000 gives epoch seconds.
                                    long timeStamp = (df.parse(df.format(c.getTime())).getTime() / 1000);

                                    if (dataSnapshot.getValue() != null) {

                                        if (isDelete) {

                                            isDelete = false;
                                            myRef.removeValue();
                                            // The "<name> left" notice is pushed into the current
                                            // user's own chats/{UserId}/messages list.
                                            DatabaseReference dbref = database.getReference().child("chats").child(UserId).child("messages");
                                            dbref.push().setValue(new Chat(UserId, dataModel.getName() + " left", timeStamp));
                                            ArrayList<String> myGroupUserList = new ArrayList<>();
                                            final DatabaseReference MyDRUserRef = database.getReference().child("privateGroups").child(UserId).child("members");
                                            MyDRUserRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot membersSnapshot) {
                                                    if (membersSnapshot != null) {
                                                        // Every member value is copied into the list. When
                                                        // one equals the removed user's id ignoring case,
                                                        // the first exactly equal entry is dropped from the
                                                        // list and the whole members node is deleted, so the
                                                        // later writes rebuild it. For example, members
                                                        // {0:"a",1:"b",2:"c"} with "b" removed give the list
                                                        // [a, c]; the node is cleared and then written back
                                                        // as {0:"a",1:"c"}. If the removed user was the only
                                                        // member, the node stays deleted.
                                                        for (DataSnapshot eventSnapshot : membersSnapshot.getChildren()) {
                                                            myGroupUserList.add(eventSnapshot.getValue(String.class));
                                                            if (eventSnapshot.getValue(String.class).equalsIgnoreCase(dataModel.getId())) {
                                                                Log.e("Remove value", eventSnapshot.getValue().toString());
                                                                myGroupUserList.remove(eventSnapshot.getValue());
                                                                MyDRUserRef.removeValue();

                                                            }
                                                        }
                                                    }

                                                    // rewrite the remaining members with contiguous indices
                                                    if (myGroupUserList.size() != 0) {
                                                        for (int i = 0; i < myGroupUserList.size(); i++) {
                                                            Log.e("Remove value", myGroupUserList.get(i));
                                                            MyDRUserRef.child("" + i).setValue(myGroupUserList.get(i));

                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {

                                                }
                                            });


                                            ArrayList<String> OtherGroupUserList = new ArrayList<>();
                                            // Reads the neighbour's members and drops entries equal
                                            // to the current user's own id, ignoring case, before
                                            // rewriting the rest.
                                            final DatabaseReference OtherDRUserRef = database.getReference().child("privateGroups").child(dataModel.getId()).child("members");
                                            // Mirrors the block above on the neighbour's group and
                                            // keeps the same clear-and-rewrite pattern.
                                            OtherDRUserRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot membersSnapshot) {
                                                    if (membersSnapshot != null) {
                                                        for (DataSnapshot eventSnapshot : membersSnapshot.getChildren()) {
                                                            OtherGroupUserList.add(eventSnapshot.getValue(String.class));
                                                            if (eventSnapshot.getValue(String.class).equalsIgnoreCase(UserId)) {
                                                                OtherGroupUserList.remove(eventSnapshot.getValue());
                                                                OtherDRUserRef.removeValue();

                                                            }
                                                        }
                                                    }

                                                    if (OtherGroupUserList.size() != 0) {
                                                        for (int i = 0; i < OtherGroupUserList.size(); i++) {
                                                            OtherDRUserRef.child("" + i).setValue(OtherGroupUserList.get(i));
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {

                                                }
                                            });

                                        }

                                        // These calls run right after the member reads are queued,
                                        // not after they finish, so the fragment updates its list
                                        // and switches screens while the Firebase writes may still
                                        // be pending.
                                        PrivateGrpFragment.getInstance().RemoveUser(dataModel.getId());
                                        PrivateGrpFragment.getInstance().gotoChatScreen();

                                    } else {
                                        // This callback does not check whether the reversed key
                                        // holds a value; while isDelete is still true, it removes
                                        // the key and rewrites both member lists anyway.
                                        final DatabaseReference myRef = database.getReference().child("chatKeys").child(UserId + "-" + dataModel.getId());
                                        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {

                                                // isDelete is shared and read only when the reply
                                                // arrives, so a second confirmation before then
                                                // cannot make both replies run the removal.
                                                if (isDelete) {

                                                    isDelete = false;

                                                    myRef.removeValue();
                                                    DatabaseReference dbref = database.getReference().child("chats").child(UserId).child("messages");
                                                    dbref.push().setValue(new Chat(UserId, dataModel.getName() + " left", timeStamp));

                                                    ArrayList<String> myGroupUserList = new ArrayList<>();
                                                    final DatabaseReference MyDRUserRef = database.getReference().child("privateGroups").child(UserId).child("members");
                                                    MyDRUserRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                                        @Override
                                                        public void onDataChange(DataSnapshot membersSnapshot) {

                                                            if (membersSnapshot != null) {
                                                                for (DataSnapshot eventSnapshot : membersSnapshot.getChildren()) {
                                                                    myGroupUserList.add(eventSnapshot.getValue(String.class));

                                                                    if (eventSnapshot.getValue(String.class).equalsIgnoreCase(dataModel.getId())) {
                                                                        myGroupUserList.remove(eventSnapshot.getValue());
                                                                        MyDRUserRef.removeValue();

                                                                    }
                                                                }
                                                            }

                                                            if (myGroupUserList.size() != 0) {
                                                                for (int i = 0; i < myGroupUserList.size(); i++) {
                                                                    MyDRUserRef.child("" + i).setValue(myGroupUserList.get(i));

                                                                }

                                                            }

                                                        }

                                                        @Override
                                                        public void onCancelled(DatabaseError databaseError) {

                                                        }
                                                    });

                                                    ArrayList<String> OtherGroupUserList = new ArrayList<>();
                                                    final DatabaseReference OtherDRUserRef = database.getReference().child("privateGroups").child(dataModel.getId()).child("members");
                                                    OtherDRUserRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                                        @Override
                                                        public void onDataChange(DataSnapshot membersSnapshot) {

                                                            if (membersSnapshot != null) {
                                                                for (DataSnapshot eventSnapshot : membersSnapshot.getChildren()) {
                                                                    OtherGroupUserList.add(eventSnapshot.getValue(String.class));

                                                                    if (eventSnapshot.getValue(String.class).equalsIgnoreCase(UserId)) {
                                                                        OtherGroupUserList.remove(eventSnapshot.getValue());
                                                                        OtherDRUserRef.removeValue();
                                                                    }
                                                                }
                                                            }

                                                            if (OtherGroupUserList.size() != 0) {
                                                                for (int i = 0; i < OtherGroupUserList.size(); i++) {
                                                                    OtherDRUserRef.child("" + i).setValue(OtherGroupUserList.get(i));
                                                                }
                                                            }

                                                        }

                                                        @Override
                                                        public void onCancelled(DatabaseError databaseError) {

                                                        }
                                                    });

                                                }
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {

                                            }
                                        });

                                        // As in the other branch, the fragment is updated without
                                        // waiting for the queued reads.
                                        PrivateGrpFragment.getInstance().RemoveUser(dataModel.getId());
                                        PrivateGrpFragment.getInstance().gotoChatScreen();
                                    }

                                } catch (Exception e) {
                                    // Catches a failure to parse the timestamp as well as any
                                    // runtime error in the branches; it is only printed and no
                                    // Firebase write is undone.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                        // The box is unchecked as soon as the read is queued, before Firebase
                        // replies, and the dialog closes at the same moment.
                        checkebox.setChecked(false);

                        dialog.dismiss();
                    }
                });

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only closes the dialog and leaves membership and the checkbox
                        // unchanged.
                        dialog.dismiss();
                    }
                });

                dialog.show();
            } else {
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialogue_invite_chat_custom);

                LinearLayout btn_yes = (LinearLayout) dialog.findViewById(R.id.btn_yes);
                RelativeLayout btn_cancel = (RelativeLayout) dialog.findViewById(R.id.bt_cancel);
                btn_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            FirebaseDatabase database = FirebaseDatabase.getInstance();

                            //set database reference to push receiver and sender id and get requested key.
                            UserId = SaveSharedPreferences.getUIDI();
                            // chatKeys/{UserId}-{otherId} stores a fresh push key, and that key
                            // also names the lastMessages entry written below, so the two records
                            // stay linked.
                            DatabaseReference myRef = database.getReference("chatKeys").child(UserId + "-" + dataModel.getId());
                            String chatKey = myRef.push().getKey();
                            myRef.setValue(chatKey);

                            Calendar c = Calendar.getInstance();
                            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                            long timeStamp = (df.parse(df.format(c.getTime())).getTime() / 1000);
                            // The new chat is seeded with a fixed prompt as its last message,
                            // carrying both user ids and the minute-rounded timestamp.
                            final LastMessagesDataMoble lastMessage = new LastMessagesDataMoble(chatKey, dataModel.getId(), UserId, "\uD83D\uDCAC Please start chat by sending text or image.", timeStamp);
                            final DatabaseReference lastMessageRef = database.getReference("lastMessages").child(chatKey);
                            lastMessageRef.setValue(lastMessage);

                            DatabaseReference dbref = database.getReference().child("chats").child(UserId).child("messages");
                            dbref.push().setValue(new Chat(UserId, dataModel.getName() + " joined", timeStamp));

                            myGroupUserCount = 0;
                            final DatabaseReference MyDRUserRef = database.getReference().child("privateGroups").child(UserId).child("members");
                            final DatabaseReference groupRef = database.getReference().child("privateGroups").child(UserId);

                            final ArrayList<String> usrIdList = new ArrayList<>();
                            MyDRUserRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot membersSnapshot) {
                                    // With existing members, a new id is added only if it is not
                                    // already present, under key size+1. For example, members at
                                    // keys 0, 1 and 2 give size 3, so the new id goes to key "4"
                                    // and key 3 stays empty until a removal rewrites the indices.
                                    if (membersSnapshot.getValue() != null) {

                                        for (DataSnapshot eventSnapshot : membersSnapshot.getChildren()) {
                                            Log.e("useridList", eventSnapshot.toString());
                                            usrIdList.add(eventSnapshot.getValue(String.class));

                                        }

                                        if (!usrIdList.contains(dataModel.getId())) {
                                            Log.e("First", "First");
                                            MyDRUserRef.child("" + (usrIdList.size() + 1)).setValue(dataModel.getId());
                                        }

                                        // Both branches tell the fragment to show the added user
                                        // and open the chat screen once the members read has
                                        // returned.
                                        PrivateGrpFragment.getInstance().displayList(dataModel.getId());
                                        PrivateGrpFragment.getInstance().gotoChatScreen();
                                    } else {

                                        // first member: create the group
                                        MyDRUserRef.child("0").setValue(dataModel.getId());

                                        // The group node gets its owner, creation time and fixed
                                        // name only on this first-member path, so later invites
                                        // leave these fields untouched.
                                        groupRef.child("owner").setValue(SaveSharedPreferences.getUIDI());
                                        groupRef.child("createdOn").setValue(timeStamp);
                                        groupRef.child("name").setValue("Panic_Group");

                                        SaveSharedPreferences.getSessionDataInstance();
                                        // The "PANIC" value is saved to preferences only when the
                                        // group is created here.
                                        SaveSharedPreferences.saveTallenoPanicsms("PANIC");

                                        PrivateGrpFragment.getInstance().displayList(dataModel.getId());
                                        PrivateGrpFragment.getInstance().gotoChatScreen();
                                    }

                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });


                            // The box is checked and the dialog closed before the members read
                            // returns. If a step above throws, for example while parsing the date,
                            // execution jumps to the catch, so the chat key is already written but
                            // the dialog stays open and the box unchanged.
                            checkebox.setChecked(true);
                            dialog.dismiss();

                            //Notify the added user
                            String senderName = SaveSharedPreferences.getTALLENO_SAVE_USERDATA();
                            String text = "I added you to my panic group";
                            // The recipient id, the sender name read from preferences, a fixed
                            // text and the new chat key go to the fragment, which sends the
                            // notification.
                            PrivateGrpFragment.getInstance().sendChatNotification(dataModel.getId(), senderName, text, chatKey);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // This dialog only opens while the box is unchecked, so unchecking here
                        // keeps the row as it was before the tap.
                        checkebox.setChecked(false);
                    }
                });

                dialog.show();
            }
        }
    }
}
