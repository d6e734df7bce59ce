/*
 * Shows a chat's messages in a RecyclerView, using one bubble layout for the signed-in user's
 * messages and another for everyone else's. Each row shows either text or an image loaded with
 * Glide, plus a relative time and the sender's name and avatar, which come from an asynchronous
 * read of users/<senderId> in Realtime Database. Tapping an image opens FullScreenImage with the
 * image URL. The list is shared with the caller, so changes to it must be followed by the matching
 * notify calls.
 */
package com.talleno.talleno.Activity.chatActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.talleno.talleno.BackendServices.SaveSharedPreferences;
import com.talleno.talleno.DataModel.MeDataModel;
import com.talleno.talleno.R;
import com.talleno.talleno.utils.TimeCalculation;

import java.util.Date;
import java.util.List;

class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder; any value
     * other than CHAT_END inflates the start layout.
     */
    private static final int CHAT_END = 1;
    private static final int CHAT_START = 2;

    private List<Chat> mDataSet;

    /**
     * Read once in the constructor, so messages are split by the user signed in when the adapter
     * was built.
     */
    String loggedUserId;
    Context context;
    String ChatType;

    public ChatAdapter(Context context, List<Chat> mDataSet, String ChatType) {
        this.context = context;
        this.mDataSet = mDataSet;
        this.ChatType = ChatType;
        loggedUserId = SaveSharedPreferences.getUIDI();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == CHAT_END) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_chat_end, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_chat_start, parent, false);
        }
        return new ViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // A message whose senderId equals the signed-in id gets CHAT_END (own message); every
        // other sender gets CHAT_START.
        if (!mDataSet.get(position).getSenderId().equals(loggedUserId)) {
            return CHAT_START;
        } else {
            return CHAT_END;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Chat chat = mDataSet.get(position);

        holder.mTextView.setText(chat.getText());
        if (chat.getMediaType() != null) {
            // INVISIBLE rather than GONE keeps the text card's space in the layout while the image
            // card shows.
            holder.lay_chat_txt.setVisibility(View.INVISIBLE);
            holder.lay_chat_image.setVisibility(View.VISIBLE);
            // Both listener methods return false, so Glide still puts the result or its error into
            // chat_image; they only hide the progress bar.
            Glide.with(context).load(chat.getMediaUrl()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    holder.loading_image.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.loading_image.setVisibility(View.GONE);
                    return false;
                }
            }).into(holder.chat_image);
        } else {
            holder.lay_chat_txt.setVisibility(View.VISIBLE);
            holder.lay_chat_image.setVisibility(View.GONE);
            holder.mTextView.setText(chat.getText());
        }
        // The stored timestamp is in seconds and Date takes milliseconds, so 90 becomes 90000.
        Date sentAt = new Date(chat.getTimestamp() * 1000L);
        holder.txt_cht_time.setText(TimeCalculation.getTimeStringAgoSinceDate(context, sentAt));
        loadTheName(holder.txt_cht_userName, mDataSet.get(position).getSenderId(), holder.message_profile_layout);

        // Set on every bind, text rows included, and reads the message captured for this position.
        holder.chat_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, FullScreenImage.class);
                i.putExtra("URL", chat.getMediaUrl());
                context.startActivity(i);
            }
        });

    }

    /**
     * Reads users/<senderId> once per bind and writes the name and avatar into the views passed in
     * when the reply arrives, unless the row has been bound to another sender since.
     */
    private void loadTheName(final TextView txt_cht_userName, String senderId, final ImageView message_profile_layout) {
        // Stamping the row's name view with the sender lets the reply below spot that the recycled
        // row now shows someone else and skip its update.
        txt_cht_userName.setTag(senderId);
        DatabaseReference senderRef = FirebaseDatabase.getInstance().getReference()
                .child("users")
                .child(senderId);
        // Keeps this user node cached locally and synced, so later reads of the same sender can be
        // answered from the cache.
        senderRef.keepSynced(true);

        senderRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot senderSnapshot) {
                if (!senderId.equals(txt_cht_userName.getTag())) {
                    return;
                }
                // A sender without a user record (a deleted account) shows no name.
                MeDataModel sender = senderSnapshot.getValue(MeDataModel.class);
                txt_cht_userName.setText(sender == null ? null : sender.getName());

                if (sender != null && sender.getPhoto() != null) {
                    // The same person icon is used while the photo loads and when it fails.
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.placeholder(R.drawable.btn_person);
                    requestOptions.error(R.drawable.btn_person);
                    Glide.with(context)
                            .load(sender.getPhoto())
                            .apply(requestOptions)
                            .into(message_profile_layout);

                } else {
                    // Clears any avatar left from the row's earlier sender.
                    message_profile_layout.setImageResource(R.drawable.btn_person);
                }
            }

            // On a cancelled read the name and avatar keep whatever the row showed before.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Field initializers run after super(itemView), so itemView is already set when these
         * lookups run.
         */
        TextView mTextView = (TextView) itemView.findViewById(R.id.tvMessage);
        ImageView chat_image = (ImageView) itemView.findViewById(R.id.chat_image);
        ImageView message_profile_layout = (ImageView) itemView.findViewById(R.id.message_profile_layout);
        TextView txt_cht_time = (TextView) itemView.findViewById(R.id.txt_cht_time);
        CardView lay_chat_txt = (CardView) itemView.findViewById(R.id.lay_chat_txt);
        TextView txt_cht_userName = (TextView) itemView.findViewById(R.id.txt_cht_userName);
        CardView lay_chat_image = (CardView) itemView.findViewById(R.id.lay_chat_image);
        ImageView expanded_image = (ImageView) itemView.findViewById(R.id.expanded_image);
        ProgressBar loading_image = (ProgressBar) itemView.findViewById(R.id.loading_image);

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
