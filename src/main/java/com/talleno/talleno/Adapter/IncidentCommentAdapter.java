/*
 * Shows comments on an incident in a RecyclerView. Each row is either a text message or a photo
 * loaded with Glide, plus a relative time and the sender's name. The view type compares each
 * comment's sender with the user id read from SaveSharedPreferences at construction. The name is
 * not stored on the comment: each bind subscribes to the sender's record under users in Firebase
 * Realtime Database and fills in the name when it arrives. The holder keeps that subscription so
 * the next bind can drop it.
 */
package com.talleno.talleno.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.talleno.talleno.Activity.chatActivity.FullScreenImage;
import com.talleno.talleno.BackendServices.SaveSharedPreferences;
import com.talleno.talleno.DataModel.IncidentCommentDataModel;
import com.talleno.talleno.DataModel.MeDataModel;
import com.talleno.talleno.R;
import com.talleno.talleno.utils.TimeCalculation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IncidentCommentAdapter extends RecyclerView.Adapter<IncidentCommentAdapter.ItemViewHolder>{

    /**
     * View types are CHAT_END for the logged-in user's own comments and CHAT_START for everyone
     * else's.
     */
    private static final int CHAT_END = 1;
    private static final int CHAT_START = 2;
    ArrayList<IncidentCommentDataModel> data;

    Context context;
    String loggedUserId;

    public IncidentCommentAdapter(Context context,ArrayList<IncidentCommentDataModel> data){
        super();

        this.data = data;
        this.context=context;

        // Read once here, so an existing adapter does not see a later login change.
        loggedUserId = SaveSharedPreferences.getUIDI();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType==CHAT_END) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_incident_comments_me, parent, false);
        }else{
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_incident_comments_me, parent, false);}
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {


        final IncidentCommentDataModel dataModel = data.get(position);
        // The stored timestamp is taken as seconds. The long literal keeps the product in long, so
        // 2,000,000,000 becomes 2,000,000,000,000 ms without int overflow.
        Date timestamp = new Date(dataModel.getTimestamp()*1000L);
        (holder.textViews.get(2)).setText( TimeCalculation.getTimeStringAgoSinceDate(context,timestamp));

        (holder.textViews.get(1)).setText( dataModel.getText());
        // A non-null text wins. The media fields are consulted only when text is null, and in that
        // case mediaType must be non-null.
        if (dataModel.getText()!=null){
            holder.lay_text.setVisibility(View.VISIBLE);
            holder.lay_img.setVisibility(View.GONE);
            (holder.textViews.get(1)).setText( dataModel.getText());

        }else{
            if (dataModel.getMediaType().equalsIgnoreCase("photo")){
                holder.lay_text.setVisibility(View.INVISIBLE);
                holder.lay_img.setVisibility(View.VISIBLE);
                // The spinner is hidden on both success and failure. Returning false in both
                // callbacks lets Glide go on to set the image, or handle the error, itself.
                Glide.with(context)
                        .load( dataModel.getMediaUrl())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                holder.loading_image.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                holder.loading_image.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into( holder.im_message_body);
            }
            // Attached for any row without text, even when the media type is not photo. It opens
            // the full screen viewer with the media URL under the URL extra.
            holder.lay_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, FullScreenImage.class);
                    intent.putExtra("URL",dataModel.getMediaUrl());
                    context.startActivity(intent);
                }
            });

        }
        // A listener is attached on every bind, replacing the one of the holder's last bind, so it
        // writes only the name of the row the holder now shows.
        if (holder.senderListener != null) {
            // Without this removal, listeners from earlier binds would stay active and could write
            // an older sender's name into the reused row.
            holder.senderRef.removeEventListener(holder.senderListener);
        }
        // The listener fires at once with the current value and again on each later change to that
        // user record.
        holder.senderRef = FirebaseDatabase.getInstance().getReference().child("users")
                .child(dataModel.senderId);
        holder.senderListener = holder.senderRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@androidx.annotation.NonNull DataSnapshot snapshot) {
                // A missing user record gives a null model. The resulting exception is caught and
                // the name is left as it was.
                try{
                    final MeDataModel chatParticipant = snapshot.getValue(MeDataModel.class);
                    (holder.textViews.get(0)).setText( chatParticipant.getName());
                }catch (Exception e){e.printStackTrace();}

            }

            @Override
            public void onCancelled(@androidx.annotation.NonNull DatabaseError error) {

            }
        });

    }



    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // Defers to RecyclerView's default, which reports no stable id.
        return super.getItemId(position);
    }



    public class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image_message_profile)
        ImageView image_message_profile;

        @BindView(R.id.im_message_body)
        ImageView im_message_body;

        @BindView(R.id.lay_text)
        LinearLayout lay_text;

        @BindView(R.id.lay_img)
        RelativeLayout lay_img;
        @BindView(R.id.loading_image)
        ProgressBar loading_image;
        @BindViews({R.id.text_message_name, R.id.text_message_body, R.id.text_message_time })
        List<TextView> textViews;

        public final View mView;

        // The sender-name listener of the last bind.
        DatabaseReference senderRef;
        ValueEventListener senderListener;

        public ItemViewHolder(View view){
            super(view);
            mView = view;
            // Fills the annotated fields through the generated ItemViewHolder binding. The
            // holder's fields are usable only after this call.
            ButterKnife.bind(this,view);

        }


    }

    @Override
    public int getItemViewType(int position) {
        // A null logged-in id makes every row CHAT_START, while a null sender id throws.
        if(!data.get(position).getSenderId().equals(loggedUserId))
            return CHAT_START;
        else
            return CHAT_END;
    }
}
