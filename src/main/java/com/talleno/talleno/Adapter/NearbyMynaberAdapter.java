/*
 * Shows a list of MeDataModel users as cards with a photo, a name and a digit-free address. Each
 * card's disabled checkbox tracks whether that user is in the current user's myGroup list in
 * Firebase Realtime Database. Binding reads users/<me>/myGroup once per row to set the box.
 * Tapping a card opens a remove dialog when the box is ticked and an invite dialog when it is not.
 * Inviting writes a chat key, a first lastMessages entry and a "joined" message, and adds each
 * user to the other's myGroup. Removing deletes the chat key, posts a "left" message and drops
 * each user from the other's myGroup. Both paths then call the MyNabersFragment singleton to
 * update its list and open the chat screen.
 */
package com.talleno.talleno.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.talleno.talleno.fragments.MyNabersFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Adapter listing nearby nabers; the checkbox shows whether a talleno is in the user's group.
 */
public class NearbyMynaberAdapter extends RecyclerView.Adapter<NearbyMynaberAdapter.IncidentsViewHolder> {
    /**
     * The adapter keeps the caller's list itself, not a copy, and positions index straight into
     * it.
     */
    ArrayList<MeDataModel> data;
    Context context;
    /**
     * Id of the current user. It is reread from SaveSharedPreferences on every bind and before
     * each dialog action, and the database callbacks read this field when they run.
     */
    String UserId;
    /**
     * Set to true when removal is confirmed. It is cleared by the chatKeys callback that handles
     * it, so the group and chat writes run once per confirm.
     */
    boolean isDelete = false;
    int myGroupUserCount = 0;
    /**
     * Counts the children seen while scanning the other user's group during an invite. It is reset
     * to zero before each scan because the field outlives a single click.
     */
    int OtherGroupUserCount = 0;

    public NearbyMynaberAdapter(Context context, ArrayList<MeDataModel> data) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public IncidentsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed for layout params, with attachToRoot false, because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_near_by_mynaber, parent, false);
        return new IncidentsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IncidentsViewHolder holder, int position) {
        MeDataModel dataModel = data.get(position);
        // A null entry binds nothing.
        if (dataModel != null) {
            holder.listTextView.get(0).setText(dataModel.getName());
            UserId = SaveSharedPreferences.getUIDI();


            FirebaseDatabase database = FirebaseDatabase.getInstance();
            // Clears any checked-change listener, so the setChecked calls in the callback below
            // notify no one.
            holder.checkebox.setOnCheckedChangeListener(null);
            DatabaseReference reference = database.getReference("users").child(UserId).child("myGroup");
            // This is a one-time read, not a live listener. The box shows myGroup as it was at
            // bind time, and the answer arrives after this method has returned.
            reference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // Unchecked unless a member matches, also when the group is empty.
                    holder.checkebox.setChecked(false);
                    for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                        // Matching is by substring: a member string that contains the row's id
                        // ticks the box, and the loop stops at the first hit.
                        if (snapshot1.getValue(String.class).contains(dataModel.getId())) {
                            holder.checkebox.setChecked(true);
                            break;
                        } else {
                            holder.checkebox.setChecked(false);

                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

            // With a photo URL, Glide loads it asynchronously and shows the default profile image
            // while loading and on error. Without a URL, the default image is set directly.
            if (dataModel.getPhoto() != null) {
                try {
                    Glide.with(context)
                            .load(dataModel.getPhoto())
                            .apply(new RequestOptions().placeholder(R.drawable.img_addprofilephoto).error(R.drawable.img_addprofilephoto))
                            .into(holder.profile_image);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.profile_image.setImageResource(R.drawable.img_addprofilephoto);
            }

            // Parts are appended in this order: formatted address, country, state, city, street,
            // zip. Each part is skipped when it is null, empty or already contained in the text
            // built so far. For example, a formatted address "Paris, France" followed by the
            // country "France" adds nothing.
            final AddressDataModel addressDataModel = dataModel.getAddressDataModel();
            StringBuilder entireAddress = new StringBuilder();

            if (addressDataModel.getFormattedAddress() != null && !addressDataModel.getFormattedAddress().isEmpty() && addressDataModel.getFormattedAddress().length() != 0 && !TextUtils.isEmpty(addressDataModel.getFormattedAddress()))
                entireAddress.append(addressDataModel.getFormattedAddress());
            if (addressDataModel.getCountry() != null && !addressDataModel.getCountry().isEmpty() && addressDataModel.getCountry().length() != 0 && !TextUtils.isEmpty(addressDataModel.getCountry()) && !entireAddress.toString().contains(addressDataModel.getCountry()))
                entireAddress.append(" " + addressDataModel.getCountry());
            if (addressDataModel.getState() != null && !addressDataModel.getState().isEmpty() && addressDataModel.getState().length() != 0 && !TextUtils.isEmpty(addressDataModel.getState()) && !entireAddress.toString().contains(addressDataModel.getState()))
                entireAddress.append(" " + addressDataModel.getState());
            if (addressDataModel.getCity() != null && !addressDataModel.getCity().isEmpty() && addressDataModel.getCity().length() != 0 && !TextUtils.isEmpty(addressDataModel.getCity()) && !entireAddress.toString().contains(addressDataModel.getCity()))
                entireAddress.append(" " + addressDataModel.getCity());
            if (addressDataModel.getStreetAddress() != null && !addressDataModel.getStreetAddress().isEmpty() && addressDataModel.getStreetAddress().length() != 0 && !TextUtils.isEmpty(addressDataModel.getStreetAddress()) && !entireAddress.toString().contains(addressDataModel.getStreetAddress()))
                entireAddress.append(" " + addressDataModel.getStreetAddress());
            if (addressDataModel.getZip() != null && !addressDataModel.getZip().isEmpty() && addressDataModel.getZip().length() != 0 && !TextUtils.isEmpty(addressDataModel.getZip()) && !entireAddress.toString().contains(addressDataModel.getZip()))
                entireAddress.append(" " + addressDataModel.getZip());
            // Every digit is removed and spaces are kept, so "12 Main St 90210" becomes " Main St
            // ".
            String address = entireAddress.toString().replaceAll("[0-9]", "");
            // The address goes into the status view at index 1. The time view at index 2 is not
            // set here.
            holder.listTextView.get(1).setText(address);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The base adapter returns 0, so all rows share one view type and one layout.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows the slot in the list, not the user shown in it.
        return position;
    }

    /**
     * This is an inner class, so its handlers read and write the adapter's data, context, UserId
     * and flag fields directly.
     */
    public class IncidentsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.card_Near_by_nabers)
        CardView card_Near_by_nabers;
        @BindView(R.id.checkebox)
        CheckBox checkebox;

        @BindViews({R.id.title_mynaber_name, R.id.txt_mynaber_status, R.id.txt_mynaber_time})
        List<TextView> listTextView;

        @BindView(R.id.profile_image)
        ImageView profile_image;

        public IncidentsViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the annotated fields and wires the card click. It must run before the next two
            // lines touch profile_image and checkebox.
            ButterKnife.bind(this, itemView);
            profile_image.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // Disabled so the user cannot toggle it by hand. It changes only through the bind
            // lookup and the dialog buttons.
            checkebox.setEnabled(false);

        }

        @OnClick(R.id.card_Near_by_nabers)
        public void card_Near_by_nabers(final View view) {
            // The state of the tapped row's checkbox picks the dialog: ticked opens the remove
            // flow, unticked opens the invite flow.
            final MeDataModel dataModel = data.get(getPosition());
            if (checkebox.isChecked()) {
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialogue_remove_chat_custom);
                LinearLayout btnYes = dialog.findViewById(R.id.btn_remove);
                RelativeLayout bt_cancel = dialog.findViewById(R.id.bt_cancel);

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isDelete = true;
                        UserId = SaveSharedPreferences.getUIDI();
                        FirebaseDatabase database = FirebaseDatabase.getInstance();
                        // A chat key may be stored under either order of the two ids. This tries
                        // "<other>-<me>" first, and the else branch below falls back to
                        // "<me>-<other>".
                        final DatabaseReference myRef = database.getReference().child("chatKeys").child(dataModel.getId() + "-" + UserId);
                        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                try {
                                    Calendar cal = Calendar.getInstance();
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                                    // Formatting to the minute and parsing back drops seconds and
                                    // milliseconds. For example, 10:15:42.500 becomes 10:15:00,
                                    // which is then divided into whole seconds since the epoch.
                                    final long timeInSeconds = sdf.parse(sdf.format(cal.getTime())).getTime() / 1000;
                                    if (snapshot.getValue() != null) {
                                        // Both the outer lookup and any repeat of this callback
                                        // check the flag, so only the first pass does the writes.
                                        if (isDelete) {
                                            isDelete = false;
                                            myRef.removeValue();
                                            // Post a message to the chat that the talleno left
                                            database.getReference().child("chats").child(UserId).child("messages").push().setValue(new Chat(UserId, dataModel.getName() + " left", timeInSeconds));

                                            // Delete for Current user
                                            final ArrayList myGroupUserList = new ArrayList();
                                            // Reads the current user's group once and rebuilds it.
                                            // Every id is collected and the removed user's id is
                                            // dropped. The whole node is then deleted and the
                                            // remaining ids are written back under keys 0 to n-1.
                                            // For example, ids at keys 0, 1 and 2 with the removed
                                            // one at key 1 end up as two ids at keys 0 and 1.
                                            final DatabaseReference MyDRUserRef = database.getReference().child("users").child(UserId).child("myGroup");
                                            MyDRUserRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                    if (snapshot != null) {
                                                        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                                                            myGroupUserList.add(dataSnapshot.getValue(String.class));
                                                            if (dataSnapshot.getValue(String.class).equalsIgnoreCase(dataModel.getId())) {
                                                                // Takes back out of the list the id that was just
                                                                // added, by value.
                                                                myGroupUserList.remove(dataSnapshot.getValue());
                                                                MyDRUserRef.removeValue();
                                                            }
                                                        }
                                                    }
                                                    // With no ids left, nothing is written, so the node
                                                    // stays deleted. When no id matched, nothing was
                                                    // deleted, and the same ids are rewritten at keys 0
                                                    // to n-1.
                                                    if (myGroupUserList.size() != 0) {
                                                        for (int i = 0; i < myGroupUserList.size(); i++) {
                                                            MyDRUserRef.child("" + i).setValue(myGroupUserList.get(i));
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(@NonNull DatabaseError error) {

                                                }
                                            });

                                            // Delete user for Other user
                                            final ArrayList OtherGroupUserList = new ArrayList();
                                            // Runs the same rebuild on the other user's group,
                                            // dropping the current user's id there.
                                            final DatabaseReference OtherDRUserRef = database.getReference().child("users").child(dataModel.getId()).child("myGroup");

                                            OtherDRUserRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                    if (snapshot != null) {
                                                        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                                                            OtherGroupUserList.add(dataSnapshot.getValue(String.class));
                                                            String memberId = dataSnapshot.getValue(String.class);
                                                            if (memberId.equalsIgnoreCase(UserId)) {
                                                                OtherGroupUserList.remove(memberId);
                                                                OtherDRUserRef.removeValue();
                                                            }
                                                        }
                                                        // Keys restart at 0, so the rewritten group uses
                                                        // keys 0 to n-1 with no holes.
                                                        if (OtherGroupUserList.size() != 0) {
                                                            for (int i = 0; i < OtherGroupUserList.size(); i++) {
                                                                OtherDRUserRef.child("" + i).setValue(OtherGroupUserList.get(i));
                                                            }
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(@NonNull DatabaseError error) {

                                                }
                                            });
                                        }
                                        // Runs whether or not the flag was still set, and right
                                        // after the group reads are started, not after they
                                        // answer.
                                        MyNabersFragment.getInstance().RemoveUser(dataModel.getId());
                                        MyNabersFragment.getInstance().gotoChatScreen();
                                    } else {
                                        // No key exists under "<other>-<me>", so the same removal
                                        // steps run on "<me>-<other>". That path is deleted
                                        // without first checking that it holds a value.
                                        DatabaseReference myRef = database.getReference().child("chatKeys").child(UserId + "-" + dataModel.getId());
                                        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                if (isDelete) {
                                                    isDelete = false;
                                                    myRef.removeValue();
                                                    // Post a message to the chat that the talleno left
                                                    database.getReference().child("chats").child(UserId).child("messages").push().setValue(new Chat(UserId, dataModel.getName() + " left", timeInSeconds));

                                                    // Delete for Current user
                                                    final ArrayList myGroupUserList = new ArrayList();
                                                    final DatabaseReference MyDRUserRef = database.getReference().child("users").child(UserId).child("myGroup");
                                                    MyDRUserRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                                        @Override
                                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                            if (snapshot != null) {
                                                                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                                                                    myGroupUserList.add(dataSnapshot.getValue(String.class));
                                                                    if (dataSnapshot.getValue(String.class).equalsIgnoreCase(dataModel.getId())) {
                                                                        myGroupUserList.remove(dataSnapshot.getValue());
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
                                                        public void onCancelled(@NonNull DatabaseError error) {

                                                        }
                                                    });

                                                    // Delete user for Other user
                                                    final ArrayList OtherGroupUserList = new ArrayList();
                                                    final DatabaseReference OtherDRUserRef = database.getReference().child("users").child(dataModel.getId()).child("myGroup");

                                                    OtherDRUserRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                                        @Override
                                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                            if (snapshot != null) {
                                                                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                                                                    OtherGroupUserList.add(dataSnapshot.getValue(String.class));
                                                                    String memberId = dataSnapshot.getValue(String.class);
                                                                    if (memberId.equalsIgnoreCase(UserId)) {
                                                                        OtherGroupUserList.remove(memberId);
                                                                        OtherDRUserRef.removeValue();
                                                                    }
                                                                }
                                                                if (OtherGroupUserList.size() != 0) {
                                                                    for (int i = 0; i < OtherGroupUserList.size(); i++) {
                                                                        OtherDRUserRef.child("" + i).setValue(OtherGroupUserList.get(i));
                                                                    }
                                                                }
                                                            }

                                                        }

                                                        @Override
                                                        public void onCancelled(@NonNull DatabaseError error) {

                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError error) {

                                            }
                                        });

                                        // These run as soon as the fallback lookup is started,
                                        // before its answer arrives.
                                        MyNabersFragment.getInstance().RemoveUser(dataModel.getId());
                                        MyNabersFragment.getInstance().gotoChatScreen();
                                    }

                                } catch (Exception e) {
                                    // Errors are logged only. A failed date parse skips every
                                    // write in this callback.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                        // Unticks the box at once, before any of the database callbacks have
                        // answered.
                        checkebox.setChecked(false);

                        dialog.dismiss();
                    }
                });

                bt_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialogue_invite_chat_custom);
                LinearLayout btnYes = dialog.findViewById(R.id.btn_yes);
                RelativeLayout bt_cancel = dialog.findViewById(R.id.bt_cancel);

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            FirebaseDatabase database = FirebaseDatabase.getInstance();
                            UserId = SaveSharedPreferences.getUIDI();
                            DatabaseReference chatKeyRef = database.getReference("chatKeys").child(UserId + "-" + dataModel.getId());
                            // push().getKey() creates a new unique, time-ordered key on the client
                            // without writing anything. The key is stored as the value at
                            // chatKeys/<me>-<other> and also names the lastMessages entry.
                            String chatKey = chatKeyRef.push().getKey();
                            chatKeyRef.setValue(chatKey);

                            Calendar cal = Calendar.getInstance();
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                            long timeInSeconds = sdf.parse(sdf.format(cal.getTime())).getTime() / 1000;

                            // Seeds the conversation's last message with a prompt, the other
                            // user's id, the current user's id and the time rounded to the minute.
                            database.getReference("lastMessages").child(chatKey).setValue(new LastMessagesDataMoble(chatKey, dataModel.getId(), UserId, "\uD83D\uDCAC Please start chat by sending text or image.", timeInSeconds));

                            database.getReference().child("chats").child(UserId).child("messages").push().setValue(new Chat(UserId, dataModel.getName() + " joined", timeInSeconds));

                            myGroupUserCount = 0;
                            // Reads the current user's group once and adds the invited id only if
                            // it is absent. The fragment updates run inside the callback, after
                            // the read completes.
                            final DatabaseReference MyDRUserRef = database.getReference().child("users").child(UserId).child("myGroup");
                            final ArrayList usrIdList = new ArrayList();
                            MyDRUserRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    if (snapshot.getValue() != null) {
                                        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                                            usrIdList.add(dataSnapshot.getValue(String.class));
                                        }
                                        if (!usrIdList.contains(dataModel.getId())) {
                                            // The new id goes under key size+1. With three ids
                                            // read, it is written at key "4".
                                            int size = usrIdList.size() + 1;
                                            MyDRUserRef.child("" + size).setValue(dataModel.getId());
                                        }
                                        MyNabersFragment.getInstance().displayList(dataModel.getId());
                                        MyNabersFragment.getInstance().gotoChatScreen();
                                    } else {
                                        // For an empty group, the first id goes under key "0".
                                        MyDRUserRef.child("0").setValue(dataModel.getId());
                                        MyNabersFragment.getInstance().displayList(dataModel.getId());
                                        MyNabersFragment.getInstance().gotoChatScreen();
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });

                            OtherGroupUserCount = 0;
                            final ArrayList OtherUserIdList = new ArrayList();
                            final DatabaseReference OtherDRUserRef = database.getReference().child("users").child(dataModel.getId()).child("myGroup");
                            // Adds the current user to the invited user's group in the same way,
                            // using the shared counter field.
                            OtherDRUserRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    if (snapshot.getValue() != null) {
                                        long groupSize = snapshot.getChildrenCount();
                                        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                                            OtherGroupUserCount++;
                                            OtherUserIdList.add(dataSnapshot.getValue(String.class));
                                            // On the last child the counter equals the child
                                            // count. If the current user is not yet listed, it is
                                            // written under key 1+groupSize. The check after the
                                            // loop then writes the same value to the same key,
                                            // because the list holds groupSize ids by then. For
                                            // example, two ids give key "3" both times.
                                            if (OtherGroupUserCount >= snapshot.getChildrenCount() && !OtherUserIdList.contains(UserId)) {
                                                OtherDRUserRef.child("" + (1 + groupSize)).setValue(UserId);
                                            }
                                        }
                                        if (!OtherUserIdList.contains(UserId)) {
                                            int size = OtherUserIdList.size() + 1;
                                            OtherDRUserRef.child("" + size).setValue(UserId);
                                        }
                                    } else {
                                        OtherDRUserRef.child("0").setValue(UserId);
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });
                            // Ticks the box at once, before the group reads answer. An exception
                            // thrown earlier in this try leaves both the box and the dialog
                            // unchanged.
                            checkebox.setChecked(true);
                            dialog.dismiss();

                            String myName = SaveSharedPreferences.getTALLENO_SAVE_USERDATA();
                            // The notification reuses the new chatKey. The sender name is the
                            // saved user data string.
                            MyNabersFragment.getInstance().sendChatNotification(dataModel.getId(), myName, "I added you to my group", chatKey);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                bt_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Cancel only closes the dialog and unticks the box. No database write
                        // happens.
                        checkebox.setChecked(false);
                    }
                });
                dialog.show();
            }

        }
    }
}
