/*
 * Shows a list of comments in a RecyclerView, one row per VideoNotificationCommentsDataModel. The
 * comment text is set at bind time. The author's name arrives asynchronously from the realtime
 * database node users/<userID>, read as MeDataModel. Each ViewHolder keeps the reference and value
 * listener of its latest bind, and onBindViewHolder detaches that pair before attaching a new one,
 * so a recycled row only listens for the user it currently shows.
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
import com.talleno.talleno.DataModel.MeDataModel;
import com.talleno.talleno.DataModel.VideoNotificationCommentsDataModel;
import com.talleno.talleno.R;

import java.util.List;

public class VideoNotificationCommentsAdapter extends RecyclerView.Adapter<VideoNotificationCommentsAdapter.ViewHolder>{
   /**
    * Kept as passed in, not copied; getItemCount and onBindViewHolder both read it directly, so
    * its contents at bind time decide what each row shows.
    */
   private List<VideoNotificationCommentsDataModel> notificationCommentDataModel;
   private Context context;
   private static final String TAG = VideoNotificationCommentsAdapter.class.getSimpleName() + " --> ";

    public VideoNotificationCommentsAdapter(Context context, List<VideoNotificationCommentsDataModel> notificationCommentDataModel) {
        this.context = context;
        this.notificationCommentDataModel = notificationCommentDataModel;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the root's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_comments_me, parent, false );
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        VideoNotificationCommentsDataModel commentsDataModel = notificationCommentDataModel.get(position);
        Log.d(TAG, "onBindViewHolder: " + commentsDataModel.getUserID() + "\n" + commentsDataModel.getComment());
        holder.text_message_body.setText(commentsDataModel.getComment());
        // getUserID() must be non-null here, as child() rejects a null path. The listener stays
        // attached until the holder is bound again and rewrites the name each time that user node
        // changes.
        if (holder.nameListener != null) {
            // This must run before nameRef is reassigned below, since afterwards the old reference
            // and listener can no longer be reached and the previous user's name would keep
            // arriving in this row.
            holder.nameRef.removeEventListener(holder.nameListener);
        }
        holder.nameRef = FirebaseDatabase.getInstance().getReference().child("users")
                .child(commentsDataModel.getUserID());
        holder.nameListener = holder.nameRef
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        try {
                            MeDataModel meDataModel = dataSnapshot.getValue(MeDataModel.class);
                            // When the user node is missing, getValue returns null and getName
                            // throws; the catch swallows that and the name view keeps its earlier
                            // text.
                            holder.text_message_name.setText(meDataModel.getName());
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    // A cancelled read is ignored, leaving the name view as it was.
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

    }

    @Override
    public int getItemCount() {
        return notificationCommentDataModel.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView text_message_name, text_message_body;
        // The name listener of the last bind.
        DatabaseReference nameRef;
        ValueEventListener nameListener;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            text_message_name = itemView.findViewById(R.id.text_message_name);
            text_message_body = itemView.findViewById(R.id.text_message_body);

        }
    }
}
