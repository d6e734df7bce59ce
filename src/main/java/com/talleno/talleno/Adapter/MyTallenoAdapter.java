/*
 * Shows chat partners as cards. Position 0 stands for the user's group chat, and every other row
 * stands for a one-to-one chat with the person in data at that position. Binding a row sets the
 * name and photo. For one-to-one rows it then resolves a chat key from chatKeys and watches
 * lastMessages for the child with that key. The group row watches the child keyed by the user's
 * own id. The matching text and timestamp go into the second and third text views. Each holder
 * keeps only its latest lastMessages listener. Tapping a card opens ChatActivity with extras
 * chosen by position.
 */
package com.talleno.talleno.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class MyTallenoAdapter extends RecyclerView.Adapter {

    /**
     * Also used to start ChatActivity from a tap, where it is cast to Activity, so it has to be an
     * Activity.
     */
    Context context;
    /**
     * Read by position. Index 0 is treated as the group-chat row whatever it holds, and
     * onBindViewHolder skips null entries.
     */
    ArrayList<MeDataModel> data;

    /**
     * Stores the caller's list reference itself, so later changes to that list appear after a
     * notify call.
     */
    public MyTallenoAdapter(Context context, ArrayList<MeDataModel> data) {
        this.data = data;
        this.context = context;
    }

    /**
     * Row holder. ButterKnife fills the view fields in the constructor. lastMessagesRef and
     * lastMessagesListener carry the database subscription from one bind to the next so that
     * listen can replace it.
     */
    public class IncidentsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.card_mynaber)
        CardView card_mynaber;

        /**
         * Indices follow the id order: 0 name, 1 last message, 2 time.
         */
        @BindViews({R.id.title_mynaber_name, R.id.txt_chat_last_message, R.id.txt_mynaber_time})
        List<TextView> listTextView;

        @BindView(R.id.profile_image)
        ImageView profile_image;

        // The lastMessages listener of the last bind.
        DatabaseReference lastMessagesRef;
        /**
         * Stays null until the first listen call. The null check in listen relies on this to skip
         * removal on the first bind.
         */
        ChildEventListener lastMessagesListener;

        /** Removes the listener of the last bind, then adds this one in its place. */
        void listen(DatabaseReference reference, ChildEventListener listener) {
            // Without this removal, every rebind of the holder would leave one more listener
            // attached to lastMessages.
            if (lastMessagesListener != null) {
                lastMessagesRef.removeEventListener(lastMessagesListener);
            }
            lastMessagesRef = reference;
            // addChildEventListener returns the listener it was given. That returned object is
            // what removeEventListener needs on the next call.
            lastMessagesListener = reference.addChildEventListener(listener);
        }

        public IncidentsViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            profile_image.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        @OnClick(R.id.card_mynaber)
        public void card_mynaber(View v) {
            // The holder's position at tap time. 0 always opens the group chat.
            int pos = getPosition();
            Intent intent = new Intent(context, ChatActivity.class);
            if (pos == 0) {
                // For the group chat, the other-user id is the user's own id, the same key the
                // group row watches in lastMessages.
                String uid = SaveSharedPreferences.getUIDI();
                intent.putExtra("UserName", "My group chat");
                intent.putExtra("OtherUserId", uid);
                intent.putExtra("chattype", ChatActivity.GroupChat);
                intent.putExtra("comesat", 1);
            } else {
                // Other rows pass the name and id of the person at that position.
                MeDataModel model = data.get(getPosition());
                intent.putExtra("UserName", model.getName());
                intent.putExtra("OtherUserId", model.getId());
                intent.putExtra("chattype", ChatActivity.OneToOneChat);
                intent.putExtra("comesat", 1);
            }
            // The cast below needs the adapter's context to be an Activity. slide_in and slide_out
            // animate the switch.
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_mynabers, parent, false);
        return new IncidentsViewHolder(itemView);
    }

    /**
     * Fills the name and photo from the model, then attaches a database listener that writes the
     * last message and its age into this holder, in place of the one of its last bind. A null
     * entry in `data` leaves the row as it was.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final MeDataModel dataModel = data.get(position);
        if (dataModel != null) {

            ((IncidentsViewHolder) holder).listTextView.get(0).setText(dataModel.getName());

            // Glide shows the placeholder while loading and the same drawable if the load fails. A
            // null photo sets that drawable directly without Glide.
            if (dataModel.getPhoto() != null) {
                try {
                    Glide.with(context).load(dataModel.getPhoto()).apply(new RequestOptions().
                            placeholder(R.drawable.img_addprofilephoto).error(R.drawable.img_addprofilephoto)).
                            into(((IncidentsViewHolder) holder).profile_image);
                } catch (Exception e) {
                    // If starting the load throws, the exception is printed and the row keeps the
                    // image it had.
                    e.printStackTrace();
                }
            } else {
                ((IncidentsViewHolder) holder).profile_image.setImageResource(R.drawable.img_addprofilephoto);
            }

            // The user id from SaveSharedPreferences. It is used in the chat-key path and as the
            // group-chat key below.
            final String userId = SaveSharedPreferences.getUIDI();

            // Position 0 is the group row and skips the chat-key lookup.
            if (position != 0) {
                try {
                    // The key is first looked for under userId-otherId. For example, user a and
                    // partner b give chatKeys/a-b.
                    final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("chatKeys").child(userId + "-" + dataModel.getId());
                    mDatabase.keepSynced(true);
                    // A single read: the key is resolved once per bind, while the listener built
                    // from it stays attached afterwards.
                    mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            // An empty node means the pair may be stored in the other order, which
                            // the else branch tries.
                            if (dataSnapshot.getValue() != null) {

                                final String chatKey = dataSnapshot.getValue(String.class);

                                // The listener is added to the whole lastMessages node, so every
                                // child event under it arrives and is filtered by key below.
                                DatabaseReference lastMessages = FirebaseDatabase.getInstance().getReference();
                                lastMessages.keepSynced(true);
                                ((IncidentsViewHolder) holder).listen(lastMessages.child("lastMessages"), new ChildEventListener() {
                                    // Fires for each existing child when attached and for each new
                                    // one. Only the child whose key equals chatKey, ignoring case,
                                    // updates the row.
                                    @Override
                                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                                        try {

                                            if (dataSnapshot.getKey().equalsIgnoreCase(chatKey)) {

                                                // If the child has no value, the call on
                                                // lastMessagesData throws and the catch leaves the
                                                // texts as they were.
                                                LastMessagesDataMoble lastMessagesData = dataSnapshot.getValue(LastMessagesDataMoble.class);
                                                String text = lastMessagesData.getText();

                                                ((IncidentsViewHolder) holder).listTextView.get(1).setText(text);

                                                // The L suffix keeps the product in long arithmetic.
                                                // For example, 90 becomes 90000.
                                                Date date = new Date(lastMessagesData.getTimestamp() * 1000L); // *1000 is to convert seconds to milliseconds
                                                // The string built from this date goes into the
                                                // third text view.
                                                String timeStamp = TimeCalculation.getTimeStringAgoSinceDate(context, date);
                                                ((IncidentsViewHolder) holder).listTextView.get(2).setText(timeStamp);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Applies the same update as onChildAdded, then calls
                                    // notifyDataSetChanged. This rebinds visible rows, and each
                                    // rebind runs listen again and swaps in a new listener.
                                    @Override
                                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                                        try {
                                            if (dataSnapshot.getKey().equalsIgnoreCase(chatKey)) {
                                                LastMessagesDataMoble lastMessagesData = dataSnapshot.getValue(LastMessagesDataMoble.class);
                                                String text = lastMessagesData.getText();

                                                ((IncidentsViewHolder) holder).listTextView.get(1).setText(text);

                                                Date date = new Date(lastMessagesData.getTimestamp() * 1000L); // *1000 is to convert seconds to milliseconds
                                                String timeStamp = TimeCalculation.getTimeStringAgoSinceDate(context, date);
                                                ((IncidentsViewHolder) holder).listTextView.get(2).setText(timeStamp);

                                                notifyDataSetChanged();
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Removals, moves and cancellation leave the row unchanged.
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
                                // Second key ordering, otherId-userId. For example, user a and
                                // partner b give chatKeys/b-a.
                                final DatabaseReference mDatabase1 = FirebaseDatabase.getInstance().
                                        getReference().child("chatKeys").child(dataModel.getId() + "-" + userId);
                                mDatabase1.keepSynced(true);
                                mDatabase1.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot1) {

                                        // If this node is empty too, chatKey is null.
                                        // equalsIgnoreCase(null) is false, so no child matches and
                                        // the row keeps its texts.
                                        final String chatKey = dataSnapshot1.getValue(String.class);

                                        DatabaseReference lastMessages = FirebaseDatabase.getInstance().getReference();
                                        lastMessages.keepSynced(true);
                                        ((IncidentsViewHolder) holder).listen(lastMessages.child("lastMessages"), new ChildEventListener() {
                                            // Same matching and update as the first branch, using
                                            // the key read from the reversed pair.
                                            @Override
                                            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                                                try {

                                                    if (dataSnapshot.getKey().equalsIgnoreCase(chatKey)) {

                                                        LastMessagesDataMoble lastMessagesData = dataSnapshot.getValue(LastMessagesDataMoble.class);
                                                        String text = lastMessagesData.getText();

                                                        ((IncidentsViewHolder) holder).listTextView.get(1).setText(text);

                                                        Date date = new Date(lastMessagesData.getTimestamp() * 1000L); // *1000 is to convert seconds to milliseconds
                                                        String timeStamp = TimeCalculation.getTimeStringAgoSinceDate(context, date);
                                                        ((IncidentsViewHolder) holder).listTextView.get(2).setText(timeStamp);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            // As in onChildAdded, followed by
                                            // notifyDataSetChanged, which triggers rebinding.
                                            @Override
                                            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                                                try {
                                                    if (dataSnapshot.getKey().equalsIgnoreCase(chatKey)) {
                                                        LastMessagesDataMoble lastMessagesData = dataSnapshot.getValue(LastMessagesDataMoble.class);
                                                        String text = lastMessagesData.getText();

                                                        ((IncidentsViewHolder) holder).listTextView.get(1).setText(text);

                                                        Date date = new Date(lastMessagesData.getTimestamp() * 1000L); // *1000 is to convert seconds to milliseconds
                                                        String timeStamp = TimeCalculation.getTimeStringAgoSinceDate(context, date);
                                                        ((IncidentsViewHolder) holder).listTextView.get(2).setText(timeStamp);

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

                                    // A cancelled read skips listen, so the holder keeps any
                                    // listener from an earlier bind.
                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });
                            }

                        }

                        // Same as the inner read: on cancellation no new listener is attached.
                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                try {
                    // The group row needs no chatKeys lookup. It watches lastMessages for the
                    // child keyed by the user's own id.
                    DatabaseReference lastMessages = FirebaseDatabase.getInstance().getReference();
                    lastMessages.keepSynced(true);
                    ((IncidentsViewHolder) holder).listen(lastMessages.child("lastMessages"), new ChildEventListener() {
                        @Override
                        public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                            try {
                                // Compared ignoring case, as in the other branches.
                                if (dataSnapshot.getKey().equalsIgnoreCase(userId)) {

                                    LastMessagesDataMoble lastMessagesData = dataSnapshot.getValue(LastMessagesDataMoble.class);
                                    String text = lastMessagesData.getText();

                                    ((IncidentsViewHolder) holder).listTextView.get(1).setText(text);

                                    Date date = new Date(lastMessagesData.getTimestamp() * 1000L); // *1000 is to convert seconds to milliseconds
                                    String timeStamp = TimeCalculation.getTimeStringAgoSinceDate(context, date);
                                    ((IncidentsViewHolder) holder).listTextView.get(2).setText(timeStamp);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                            try {
                                if (dataSnapshot.getKey().equalsIgnoreCase(userId)) {

                                    LastMessagesDataMoble lastMessagesData = dataSnapshot.getValue(LastMessagesDataMoble.class);
                                    String text = lastMessagesData.getText();

                                    ((IncidentsViewHolder) holder).listTextView.get(1).setText(text);

                                    Date date = new Date(lastMessagesData.getTimestamp() * 1000L); // *1000 is to convert seconds to milliseconds
                                    String timeStamp = TimeCalculation.getTimeStringAgoSinceDate(context, date);
                                    ((IncidentsViewHolder) holder).listTextView.get(2).setText(timeStamp);

                                    // Rebinding after this runs onBindViewHolder again, which
                                    // replaces this listener through listen.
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

    /**
     * Using the position as the view type gives every position its own type. A holder created for
     * one row is therefore only reused for a row with the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Null entries are counted too. They get a row that onBindViewHolder leaves unfilled.
     */
    @Override
    public int getItemCount() {
        return data.size();
    }
}
