/*
 * Shows notification comments in a RecyclerView, one row per NotificationCommentModel, and every
 * row uses the same layout whatever the view type. Each bind fills in the comment text and a
 * relative "time ago" string built from the model's timestamp in seconds. It then attaches a live
 * database listener to the commenter's users entry to fill in the name. The ViewHolder keeps the
 * reference and listener from its last bind, so a rebind detaches the old listener before
 * attaching a new one. Without that, a recycled row could later be overwritten with an earlier
 * comment's name.
 */
package com.talleno.talleno.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.talleno.talleno.Activity.NotificationDetailActivity;
import com.talleno.talleno.BackendServices.SaveSharedPreferences;
import com.talleno.talleno.DataModel.MeDataModel;
import com.talleno.talleno.DataModel.NotificationCommentModel;
import com.talleno.talleno.R;
import com.talleno.talleno.utils.TimeCalculation;

import java.util.Date;
import java.util.List;

public class NotificationCommentsAdapter extends RecyclerView.Adapter<NotificationCommentsAdapter.ViewHolder> {

    private static final int CHAT_END = 1;
    private static final int CHAT_START = 2;
    private List<NotificationCommentModel> notificationCommentDataModel;
    private Context context;
    private String loggedUserId;
    private static String TAG = "NotificationCommentsAdapter" + " --> ";


    /**
     * The list is stored by reference and read at bind time, so the caller changes it in place and
     * must notify the adapter afterwards.
     */
    public NotificationCommentsAdapter(NotificationDetailActivity context, List<NotificationCommentModel> notificationCommentDataModel) {
        this.context = context;
        this.notificationCommentDataModel = notificationCommentDataModel;
        loggedUserId = SaveSharedPreferences.getUIDI();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored here, so every comment gets the same layout.
        View v = null;
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_notification_comments_me, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final NotificationCommentModel dataModel = notificationCommentDataModel.get(position);
        Log.d(TAG, "onBindViewHolder: " + dataModel.getUserID() + "\n" + dataModel.getComment() + "\n" + dataModel.getTimeStamp());
        holder.text_message_body.setText(dataModel.getComment());
        // The stored timestamp is in seconds and Date expects milliseconds: 1600000000 becomes
        // 1600000000000. The long literal keeps the multiplication in long arithmetic.
        Date date = new Date(dataModel.getTimeStamp() * 1000L);
        holder.text_message_time.setText(TimeCalculation.getTimeStringAgoSinceDate(context,date));
        // Look up the commenter's name, replacing the listener of the holder's last bind
        if (holder.nameListener != null) {
            holder.nameRef.removeEventListener(holder.nameListener);
        }
        // Each bind points the holder at the users entry of this row's commenter. The listener
        // then fires at once and again on every later change, for as long as it stays attached.
        holder.nameRef = FirebaseDatabase.getInstance().getReference()
                .child("users")
                .child(dataModel.getUserID());
        holder.nameListener = holder.nameRef
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // If the users entry is absent, getValue gives null and getName throws.
                        // The exception is caught here, and the name view keeps whatever text it
                        // already had.
                        try{
                            MeDataModel senderData  = snapshot.getValue(MeDataModel.class);
                            holder.text_message_name.setText(senderData.getName());
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A cancelled read is ignored, so the name view keeps its previous text.
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });


    }

    @Override
    public int getItemCount() {
        return notificationCommentDataModel.size();
    }

    @Override
    public long getItemId(int position) {
        // This defers to the default, which gives RecyclerView.NO_ID unless stable ids are turned
        // on.
        return super.getItemId(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * These views are looked up once per holder and reused on every bind.
         */
        TextView text_message_name, text_message_body, text_message_time;
        // The name listener of the last bind.
        DatabaseReference nameRef;
        ValueEventListener nameListener;
        public ViewHolder(View itemView) {
            super(itemView);
            text_message_name = itemView.findViewById(R.id.text_message_name);
            text_message_body = itemView.findViewById(R.id.text_message_body);
            text_message_time = itemView.findViewById(R.id.text_message_time);
        }
    }

}
