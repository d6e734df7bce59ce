/*
 * Lists users as rows that show a name, a photo and, for users with a photo, an address line built
 * from the parts of their address. All filling happens in onBindViewHolder, which reads the model
 * at the row's position. Exceptions are printed and leave the row partly filled. The third bound
 * text view is never set here.
 */
package com.talleno.talleno.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talleno.talleno.DataModel.AddressDataModel;
import com.talleno.talleno.DataModel.MeDataModel;
import com.talleno.talleno.R;

import java.util.ArrayList;
import java.util.List;

public class NaberuserlistAdapter extends RecyclerView.Adapter<NaberuserlistAdapter.ViewHolder> {


    /**
     * Kept by reference and read by position on each bind.
     */
    ArrayList<MeDataModel> data;
    Context context;

    public NaberuserlistAdapter(Context context, ArrayList<MeDataModel> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adpter_talleno_user_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The outer try catches failures such as a null model, which throws on getName. The row
        // then keeps what it showed before.
        try {
            final MeDataModel dataModel = data.get(position);

            holder.listTextView.get(0).setText(dataModel.getName());

            // Without a photo, the star icon is shown and the second text is cleared, so no
            // address is built for such users.
            if (dataModel.getPhoto() == null) {
                holder.profile_image.setImageResource(R.drawable.ic_star);
                holder.listTextView.get(1).setText("");
            } else {
                // Any failure from here on, for example a null address model, is printed. The
                // second text is then not set and keeps its earlier value.
                try {
                    Glide.with(context).load(dataModel.getPhoto()).apply(new RequestOptions().
                            placeholder(R.drawable.btn_addphoto).error(R.drawable.btn_addphoto)).
                            into(holder.profile_image);

                    AddressDataModel addressDataModel = dataModel.getAddressDataModel();
                    // Parts are joined in this order: formatted address, country, state, city,
                    // street, zip. Each later part is skipped if its text already occurs in what
                    // has been built. For example, formatted "X Road, Y" with city "Y" and zip
                    // "Z1" gives "X Road, Y Z1".
                    StringBuilder addressStr = new StringBuilder();
                    // The four checks together require a non-null, non-empty string. The formatted
                    // address is appended without a leading space.
                    if (addressDataModel.getFormattedAddress() != null && !addressDataModel.getFormattedAddress().isEmpty() &&
                            addressDataModel.getFormattedAddress().length() != 0 && !TextUtils.isEmpty(addressDataModel.getFormattedAddress())) {
                        addressStr.append(addressDataModel.getFormattedAddress());
                    }
                    // If the formatted address was skipped, the result starts with the space added
                    // before the first later part.
                    if (addressDataModel.getCountry() != null && !addressDataModel.getCountry().isEmpty() && addressDataModel.getCountry().length() != 0 &&
                            !TextUtils.isEmpty(addressDataModel.getCountry()) && !addressStr.toString().contains(addressDataModel.getCountry())) {
                        addressStr.append(" " + addressDataModel.getCountry());
                    }

                    if (addressDataModel.getState() != null && !addressDataModel.getState().isEmpty() && addressDataModel.getState().length() != 0 &&
                            !TextUtils.isEmpty(addressDataModel.getState()) && !addressStr.toString().contains(addressDataModel.getState())) {
                        addressStr.append(" " + addressDataModel.getState());
                    }

                    if (addressDataModel.getCity() != null && !addressDataModel.getCity().isEmpty() && addressDataModel.getCity().length() != 0 &&
                            !TextUtils.isEmpty(addressDataModel.getCity()) && !addressStr.toString().contains(addressDataModel.getCity())) {
                        addressStr.append(" " + addressDataModel.getCity());
                    }

                    if (addressDataModel.getStreetAddress() != null && !addressDataModel.getStreetAddress().isEmpty() &&
                            addressDataModel.getStreetAddress().length() != 0 && !TextUtils.isEmpty(addressDataModel.getStreetAddress()) &&
                            !addressStr.toString().contains(addressDataModel.getStreetAddress())) {
                        addressStr.append(" " + addressDataModel.getStreetAddress());
                    }

                    if (addressDataModel.getZip() != null && !addressDataModel.getZip().isEmpty() && addressDataModel.getZip().length() != 0 &&
                            !TextUtils.isEmpty(addressDataModel.getZip()) && !addressStr.toString().contains(addressDataModel.getZip())) {
                        addressStr.append(" " + addressDataModel.getZip());
                    }

                    // An address with no usable parts sets an empty text.
                    holder.listTextView.get(1).setText(addressStr.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Static holder. ButterKnife fills listTextView and profile_image in the constructor, and
     * mView keeps the row's root view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindViews({R.id.title_mynaber_name, R.id.txt_mynaber_status, R.id.txt_mynaber_time})
        List<TextView> listTextView;

        @BindView(R.id.profile_image)
        ImageView profile_image;


        public final View mView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }
    }
}
