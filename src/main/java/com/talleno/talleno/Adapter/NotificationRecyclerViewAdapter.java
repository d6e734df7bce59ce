/*
 * Lists notifications as cards showing an image, title, description, type and a timestamp
 * formatted in GMT. A tap on the title/description block or on the comment label opens
 * NotificationDetailActivity with that notification's id. The share label builds a long dynamic
 * link for the row and asks Firebase Dynamic Links to shorten it. On success it opens a plain-text
 * share chooser with the short link and the title. A loading dialog opened through
 * TallenoApplication stays up until the shortening task finishes, whether it succeeds or fails.
 */
package com.talleno.talleno.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.talleno.talleno.Activity.NotificationDetailActivity;
import com.talleno.talleno.DataModel.NotificationDataModel;
import com.talleno.talleno.TallenoApplication;
import com.talleno.talleno.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class NotificationRecyclerViewAdapter extends RecyclerView.Adapter<NotificationRecyclerViewAdapter.ViewHolder> {

    private static String TAG = "NotificationRecyclerViewAdapter" + "-->";
    /**
     * This list is replaced wholesale by setNotificationList. Clicks and sharing index into it
     * using the adapter position.
     */
    private List<NotificationDataModel> notificationDataModels;
    /**
     * This must be an Activity, because the completion listener casts it to one and starts the
     * chooser from it.
     */
    protected Context context;

    //    Constructor of the notification adapter
    public NotificationRecyclerViewAdapter(Activity context, List<NotificationDataModel> notificationDataModels) {
        this.notificationDataModels = notificationDataModels;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notificationlist_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        NotificationDataModel notification = notificationDataModels.get(position);
        // Glide loads the image URL asynchronously into this row's image view, using the adapter's
        // context.
        Glide.with(context).load(notification.getImageUrl()).into(holder.ivNotificationImage);

        Log.d(TAG, "onBindViewHolder: " + notification.getTimeStamp());
        holder.tvNotificationTitle.setText(notification.getTitle());
        holder.tvNotificationDescription.setText(notification.getDescription());
        holder.tvNotificationType.setText(notification.getNotificationType());
        // The formatter is built on every bind and pinned to GMT, so the shown time does not
        // depend on the device's time zone. For example, a timestamp of 0 gives "Jan 01, 1970
        // 00:00" in an English locale.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy HH:mm");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The timestamp is in seconds, so it is multiplied by 1000 to get the milliseconds Date
        // expects.
        Date date = new Date(notification.getTimeStamp() * 1000L);
        String myDate = dateFormat.format(date);
        holder.tvNotificationTimeStamp.setText(myDate);
    }

    @Override
    public int getItemCount() {
        return notificationDataModels.size();
    }



    /**
     * This only swaps the reference. The caller must still notify the adapter for the list to
     * redraw.
     */
    public void setNotificationList(List<NotificationDataModel> notificationDataModels) {
        this.notificationDataModels = notificationDataModels;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvNotificationTitle, tvNotificationTimeStamp, tvNotificationType;
        ImageView ivNotificationImage;
        LinearLayout ll_notification_title_des;
        CardView cardView;
        TextView tvNotificationDescription, tv_notification_share, tv_notification_comment;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            tv_notification_share = itemView.findViewById(R.id.tv_notification_share);
            tv_notification_comment = itemView.findViewById(R.id.tv_notification_comment);

            ivNotificationImage = itemView.findViewById(R.id.ivNotificationImage);
            tvNotificationTitle = itemView.findViewById(R.id.tvNotificationTitle);
            tvNotificationTimeStamp = itemView.findViewById(R.id.tvNotificationTimeStamp);
            tvNotificationType = itemView.findViewById(R.id.tvNotificationType);
            tvNotificationDescription = itemView.findViewById(R.id.tvNotificationDescription);
            ll_notification_title_des = itemView.findViewById(R.id.ll_notification_title_des);
            // The whole row also reports to onClick, but only the three ids in the switch below
            // lead anywhere.
            itemView.setOnClickListener(this);
            ll_notification_title_des.setOnClickListener(this);
            tv_notification_share.setOnClickListener(this);
            tv_notification_comment.setOnClickListener(this);

            // Card styling is set in code: compat padding, no corner overlap, a white background,
            // elevation 2.1 up to a maximum of 3, and a corner radius of 15.
            cardView.setUseCompatPadding(true);
            cardView.setPreventCornerOverlap(true);
            cardView.setCardBackgroundColor(Color.WHITE);
            cardView.setCardElevation(2.1f);
            cardView.setRadius(15f);
            cardView.setMaxCardElevation(3f);
        }

        @Override
        public void onClick(View v) {
            // The clicked view's id picks the action. The comment label and the title block both
            // open the same detail page.
            switch (v.getId()) {
                case R.id.ll_notification_title_des:
                    moveToDetailPage(v, getAdapterPosition());
                    break;
                case R.id.tv_notification_share:
                    shareLongDynamicLink(v, getAdapterPosition());
                    break;
                case R.id.tv_notification_comment:
                    moveToDetailPage(v, getAdapterPosition());
                    break;
            }
        }
    }

    /**
     * The detail screen receives the notification id under the "NotificationID" extra key. It is
     * started from the clicked view's context.
     */
    private void moveToDetailPage(View v, int adapterPosition) {
        Intent intent = new Intent(v.getContext(), NotificationDetailActivity.class);
        Bundle extras = new Bundle();
        extras.putString("NotificationID", notificationDataModels.get(adapterPosition).getId());
        intent.putExtras(extras);
        v.getContext().startActivity(intent);
    }

    public void shareLongDynamicLink(View view, final int adapterPosition) {
        // The loading dialog is opened before the asynchronous shortening request. Both branches
        // of the completion callback close it again.
        TallenoApplication.getInstance().openDialogLoad(view.getContext());
        FirebaseDynamicLinks.getInstance().createDynamicLink().setLongLink(Uri.parse(buildDynamicLink(adapterPosition)))
                .buildShortDynamicLink().addOnCompleteListener((Activity) context, new OnCompleteListener<ShortDynamicLink>() {
            @Override
            public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                // On success, the share text is the short link, a space, then the row's title,
                // sent as text/plain through a system chooser.
                if (task.isSuccessful()) {
                    TallenoApplication.getInstance().closeDialog();
                    Uri shortLink = task.getResult().getShortLink();
                    Uri previewLink = task.getResult().getPreviewLink();

                    Log.d(TAG, shortLink.toString());
                    Log.d(TAG, previewLink.toString());
                    Intent shareIntent = new Intent();
                    String shareBody = shortLink.toString() + " " + notificationDataModels.get(adapterPosition).getTitle();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    shareIntent.setType("text/plain");
                    context.startActivity(Intent.createChooser(shareIntent, "Share Notification"));
                } else {
                    // On failure the dialog is still closed, so it never outlives the task. No
                    // share sheet is shown.
                    TallenoApplication.getInstance().closeDialog();
                    Log.e("Error", "Error");
                }
            }
        });
    }

    public String buildDynamicLink(int adapterPosition) {
        // The long link carries the notification id inside the link parameter, the package name as
        // apn, and the title as st. The title is URL-encoded so that characters like spaces or "&"
        // don't break the query: "Road closed" becomes "Road%20closed".
        return "https://DYNAMIC_LINK_ID.app.goo.gl?link=https://com.talleno.talleno" + "?notificationId=" + notificationDataModels.get(adapterPosition).getId() + "&apn=com.talleno.talleno&st=" + Uri.encode(notificationDataModels.get(adapterPosition).getTitle()) +
                "&utm_source=AndroidApp";

    }


}
