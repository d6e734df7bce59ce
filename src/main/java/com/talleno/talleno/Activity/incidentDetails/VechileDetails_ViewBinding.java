/*
 * Binds the vehicle-details screen's views to its fields: five single views and five lists grouped
 * by view type, all set back to null on unbind. Each list keeps the order of the ids given here.
 * Every lookup is required and throws when an id is missing or has the wrong type, so
 * listFilteringNull drops nothing and each index always maps to the same id. Any code that reads
 * these lists by index depends on this order.
 */
package com.talleno.talleno.Activity.incidentDetails;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talleno.talleno.R;

public class VechileDetails_ViewBinding implements Unbinder {
  private VechileDetails target;

  public VechileDetails_ViewBinding(VechileDetails target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public VechileDetails_ViewBinding(VechileDetails target, View source) {
    this.target = target;

    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", RelativeLayout.class);
    target.update = Utils.findRequiredViewAsType(source, R.id.update, "field 'update'", Button.class);
    target.et_description = Utils.findRequiredViewAsType(source, R.id.et_description, "field 'et_description'", EditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.anonymous = Utils.findRequiredViewAsType(source, R.id.anonymous, "field 'anonymous'", Switch.class);
    // Index 0 is vihicleColor, 1 is lay_licenseplate and 2 is lay_back.
    target.listLinearLayout = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.vihicleColor, "field 'listLinearLayout'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.lay_licenseplate, "field 'listLinearLayout'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.lay_back, "field 'listLinearLayout'", LinearLayout.class));
    // Index 0 is card_option and 1 is card_licenseplate.
    target.listCardView = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.card_option, "field 'listCardView'", CardView.class), 
        Utils.findRequiredViewAsType(source, R.id.card_licenseplate, "field 'listCardView'", CardView.class));
    // The order is model (0), year (1), make (2). This differs from the order of the matching
    // selection texts in listTextView below.
    target.listSpinner = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.spinner_model, "field 'listSpinner'", Spinner.class), 
        Utils.findRequiredViewAsType(source, R.id.spinner_year, "field 'listSpinner'", Spinner.class), 
        Utils.findRequiredViewAsType(source, R.id.spinner_make, "field 'listSpinner'", Spinner.class));
    // Index 0 is selectionspinner, 1 selectionyear, 2 selectionmodel, 3 txt_type and 4 txt_lonlat.
    target.listTextView = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.selectionspinner, "field 'listTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.selectionyear, "field 'listTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.selectionmodel, "field 'listTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.txt_type, "field 'listTextView'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.txt_lonlat, "field 'listTextView'", TextView.class));
    // Eighteen images: 0 is selectionVehicle, 1 to 8 are im_first to im_eight, 9 to 16 are
    // im_firsts to im_eights, and 17 is im_incident. Reordering any id shifts every later index.
    target.listImageView = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.selectionVehicle, "field 'listImageView'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.im_first, "field 'listImageView'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.im_second, "field 'listImageView'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.im_third, "field 'listImageView'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.im_fpurth, "field 'listImageView'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.im_fifth, "field 'listImageView'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.im_sixth, "field 'listImageView'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.im_seventh, "field 'listImageView'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.im_eight, "field 'listImageView'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.im_firsts, "field 'listImageView'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.im_seconds, "field 'listImageView'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.im_thirds, "field 'listImageView'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.im_fpurths, "field 'listImageView'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.im_fifths, "field 'listImageView'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.im_sixths, "field 'listImageView'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.im_sevenths, "field 'listImageView'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.im_eights, "field 'listImageView'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.im_incident, "field 'listImageView'", ImageView.class));
  }

  @Override
  public void unbind() {
    VechileDetails target = this.target;
    // A second unbind throws rather than nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.location = null;
    target.update = null;
    target.et_description = null;
    target.toolbar = null;
    target.anonymous = null;
    target.listLinearLayout = null;
    target.listCardView = null;
    target.listSpinner = null;
    target.listTextView = null;
    target.listImageView = null;
  }
}
