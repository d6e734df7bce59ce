/*
 * Lists helper records in a RecyclerView, with each row a styled card showing the name, phone,
 * price and comment of one HelperDataModel. Rows are inflated from helper_list_item and filled by
 * position from the list the adapter holds. setNotificationList swaps that list.
 */
package com.talleno.talleno.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talleno.talleno.DataModel.HelperDataModel;
import com.talleno.talleno.R;

import java.util.List;

public class HelperRecyclerViewAdapter extends RecyclerView.Adapter<HelperRecyclerViewAdapter.ViewHolder>

{
    /**
     * Read by index on each bind, so its size must match what getItemCount last reported to the
     * RecyclerView.
     */
    private List<HelperDataModel> helperDataModels;
    private static String TAG= HelperRecyclerViewAdapter.class.getSimpleName()+ "-->";
    protected Context context;
    public HelperRecyclerViewAdapter(Activity context, List<HelperDataModel> helperDataModels) {
        this.helperDataModels = helperDataModels;
        this.context = context;

    }

    /**
     * Holds the views of one row and registers the whole row as its own click listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView cardView;
        TextView tvName;
        TextView tvPhone;
        TextView tvPrice;
        TextView tvNBComment;
        LinearLayout ll_notification_title_des;
        public ViewHolder(View itemView) {
            super(itemView);
            // Card styling runs once per holder, when it is created, not on each bind.
            cardView = (CardView) itemView.findViewById(R.id.cardView);
            tvName = (TextView) itemView.findViewById(R.id.tvHelperName);
            tvPhone = (TextView) itemView.findViewById(R.id.tvHelperPhone);
            tvPrice=(TextView) itemView.findViewById(R.id.tvType);
            tvNBComment=(TextView) itemView.findViewById(R.id.tvComment);
            itemView.setOnClickListener(this);
            cardView.setUseCompatPadding(true);
            cardView.setPreventCornerOverlap(true);
            cardView.setCardBackgroundColor(Color.WHITE);
            cardView.setCardElevation(2.1f);
            cardView.setRadius(15f);
            cardView.setMaxCardElevation(3f);

        }

        @Override
        public void onClick(View view) {

        }




    }

    @Override
    public HelperRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.helper_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HelperRecyclerViewAdapter.ViewHolder holder, int position) {
        HelperDataModel helperDataModel= this.helperDataModels.get(position);
        Log.d(TAG,"HELPER NAME: "+ helperDataModel.getRName());
        // Fixed runs of spaces pad each label before its value. A null field prints as the text
        // null.
        holder.tvName.setText("Name:              " + helperDataModel.getRName());
        holder.tvPhone.setText("Phone:              " + helperDataModel.getRPhone());
        holder.tvPrice.setText("Price:                " + helperDataModel.getRPrice());
        // The comment is set without a label, and a null comment shows as empty text.
        holder.tvNBComment.setText( helperDataModel.getRComment());


    }


        // Return the size of arraylist
        @Override
        public int getItemCount() {
        return helperDataModels.size();
    }

    /**
     * Only replaces the reference and makes no notify call, so the caller must notify the adapter
     * before the rows show the new list.
     */
    public void setNotificationList(List<HelperDataModel> helperDataModels) {
        this.helperDataModels = helperDataModels;

    }
}
