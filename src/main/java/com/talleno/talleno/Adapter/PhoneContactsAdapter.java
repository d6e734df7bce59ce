/*
 * Shows phone contacts as name/number rows, each with a checkbox. Checking or unchecking a row
 * records the state per position and passes the contact's number to one of two screen singletons.
 * SmsSendActivity is used when TallenoConstants.panicsms is set, and PhoneContactsActivity
 * otherwise. A check calls SaveNumberInList and an uncheck calls RemoveNumber. The flag is read at
 * each change, not at bind time, so it can switch targets while the list is shown.
 */
package com.talleno.talleno.Adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.talleno.talleno.Activity.PhoneContactsActivity;
import com.talleno.talleno.Activity.SmsSendActivity;
import com.talleno.talleno.DataModel.PhoneContactsDataModel;
import com.talleno.talleno.R;
import com.talleno.talleno.utils.TallenoConstants;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactsAdapter extends RecyclerView.Adapter<PhoneContactsAdapter.ViewHolder> {
    ArrayList<PhoneContactsDataModel> data;
    Context context;
    // The checked positions, so that a recycled row shows its own contact's state.
    SparseBooleanArray checkedPositions = new SparseBooleanArray();

    /**
     * The list is held by reference and indexed by adapter position in both binding and the change
     * listener.
     */
    public PhoneContactsAdapter(ArrayList<PhoneContactsDataModel> data) {
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapetr_phone_contacts, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final PhoneContactsDataModel item = data.get(position);
        // Index 1 is the name view and index 0 is the number view, following the id order in the
        // @BindViews annotation.
        holder.listTextView.get(1).setText(item.getName());
        holder.listTextView.get(0).setText(item.getNumber());
        // A fresh listener replaces the previous one on every bind, so a recycled holder acts for
        // the position it now shows; the old one is dropped before the box takes this position's state.
        holder.chkWindows.setOnCheckedChangeListener(null);
        // SparseBooleanArray gives false for positions never stored, so rows start unchecked until
        // they are toggled.
        holder.chkWindows.setChecked(checkedPositions.get(position));
        holder.chkWindows.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener captures the position from bind time. For example, a holder bound
                // at position 3 stores key 3 and reads data.get(3) when toggled.
                final PhoneContactsDataModel item = data.get(position);
                checkedPositions.put(position, isChecked);

                // The global flag decides which screen receives the number. Both targets get the
                // same add-or-remove call depending on isChecked.
                if (TallenoConstants.panicsms) {
                    if (isChecked) {
                        SmsSendActivity.getInstance().SaveNumberInList(item.getNumber());
                    } else {
                        SmsSendActivity.getInstance().RemoveNumber(item.getNumber());
                    }
                } else {
                    if (isChecked) {
                        PhoneContactsActivity.getInstance().SaveNumberInList(item.getNumber());
                    } else {
                        PhoneContactsActivity.getInstance().RemoveNumber(item.getNumber());
                    }
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return data.size();


    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        /**
         * The order of these ids sets the list indexes that onBindViewHolder uses.
         */
        @BindViews({R.id.txt_contact_number, R.id.txt_contact_name})
        List<TextView> listTextView;

        @BindView(R.id.chkWindows)
        public CheckBox chkWindows;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }

    }
}
