/*
 * Shows a checklist of accessory names in which the checkbox is display-only and a tap on the
 * whole row toggles the selection. Both the bind and the click handler read and write the
 * selection in the PersonalAccessories singleton's accessorySelected array. The adapter's own
 * savedApplied array only records which positions have already merged in the preselected list.
 * Each bind merges at most once and then sets the box from the shared array, so scrolling does not
 * undo a user's toggle.
 */
package com.talleno.talleno.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talleno.talleno.Activity.incidentDetails.PersonalAccessories;
import com.talleno.talleno.R;

import java.util.ArrayList;

/**
 * Checklist of accessory names whose checked state lives in
 * PersonalAccessories.accessorySelected, indexed by position; that array needs at least
 * data.length entries.
 */
public class PersonalAccessoriesAdapter extends RecyclerView.Adapter<PersonalAccessoriesAdapter.ViewHolder> {
    String[] data;

     /**
      * These are previously chosen entries, matched against names by substring. For example, an
      * entry "Wallet, Keys" marks both "Wallet" and "Keys".
      */
     ArrayList<String> selectedList;
     Context context;
     // Positions whose saved selection has been applied; later binds keep the user's choice.
     boolean[] savedApplied;

    public PersonalAccessoriesAdapter(Context context, String[] data, ArrayList<String> selectedList) {
        this.data = data;
        this.context = context;
        this.selectedList = selectedList;
        // One flag per name, all false at first, so each position merges the saved selection only
        // on its first bind.
        this.savedApplied = new boolean[data.length];
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_personal_accessories, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        holder.titel.setText(data[position]);


        // On a position's first bind, saved selections match by substring, so any entry containing
        // this name marks it, and the match is written back into the shared array.
        if (selectedList.size() != 0 && !savedApplied[position]) {
            savedApplied[position] = true;
            Log.e("list Size", "" + selectedList);
            for (String listData :
                    selectedList) {
                if (listData.contains(data[position])){
                        holder.checkebox.setChecked(true);
                    PersonalAccessories.getInstance().accessorySelected[position] = true;
                }
            }
        }

        // The box is always set from the shared array last, which overrides any state left on a
        // recycled holder.
        holder.checkebox.setChecked(PersonalAccessories.getInstance().accessorySelected[position]);
        holder.checkebox.setId(position);
    }

    @Override
    public int getItemCount() {
        // The row count comes from the names array, which is also why savedApplied and
        // accessorySelected must cover every index up to data.length.
        return data.length;

    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View mView;
        @BindView(R.id.txt_accessories_name)
        TextView titel;

        @BindView(R.id.chkWindows)
        public CheckBox checkebox;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
            // The box cannot be toggled directly, so the shared array changes only through the row
            // click below or the first-bind merge.
            checkebox.setEnabled(false);
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            // The handler flips the shared entry at this holder's position and mirrors the new
            // value on the box.
            if (PersonalAccessories.getInstance().accessorySelected[getPosition()])
            {
                checkebox.setChecked(false);
                PersonalAccessories.getInstance().accessorySelected[getPosition()] = false;
            } else
            {

                checkebox.setChecked(true);
                PersonalAccessories.getInstance().accessorySelected[getPosition()] = true;

            }
        }
    }
}
