/*
 * Fills the PersonDetails screen's fields with its views: five single widgets and six typed lists
 * that group related views, such as the spinners and the many hair, top and bottom image views.
 * Every lookup is required, so a missing id or a wrong widget type throws from the constructor
 * instead of leaving a null field. No click handlers are attached here, so unbind only nulls
 * fields, and it may run once.
 */
package com.talleno.talleno.Activity.incidentDetails;

import android.view.View;
import android.widget.Button;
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

public class PersonDetails_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; the check in unbind relies on that.
   */
  private PersonDetails target;

  public PersonDetails_ViewBinding(PersonDetails target) {
    // The decor view is searched, so setContentView must have run first; otherwise the
    // lay_location lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup below searches only within source, so a caller may bind against any root that
   * contains all these ids.
   */
  public PersonDetails_ViewBinding(PersonDetails target, View source) {
    this.target = target;

    // lay_location is looked up again as the first entry of listRelativeLayout, so the field and
    // list index 0 refer to the same view object.
    target.lay_location = Utils.findRequiredViewAsType(source, R.id.lay_location, "field 'lay_location'", RelativeLayout.class);
    // update is kept as a Button, but this binding attaches no click listener to it.
    target.update = Utils.findRequiredViewAsType(source, R.id.update, "field 'update'", Button.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // selection_accessories stays outside listTextView, while its container rl_Accessories sits in
    // listRelativeLayout at index 1.
    target.selection_accessories = Utils.findRequiredViewAsType(source, R.id.selection_accessories, "field 'selection_accessories'", TextView.class);
    target.anonymous = Utils.findRequiredViewAsType(source, R.id.anonymous, "field 'anonymous'", Switch.class);
    // listFilteringNull keeps argument order, so positions follow the order written here. Required
    // lookups never yield null, so no entry is dropped and each list's size equals its argument
    // count.
    target.listRelativeLayout = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.lay_location, "field 'listRelativeLayout'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.rl_Accessories, "field 'listRelativeLayout'", RelativeLayout.class)
    );
    // The gender, age, build and height selections sit at indices 0 to 3, txt_lonlat at 4 and
    // txt_type at 5. Inserting a view here shifts every later index that other code reads.
    target.listTextView = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.selectiongender, "field 'listTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.selectionage, "field 'listTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.selectionBuild, "field 'listTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.selectionheight, "field 'listTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.txt_lonlat, "field 'listTextView'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.txt_type, "field 'listTextView'", TextView.class)
    );
    // Holds 75 image views in fixed order, mostly in pairs such as im_firstshair at 0 and
    // im_firsthair at 1. The hair group ends with selectionHair at 16, and im_incident is last at
    // 74. Any view of the wrong class fails the whole binding with an exception that names
    // listImageView.
    target.listImageView = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.im_firstshair, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_firsthair, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_secondshair, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_secondhair, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_thirdshair, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_thirdhair, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_fpurthshair, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_fourthhair, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_fifthshair, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_fifthhair, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_sixthshair, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_sixthhair, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_seventhshair, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_seventhhair, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_eightshair, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_eighthair, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.selectionHair, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_topfirsts, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_topfirst, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_topseconds, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_topsecond, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_topthirds, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_topthird, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_topfpurths, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_topfpurth, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_ninestop, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_ninetop, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_topfifths, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_topfifth, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_topsixths, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_topsixth, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_topsevenths, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_topseventh, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_topeights, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_topeight, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_tenstop, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_tentop, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_Topcolor, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_Topdress, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_blazer, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_cardigan, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_coat, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_downjacket, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_hoodie, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_hoodjacket, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_jacket, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_tshirt, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_shirt, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_tanktop, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_poloshirt, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_vest, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_firstsbottom, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_firstbottom, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_secondsbottom, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_secondbottom, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_thirdsbottom, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_thirdbottom, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_fourthsbottom, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_fourthbottom, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_ninesbottom, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_ninebottom, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_fifthsbottom, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_fifthbottom, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_sixthsbottom, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_sixthbottom, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_seventhsbottom, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_seventhbottom, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_eightsbottom, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_eightbottom, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_tensbottom, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_tenbottom, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.bottom_pant, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.selectionbottomdress, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.selectionbottom, "field 'listImageView'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.im_incident, "field 'listImageView'", ImageView.class)
    );
    // Spinners run gender, age, build, height at indices 0 to 3, the same order as the first four
    // entries of listTextView.
    target.listSpinner = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.genderspinner, "field 'listSpinner'", Spinner.class),
        Utils.findRequiredViewAsType(source, R.id.spinner_age, "field 'listSpinner'", Spinner.class),
        Utils.findRequiredViewAsType(source, R.id.spinner_build, "field 'listSpinner'", Spinner.class),
        Utils.findRequiredViewAsType(source, R.id.spinner_height, "field 'listSpinner'", Spinner.class)
    );
    // lay_back sits at index 1, between HairColor and topColor, and is bound only through this
    // list, with no field or click handler of its own here.
    target.listLinearLayout = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.HairColor, "field 'listLinearLayout'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.lay_back, "field 'listLinearLayout'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.topColor, "field 'listLinearLayout'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.bottomColor, "field 'listLinearLayout'", LinearLayout.class)
    );
    // The cards go hair, top, bottom, matching HairColor, topColor and bottomColor at indices 0, 2
    // and 3 of listLinearLayout; lay_back at index 1 causes that offset.
    target.listCardView = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.hair_card_option, "field 'listCardView'", CardView.class),
        Utils.findRequiredViewAsType(source, R.id.card_option_top, "field 'listCardView'", CardView.class),
        Utils.findRequiredViewAsType(source, R.id.card_option_bottom, "field 'listCardView'", CardView.class)
    );
  }

  @Override
  public void unbind() {
    // Copied to a local first, so the fields can still be reset after this.target is cleared.
    PersonDetails target = this.target;
    // The first call set target to null, so any second call throws here.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the field resets, so the binder already counts as unbound when they run.
    this.target = null;

    // Nulling drops the activity's references to the views; list fields are cleared as whole
    // references, and the list objects are not emptied.
    target.lay_location = null;
    target.update = null;
    target.toolbar = null;
    target.selection_accessories = null;
    target.anonymous = null;
    target.listRelativeLayout = null;
    target.listTextView = null;
    // From here on, listImageView is null, so any later access to it in the activity needs a null
    // check.
    target.listImageView = null;
    target.listSpinner = null;
    target.listLinearLayout = null;
    // The constructor set no listeners, so unlike the other two bindings there is nothing to
    // detach.
    target.listCardView = null;
  }
}
