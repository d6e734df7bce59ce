/*
 * Lists helpers from TallenoHelperDataModel records, showing service type, name and comment, with
 * a button on each row that requests help from that helper. The click passes the helper's id and
 * device token either to the NBHelperActivity singleton or to the HelperFragment singleton,
 * depending on the context that hosts the row.
 */
package com.talleno.talleno.Adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talleno.talleno.Activity.NBHelperActivity;
import com.talleno.talleno.Activity.tallenoHelper.HelperFragment;
import com.talleno.talleno.DataModel.TallenoHelperDataModel;
import com.talleno.talleno.R;

import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    private List<TallenoHelperDataModel> listData;
    private HelperFragment fragment;

    public MyAdapter(List<TallenoHelperDataModel> listData) {
        this.listData = listData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.lidt_data, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Captured as final so the click listener below uses the item from this bind.
        final TallenoHelperDataModel listItem = listData.get(position);
        Log.e("DeviceToken", listItem.deviceToken);
        // Labels are padded with fixed spaces, and a null field prints as null.
        holder.txtiscovid.setText("ServiceType:     " + listItem.getIsCovid());
        holder.txtname.setText("Name:                " + listItem.getName());
        holder.txtcomment.setText(listItem.getCovidComment());

        // Highlight the button and open the help dialogue for this helper
        holder.mNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing in onBindViewHolder resets this colour, so a recycled holder keeps it.
                holder.mNotify.setBackgroundColor(holder.mNotify.getContext()
                        .getResources().getColor(R.color.buttoncolor));
                Log.e("deviceToken", listItem.getDeviceToken() + listItem.getId());
                // Inside NBHelperActivity the request goes to that screen, which holds the need-help
                // form already; otherwise to the HelperFragment singleton's form.
                if (v.getContext() instanceof NBHelperActivity) {
                    // callnotification takes the token first and then the id, while
                    // getNeedhelp_dialogue below takes the id first and then the token.
                    NBHelperActivity.getInstance().callnotification(listItem.getDeviceToken(), listItem.getId());
                } else {
                    // Reached from any other context, including a wrapped context of
                    // NBHelperActivity, because instanceof checks the view's own context.
                    HelperFragment.getInstance().getNeedhelp_dialogue(listItem.getId(), listItem.getDeviceToken());
                }


            }


        });
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Holds the row's three text views and the notify button, looked up once per holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtiscovid;
        private TextView txtname;
        private TextView txtcomment;
        private Button mNotify;


        public ViewHolder(View itemView) {
            super(itemView);

            this.txtiscovid = (TextView) itemView.findViewById(R.id.tvIscovid);
            this.txtname = (TextView) itemView.findViewById(R.id.nametxt);
            // movietxt is the view that shows the comment.
            this.txtcomment = (TextView) itemView.findViewById(R.id.movietxt);
            this.mNotify = (Button) itemView.findViewById(R.id.notifyId);


        }
    }
}
