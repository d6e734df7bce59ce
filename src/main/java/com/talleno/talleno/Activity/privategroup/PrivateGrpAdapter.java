/*
 * Shows the user's private group as a RecyclerView list, where row 0 stands for the user's own
 * group chat and every other row for one member from the MeDataModel list. Binding fills the name
 * and photo, then attaches a Firebase child listener on lastMessages that writes the matching
 * entry's text and relative time into the row. For member rows the chat id is first looked up
 * under chatKeys. Each holder keeps the listener it added last, so a rebind replaces it. Tapping
 * row 0 opens the group chat; tapping another row or its remove button asks for confirmation,
 * rewrites privateGroups/<uid>/members without that member and calls PrivateGrpFragment.
 */
package com.talleno.talleno.Activity.privategroup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.talleno.talleno.Activity.chatActivity.ChatActivity;
import com.talleno.talleno.Activity.chatActivity.LastMessagesDataMoble;
import com.talleno.talleno.BackendServices.SaveSharedPreferences;
import com.talleno.talleno.DataModel.MeDataModel;
import com.talleno.talleno.R;
import com.talleno.talleno.utils.TimeCalculation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This is a raw RecyclerView.Adapter, so onBindViewHolder casts each holder to
 * IncidentsViewHolder.
 */
public class PrivateGrpAdapter extends RecyclerView.Adapter {
    /**
     * This is the caller's list itself, not a copy; the adapter position indexes it directly in
     * binding and in the click handlers.
     */
    ArrayList<MeDataModel> data;


    /**
     * Used for Glide, for dialogs and to start ChatActivity; card_mynaber casts it to Activity for
     * the transition, so on that path it must be an Activity.
     */
    Context context;
    /**
     * Assigned only in the remove handlers; onBindViewHolder declares a local of the same name
     * that hides this field.
     */
    private String UserId;

    public PrivateGrpAdapter(Context context, ArrayList<MeDataModel> data) {

        this.data = data;
        this.context = context;


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.privategrp_adapter_mynabers, parent, false);
        return new IncidentsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // A null entry skips all binding, so the row keeps whatever its views showed before.
        final MeDataModel dataModel = data.get(position);

        if (dataModel != null) {
            IncidentsViewHolder viewHolder = (IncidentsViewHolder) holder;
            viewHolder.listTextView.get(0).setText(dataModel.getName());
            // With no photo URL the placeholder is set directly; with a URL, Glide shows the same
            // drawable while loading and on error.
            if (dataModel.getPhoto() != null) {
                try {
                    // Any exception from starting the load is only logged, which leaves the image
                    // the view already held.
                    Glide.with(context).load(dataModel.getPhoto()).apply(new RequestOptions().placeholder(R.drawable.img_addprofilephoto).error(R.drawable.img_addprofilephoto)).into(((IncidentsViewHolder) holder).profile_image);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                viewHolder.profile_image.setImageResource(R.drawable.img_addprofilephoto);
            }
            // The signed-in user's id is read on every bind; it forms the chatKeys lookups and,
            // for row 0, the lastMessages key.
            String UserId = SaveSharedPreferences.getUIDI();
            // Row 0 is the user's own group chat, keyed in lastMessages by the user's id; every
            // other row is a one-to-one chat whose id must first be found.
            if (position != 0) {
                viewHolder.remove_btn.setVisibility(View.VISIBLE);
                try {
                    // The chat id may be stored under either order of the two ids; this tries
                    // "<userId>-<memberId>" first and the else branch tries the reverse. For
                    // example, user "u1" and member "m7" try "u1-m7", then "m7-u1".
                    DatabaseReference userRef_chatKey = FirebaseDatabase.getInstance().getReference().child("chatKeys").child(UserId + "-" + dataModel.getId());
                    // keepSynced keeps this path in Firebase's local cache even without active
                    // listeners, so the single-value read can be answered from it.
                    userRef_chatKey.keepSynced(true);
                    userRef_chatKey.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // A non-null value means the key exists in this order, and its string
                            // is the chat id.
                            if (dataSnapshot.getValue() != null) {
                                String chatId = dataSnapshot.getValue(String.class);
                                final DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
                                reference.keepSynced(true);
                                // The listener receives every child of lastMessages and filters by
                                // key. Each existing entry passes through onChildAdded once when
                                // the listener is attached, but only the entry whose key equals
                                // chatId (ignoring case) updates this row.
                                listenLastMessages(viewHolder, reference.child("lastMessages"), new ChildEventListener() {
                                    @Override
                                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                                        try {
                                            if (dataSnapshot.getKey().equalsIgnoreCase(chatId)) {

                                                LastMessagesDataMoble lastMessagesDataMoble = dataSnapshot.getValue(LastMessagesDataMoble.class);
                                                // Index 1 is the last-message view and index 2 is
                                                // the time view, following the @BindViews order.
                                                viewHolder.listTextView.get(1).setText(lastMessagesDataMoble.getText());
                                                // The timestamp is treated as seconds: 1700000000
                                                // becomes 1700000000000 ms.
                                                Date LastMsgGivenTime = new Date(lastMessagesDataMoble.getTimestamp() * 1000L);
                                                // TimeCalculation turns the date into text relative
                                                // to now, using the context.
                                                viewHolder.listTextView.get(2).setText(TimeCalculation.getTimeStringAgoSinceDate(context, LastMsgGivenTime));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                                        try {
                                            if (dataSnapshot.getKey().equalsIgnoreCase(chatId)) {
                                                LastMessagesDataMoble lastMessagesDataMoble = dataSnapshot.getValue(LastMessagesDataMoble.class);
                                                viewHolder.listTextView.get(1).setText(lastMessagesDataMoble.getText());
                                                Date LastMsgGivenTime = new Date(lastMessagesDataMoble.getTimestamp() * 1000L);
                                                viewHolder.listTextView.get(2).setText(TimeCalculation.getTimeStringAgoSinceDate(context, LastMsgGivenTime));
                                                // After a change the whole list is rebound; each
                                                // rebind repeats the chatKeys lookup and, through
                                                // listenLastMessages, replaces this row's listener
                                                // with a new one.
                                                notifyDataSetChanged();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onChildRemoved(DataSnapshot dataSnapshot) {

                                    }

                                    @Override
                                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });
                            } else {
                                // This reversed key is read without a null check. If it is absent
                                // too, chatId is null, equalsIgnoreCase(null) is false for every
                                // key, and the row shows no last message.
                                DatabaseReference userRef_chatKey = FirebaseDatabase.getInstance().getReference().child("chatKeys").child(dataModel.getId() + "-" + UserId);
                                userRef_chatKey.keepSynced(true);
                                userRef_chatKey.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot chatKeySnapshot) {
                                        String chatId = chatKeySnapshot.getValue(String.class);
                                        final DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
                                        reference.keepSynced(true);
                                        listenLastMessages(viewHolder, reference.child("lastMessages"), new ChildEventListener() {
                                            @Override
                                            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                                                try {
                                                    if (dataSnapshot.getKey().equalsIgnoreCase(chatId)) {
                                                        LastMessagesDataMoble lastMessagesDataMoble = dataSnapshot.getValue(LastMessagesDataMoble.class);
                                                        viewHolder.listTextView.get(1).setText(lastMessagesDataMoble.getText());
                                                        Date LastMsgGivenTime = new Date(lastMessagesDataMoble.getTimestamp() * 1000L);
                                                        viewHolder.listTextView.get(2).setText(TimeCalculation.getTimeStringAgoSinceDate(context, LastMsgGivenTime));

                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }

                                            @Override
                                            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                                                try {
                                                    if (dataSnapshot.getKey().equalsIgnoreCase(chatId)) {
                                                        LastMessagesDataMoble lastMessagesDataMoble = dataSnapshot.getValue(LastMessagesDataMoble.class);
                                                        viewHolder.listTextView.get(1).setText(lastMessagesDataMoble.getText());
                                                        Date LastMsgGivenTime = new Date(lastMessagesDataMoble.getTimestamp() * 1000L);
                                                        viewHolder.listTextView.get(2).setText(TimeCalculation.getTimeStringAgoSinceDate(context, LastMsgGivenTime));
                                                        notifyDataSetChanged();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onChildRemoved(DataSnapshot dataSnapshot) {

                                            }

                                            @Override
                                            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {

                                            }
                                        });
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
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Row 0 needs no lookup, because its lastMessages entry is keyed by the user's own
                // id.
                try {
                    DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
                    reference.keepSynced(true);
                    listenLastMessages(viewHolder, reference.child("lastMessages"), new ChildEventListener() {
                        @Override
                        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                            try {
                                if (dataSnapshot.getKey().equalsIgnoreCase(UserId)) {

                                    LastMessagesDataMoble lastMessagesDataMoble = dataSnapshot.getValue(LastMessagesDataMoble.class);
                                    viewHolder.listTextView.get(1).setText(lastMessagesDataMoble.getText());
                                    Date LastMsgGivenTime = new Date(lastMessagesDataMoble.getTimestamp() * 1000L);
                                    viewHolder.listTextView.get(2).setText(TimeCalculation.getTimeStringAgoSinceDate(context, LastMsgGivenTime));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }

                        @Override
                        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                            try {
                                if (dataSnapshot.getKey().equalsIgnoreCase(UserId)) {

                                    LastMessagesDataMoble lastMessagesDataMoble = dataSnapshot.getValue(LastMessagesDataMoble.class);
                                    viewHolder.listTextView.get(1).setText(lastMessagesDataMoble.getText());
                                    Date LastMsgGivenTime = new Date(lastMessagesDataMoble.getTimestamp() * 1000L);
                                    viewHolder.listTextView.get(2).setText(TimeCalculation.getTimeStringAgoSinceDate(context, LastMsgGivenTime));
                                    // Rebinding here makes row 0 detach and re-attach its own
                                    // listener as well.
                                    notifyDataSetChanged();

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onChildRemoved(DataSnapshot dataSnapshot) {

                        }

                        @Override
                        public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }


    }

    /** Swaps the row's lastMessages listener for the given one, so rebinds do not pile them up. */
    private void listenLastMessages(IncidentsViewHolder viewHolder, DatabaseReference reference, ChildEventListener listener) {
        // On the first bind of a holder both fields are null, so nothing is removed. Later binds
        // detach the previous listener from the reference it was added to before the new one goes
        // on.
        if (viewHolder.lastMessagesListener != null) {
            viewHolder.lastMessagesRef.removeEventListener(viewHolder.lastMessagesListener);
        }
        viewHolder.lastMessagesRef = reference;
        viewHolder.lastMessagesListener = listener;
        // Attaching fires onChildAdded for each existing child, and that is what fills the row the
        // first time.
        reference.addChildEventListener(listener);
    }

    @Override
    public int getItemCount() {
        // The shared list is read on each call, so a change the caller makes is shown only after
        // the adapter is notified.
        return data.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a recycled holder is handed back only to the
        // same position. A row 0 holder is never reused for a member row, even though
        // onCreateViewHolder inflates the same layout for every type.
        return position;
    }

    /**
     * As an inner class it reads the adapter's data, context and UserId in its click handlers.
     */
    public class IncidentsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.profile_image)
        ImageView profile_image;
        @BindView(R.id.card_mynaber)
        CardView card_mynaber;
        @BindView(R.id.remove_btn)
        Button remove_btn;
        @BindViews({R.id.title_mynaber_name, R.id.txt_chat_last_message, R.id.txt_mynaber_time})
        List<TextView> listTextView;
        // The lastMessages listener this row added last, and where.
        DatabaseReference lastMessagesRef;
        ChildEventListener lastMessagesListener;

        public IncidentsViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields and click bindings from itemView, so it must run before
            // profile_image is used on the next line.
            ButterKnife.bind(this, itemView);
            profile_image.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        @OnClick(R.id.card_mynaber)
        public void card_mynaber(View view) {

            // getPosition is read at click time; row 0 opens the group chat instead of offering
            // removal.
            if (getPosition() == 0) {
                remove_btn.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(context, ChatActivity.class);
                // For the group chat the user's own id is passed as OtherUserId, the same id that
                // keys row 0's lastMessages entry.
                String OtherUserId = SaveSharedPreferences.getUIDI();
                intent.putExtra("UserName", "My group chat");
                intent.putExtra("OtherUserId", OtherUserId);
                intent.putExtra("chattype", ChatActivity.GroupChat);
                intent.putExtra("comesat", 1);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            } else {
                // The member under the tapped row; its id is the one removed from the group.
                final MeDataModel dataModel = data.get(getPosition());

                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialogue_remove_chat_custom);
                LinearLayout btn_remove = (LinearLayout) dialog.findViewById(R.id.btn_remove);
                RelativeLayout bt_cancel = (RelativeLayout) dialog.findViewById(R.id.bt_cancel);

                btn_remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Filled with every stored member id in order, except the removed one,
                        // which is taken out again right after it is added.
                        final ArrayList<String> myGroupUserList = new ArrayList<>();
                        final ArrayList<String> myGroupTokensList = new ArrayList<>();
                        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                        // Overwrites the adapter field each time removal is confirmed.
                        UserId = SaveSharedPreferences.getUIDI();
                        final DatabaseReference MyDatabaseRefP_child = firebaseDatabase.getReference().child("privateGroups").child(UserId).child("members");
                        final DatabaseReference MyDatabaseRef_child = firebaseDatabase.getReference().child("privateGroups").child(UserId).child("deviceTokens");
                        final DatabaseReference MyDRUserRef_child = firebaseDatabase.getReference().child("privateGroups").child(UserId);
                        // members is read once, and the rewrite happens in onDataChange.
                        MyDatabaseRefP_child.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                if (dataSnapshot != null) {
                                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                        myGroupUserList.add(snapshot.getValue(String.class));
                                        // For example, with members ["a","b","c"] and "b" removed:
                                        // "a" is added; "b" is added, then removed, and the
                                        // members node is deleted; "c" is added, which leaves
                                        // ["a","c"]. The comparison ignores case.
                                        if (snapshot.getValue(String.class).equalsIgnoreCase(dataModel.getId())) {
                                            Log.e("Remove value", snapshot.getValue().toString());
                                            myGroupUserList.remove(snapshot.getValue());
                                            // Deleting the whole node clears the old indexes, so
                                            // the rewrite leaves no stale trailing entry; it runs
                                            // only when the id is found.
                                            MyDRUserRef_child.child("members").removeValue();
                                        }
                                    }

                                }
                                // write the remaining members back with indices 0..n-1
                                if (myGroupUserList.size() != 0) {
                                    for (int i = 0; i < myGroupUserList.size(); i++) {
                                        Log.e("Remove value", myGroupUserList.get(i));
                                        // Continuing the example, members/0 becomes "a" and
                                        // members/1 becomes "c". If the id is not found, the same
                                        // values are written back to their indexes. If the removed
                                        // member was the only one, the node stays deleted and
                                        // nothing is written.
                                        MyDRUserRef_child.child("members").child(i + "").setValue(myGroupUserList.get(i));
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                        // Dismissal and the PrivateGrpFragment calls run as soon as the read is
                        // started, before onDataChange has rewritten members.
                        dialog.dismiss();
                        PrivateGrpFragment.getInstance().RemoveUser(dataModel.getId());
                        PrivateGrpFragment.getInstance().gotoChatScreen();
                    }
                });
                // Cancel only closes the dialog; nothing is read or written.
                bt_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }

        }

        /**
         * Runs the same confirmation and members rewrite as tapping a member row's card, without
         * the row 0 check.
         */
        @OnClick(R.id.remove_btn)
        public void remove_btn(View view) {
            int position = getPosition();

            final MeDataModel dataModel = data.get(getPosition());

            final Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.dialogue_remove_chat_custom);
            LinearLayout btn_remove = (LinearLayout) dialog.findViewById(R.id.btn_remove);
            RelativeLayout bt_cancel = (RelativeLayout) dialog.findViewById(R.id.bt_cancel);

            btn_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ArrayList<String> myGroupUserList = new ArrayList<>();
                    final ArrayList<String> myGroupTokensList = new ArrayList<>();
                    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                    UserId = SaveSharedPreferences.getUIDI();
                    final DatabaseReference MyDatabaseRefP_child = firebaseDatabase.getReference().child("privateGroups").child(UserId).child("members");
                    final DatabaseReference MyDRUserRef_child = firebaseDatabase.getReference().child("privateGroups").child(UserId);
                    // Same read, delete and reindex as in card_mynaber, so the worked example
                    // there applies here.
                    MyDatabaseRefP_child.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            if (dataSnapshot != null) {
                                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                    myGroupUserList.add(snapshot.getValue(String.class));
                                    if (snapshot.getValue(String.class).equalsIgnoreCase(dataModel.getId())) {
                                        Log.e("Remove value", snapshot.getValue().toString());
                                        myGroupUserList.remove(snapshot.getValue());
                                        MyDRUserRef_child.child("members").removeValue();
                                    }
                                }

                            }
                            // write the remaining members back with indices 0..n-1
                            if (myGroupUserList.size() != 0) {
                                for (int i = 0; i < myGroupUserList.size(); i++) {
                                    Log.e("Remove value", myGroupUserList.get(i));
                                    MyDRUserRef_child.child("members").child(i + "").setValue(myGroupUserList.get(i));
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

                    // As in card_mynaber, this runs before the members rewrite has finished.
                    dialog.dismiss();
                    PrivateGrpFragment.getInstance().RemoveUser(dataModel.getId());
                    PrivateGrpFragment.getInstance().gotoChatScreen();
                }
            });
            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        }


    }
}
