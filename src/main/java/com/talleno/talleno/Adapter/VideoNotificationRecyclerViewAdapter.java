/*
 * Lists video notifications in a RecyclerView and handles taps on each row. onBindViewHolder fills
 * in the thumbnail through Glide from the video URL, the title and description with fallback
 * texts, and a GMT timestamp. It also fills in the poster's name, which a live listener on
 * users/<userId> keeps updated; the holder stores that listener so the next bind can detach it.
 * ViewHolder.onClick routes taps by view id: the image opens the player, the comment label and
 * title block open the detail screen, and share goes through shareDynamicLink, which shortens the
 * long link from buildDynamicLink and hands it to a share chooser. The constructor's context must
 * be an Activity, because shareDynamicLink casts it.
 */
package com.talleno.talleno.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.talleno.talleno.Activity.VideoNotificationDetailActivity;
import com.talleno.talleno.DataModel.MeDataModel;
import com.talleno.talleno.DataModel.VideoNotificationDataModel;
import com.talleno.talleno.TallenoApplication;
import com.talleno.talleno.R;
import com.talleno.talleno.utils.VideosPlayerActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class VideoNotificationRecyclerViewAdapter extends RecyclerView.Adapter<VideoNotificationRecyclerViewAdapter.ViewHolder> {
    private List<VideoNotificationDataModel> videoNotificationDataModels;
    private Context context;


    private static final String TAG = VideoNotificationRecyclerViewAdapter.class.getSimpleName() + ": --> ";

    /**
     * The FragmentActivity is kept as the adapter's Context; it serves Glide, the share chooser
     * and, cast back to Activity, the completion listener of the short-link task.
     */
    public VideoNotificationRecyclerViewAdapter(FragmentActivity fragmentActivity, List<VideoNotificationDataModel> videoNotificationDataModels) {
        this.videoNotificationDataModels = videoNotificationDataModels;
        this.context = fragmentActivity;
    }



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_notificationlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        VideoNotificationDataModel videoNotificationDataModel = videoNotificationDataModels.get(position);
        //set the value to video notification
        // If the user ID is null, show that no name is available



        // The name listener of the holder's last bind goes first, so it writes no other row's name.
        if(holder.nameListener != null){
            holder.nameRef.removeEventListener(holder.nameListener);
            // Cleared so that a row bound without a user ID holds no listener and the next bind
            // skips the removal.
            holder.nameListener = null;
        }

        // Only a non-null ID reaches child(); otherwise the fixed fallback text is shown and no
        // listener is attached.
        if(videoNotificationDataModel.getUserId() != null){

            holder.nameRef = FirebaseDatabase.getInstance().getReference().child("users")
                    .child(videoNotificationDataModel.getUserId());
            holder.nameListener = holder.nameRef
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            try {
                                MeDataModel meDataModel = dataSnapshot.getValue(MeDataModel.class);
                                // If the user node is missing, getValue gives null and getName
                                // throws inside the try, and the caught exception leaves the
                                // previous text in place.
                                holder.tvVideoNotificationPostedName.setText("Posted by : " + meDataModel.getName());
                            } catch(Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            Log.d(TAG, "onCancelled: " + databaseError.getMessage());
                        }
                    });



        }else{
            holder.tvVideoNotificationPostedName.setText("Posted by : No Name Avaliable");
        }
        Log.d(TAG, "onBindViewHolder: " + videoNotificationDataModel.getTimeStamp());

        try {
            if(videoNotificationDataModel.getVideoUrl() != null){
                // The same URL serves as both the full request and the thumbnail request, so Glide
                // decodes a frame of the video for the image view; the catch covers only errors
                // thrown while building the request, since the load itself runs later.
                Glide.with(context).load(videoNotificationDataModel.getVideoUrl())
                        .thumbnail(Glide.with(context).load(videoNotificationDataModel.getVideoUrl()))
                        .into(holder.ivVideoNotificationImage);

            }
        } catch (Throwable throwable) {
            Log.d(TAG, "onBindViewHolder: " + throwable.toString());
        }

        if(videoNotificationDataModel.getTitle() != null){
            holder.tvVideoNotificationTitle.setText(videoNotificationDataModel.getTitle());
        }else{
            holder.tvVideoNotificationTitle.setText("No Title is avaliable");
        }

        // The timestamp is treated as seconds and multiplied by 1000L into milliseconds in long
        // arithmetic; with the GMT zone, a value of 86400 formats as Jan 02, 00:00 under an
        // English locale.
        SimpleDateFormat dt = new SimpleDateFormat("MMM dd, HH:mm");
        dt.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Setting formatted time to TextView
        String formattedTime = dt.format(new Date(videoNotificationDataModel.getTimeStamp() * 1000L));
        holder.tvVideoNotificationTimeStamp.setText(formattedTime);

        

        if(videoNotificationDataModel.getNotificationDescription() != null){
            holder.tvVideoNotificationDescription.setText(videoNotificationDataModel.getNotificationDescription());
        }else{
            holder.tvVideoNotificationDescription.setText("No description is avaliable");
        }

    }

    /**
     * Opens the video at videoPath, which may be a network URL given the header-map form of
     * setDataSource, and returns the frame getFrameAtTime picks, or null when none can be decoded.
     * Any Exception is printed and rethrown as a Throwable whose message has the original message
     * appended, and the retriever is released in finally on both paths.
     */
    public static Bitmap retriveVideoFrameFromVideo(String videoPath)
            throws Throwable
    {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try
        {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            // The empty map sends no extra request headers.
            mediaMetadataRetriever.setDataSource(videoPath, new HashMap());
            bitmap = mediaMetadataRetriever.getFrameAtTime();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)"+ e.getMessage());

        }
        finally
        {
            if (mediaMetadataRetriever != null)
            {
                mediaMetadataRetriever.release();
            }
        }
        return bitmap;
    }


    @Override
    public int getItemCount() {
        return videoNotificationDataModels.size();
    }

    /**
     * One instance is the click listener for the image, the share label, the comment label and the
     * title/description block; onClick tells them apart by view id.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView tvVideoNotificationTitle, tvVideoNotificationPostedName,tvVideoNotificationDescription,
                tvVideoNotificationTimeStamp;
        private ImageView ivVideoNotificationImage;
        private TextView tvVideoNotificationShare;
        private TextView tvVideoNotificationComment;
        private LinearLayout linearLayout;
        // The name listener of the last bind.
        private DatabaseReference nameRef;
        private ValueEventListener nameListener;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivVideoNotificationImage = (ImageView) itemView.findViewById(R.id.ivVideoNotificationImage);
            tvVideoNotificationTitle = (TextView) itemView.findViewById(R.id.tvVideoNotificationTitle);
            tvVideoNotificationPostedName = (TextView) itemView.findViewById(R.id.tvVideoNotificationPostedName);
            tvVideoNotificationTimeStamp = (TextView) itemView.findViewById(R.id.tvVideoNotificationTimeStamp);
            TextView tvVideoNotificationType = (TextView) itemView.findViewById(R.id.tvVideoNotificationType);
            tvVideoNotificationDescription = (TextView) itemView.findViewById(R.id.tvVideoNotificationDescription);
            tvVideoNotificationShare = (TextView) itemView.findViewById(R.id.tv_video_notification_share);
            tvVideoNotificationComment = (TextView) itemView.findViewById(R.id.tv_video_notification_comment);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.ll_Video_notification_title_des);



            tvVideoNotificationShare.setOnClickListener(this);
            tvVideoNotificationComment.setOnClickListener(this);
            ivVideoNotificationImage.setOnClickListener(this);
            linearLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ivVideoNotificationImage:

                    Intent intent = new Intent(v.getContext(), VideosPlayerActivity.class);
                    // The item is looked up with getAdapterPosition at tap time, so the URL
                    // belongs to whatever the row shows now; it is passed under the key VideoURL.
                    intent.putExtra("VideoURL", videoNotificationDataModels.get(getAdapterPosition()).getVideoUrl());
                    v.getContext().startActivity(intent);
                    break;

                case R.id.tv_video_notification_share:
                    shareDynamicLink(v, getAdapterPosition());
                    break;
                case R.id.tv_video_notification_comment:
                // Both cases fall through to the same call, so tapping the comment label or the
                // title block opens the same detail screen.
                case R.id.ll_Video_notification_title_des:
                    moveToDetailPage(v.getContext());
                    break;
                default:
                    // Only the four views registered in the constructor use this listener here, so
                    // those taps never land in this branch.
                    Toast.makeText(v.getContext(), "No View is found", Toast.LENGTH_SHORT).show();
            }
        }

        private void moveToDetailPage(Context context) {
            Intent intent = new Intent(context, VideoNotificationDetailActivity.class);
            Bundle bundle = new Bundle();
            // Only the notification ID goes to the detail screen, under the key
            // VideoNotificationID, taken from the row's position at the time of the tap.
            bundle.putString("VideoNotificationID", videoNotificationDataModels.get(getAdapterPosition()).getId());
            intent.putExtras(bundle);
            context.startActivity(intent);

        }
    }

    private void shareDynamicLink(View v, int adapterPosition) {

        // The loading dialog opened here is closed in both branches of onComplete, so a finished
        // short-link request dismisses it whether it succeeded or failed.
        TallenoApplication.getInstance().openDialogLoad(v.getContext());
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(Uri.parse(buildDynamicLink(adapterPosition)))
                .buildShortDynamicLink()
                .addOnCompleteListener((Activity) context, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        if(task.isSuccessful()){
                            TallenoApplication.getInstance().closeDialog();
                            Uri shortLink = task.getResult().getShortLink();
                            Uri previewLink = task.getResult().getPreviewLink();
                            Log.d(TAG, shortLink.toString());
                            Log.d(TAG, previewLink.toString());

                            Intent shareIntent = new Intent();
                            // The share text is the short link, a space, then the title; a null
                            // title appears as the word null, so a title Dance yields the short
                            // link followed by a space and Dance.
                            String shareSub = shortLink.toString() + " " + videoNotificationDataModels.get(adapterPosition).getTitle();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            shareIntent.putExtra(Intent.EXTRA_TEXT,shareSub);
                            shareIntent.setType("text/plain");
                            // createChooser wraps the send intent, titled Share Notification, so
                            // the user picks the target app.
                            context.startActivity(Intent.createChooser(shareIntent, "Share Notification"));

                        }else{
                            TallenoApplication.getInstance().closeDialog();
                            // On failure the dialog is closed and a log line written; nothing is
                            // shown to the user.
                            Log.e(TAG, "Error");
                        }
                    }
                });
    }

    /**
     * Builds the long link that shareDynamicLink shortens. It starts with a fixed domain prefix
     * whose link parameter carries the app deep link with videoNotificationId, followed by apn
     * with the package name, st with the title and a utm_source tag. Only the title goes through
     * Uri.encode, so for ID abc and title My Clip the tail reads
     * videoNotificationId=abc&apn=com.talleno.talleno&st=My%20Clip&utm_source=AndroidApp, with the
     * ID inserted as it is.
     */
    public String buildDynamicLink(int adapterPosition){
        String shareLink = "https://links.app.example?link="
                + "https://com.talleno.talleno"
                + "?videoNotificationId=" + videoNotificationDataModels.get(adapterPosition).getId()
                + "&apn=com.talleno.talleno&st=" + Uri.encode(videoNotificationDataModels.get(adapterPosition).getTitle())
                + "&utm_source=AndroidApp";

        return shareLink;
    }


}
