/*
 * Binds the MeFragment's views from an inflated layout and wires four click handlers, then undoes
 * all of it in unbind. The constructor finds each view by id, stores it in the fragment's fields,
 * and collects grouped views into lists whose order matches the ids listed. It keeps the four
 * clicked views in its own fields so unbind can detach their listeners after it has cleared the
 * fragment's fields. Each instance supports one bind and one unbind; the fragment must not use
 * these fields after unbind returns.
 */
package com.talleno.talleno.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.talleno.talleno.R;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; it is set to null in unbind, and that null is how a second unbind
   * call is detected.
   */
  private MeFragment target;

  /**
   * These four clickable views are held here, not read back from the fragment, because three of
   * them have no single field of their own in the fragment and unbind must still reach them to
   * remove their listeners.
   */
  private View profileImageView;

  private View layActionEditView;

  private View layActionSaveView;

  private View layActionCancleView;

  /**
   * Every lookup is required, so a missing id or a view of the wrong class throws while binding;
   * the quoted text names the field or method in that error message.
   */
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    View view;
    target.fam = Utils.findRequiredViewAsType(source, R.id.fab_menu, "field 'fam'", FloatingActionMenu.class);
    target.mypage = Utils.findRequiredViewAsType(source, R.id.title_me, "field 'mypage'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mAddress = Utils.findRequiredViewAsType(source, R.id.txt_address_one, "field 'mAddress'", TextView.class);
    // The profile image is both a field and a click target, so it is found once as a plain View,
    // then cast for the field, and the same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.profile_image, "field 'profile_image' and method 'chooseProfilePhoto'");
    target.profile_image = Utils.castView(view, R.id.profile_image, "field 'profile_image'", ImageView.class);
    profileImageView = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a fast double tap calls chooseProfilePhoto once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.chooseProfilePhoto(clicked);
      }
    });
    target.mcardSearch = Utils.findRequiredViewAsType(source, R.id.idCardView, "field 'mcardSearch'", CardView.class);
    // This view is only a click target here, but the same id is looked up again below as index 2
    // of listLinearLayout, so both refer to one view.
    view = Utils.findRequiredView(source, R.id.lay_action_edit, "method 'lay_action_edit'");
    layActionEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.lay_action_edit(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_action_Save, "method 'lay_action_Save'");
    layActionSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.lay_action_Save(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_action_cancle, "method 'lay_action_cancle'");
    layActionCancleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.lay_action_cancle(clicked);
      }
    });
    // Required lookups never yield null, so filtering leaves all four: listfab has size 4 in this
    // order, and listfab.get(2) is the fab_Logout button.
    target.listfab = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.fab1, "field 'listfab'", FloatingActionButton.class)
      , Utils.findRequiredViewAsType(source, R.id.fab2, "field 'listfab'", FloatingActionButton.class)
      , Utils.findRequiredViewAsType(source, R.id.fab_Logout, "field 'listfab'", FloatingActionButton.class)
      , Utils.findRequiredViewAsType(source, R.id.fab4, "field 'listfab'", FloatingActionButton.class));
    // Six entries in fixed order, so index 0 is lay_show, 3 is lay_action_Save and 5 is
    // lay_edit_update; reordering these lines changes what every index in the fragment points to.
    target.listLinearLayout = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.lay_show, "field 'listLinearLayout'", LinearLayout.class)
      , Utils.findRequiredViewAsType(source, R.id.lay_edit, "field 'listLinearLayout'", LinearLayout.class)
      , Utils.findRequiredViewAsType(source, R.id.lay_action_edit, "field 'listLinearLayout'", LinearLayout.class)
      , Utils.findRequiredViewAsType(source, R.id.lay_action_Save, "field 'listLinearLayout'", LinearLayout.class)
      , Utils.findRequiredViewAsType(source, R.id.lay_hint, "field 'listLinearLayout'", LinearLayout.class)
      , Utils.findRequiredViewAsType(source, R.id.lay_edit_update, "field 'listLinearLayout'", LinearLayout.class));
    // Three text views, with txt_name at 0, txt_email at 1 and txt_address at 2; listEditText
    // below has edt_name at 0 and edt_email at 1.
    target.listTextView = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'listTextView'", TextView.class)
      , Utils.findRequiredViewAsType(source, R.id.txt_email, "field 'listTextView'", TextView.class)
      , Utils.findRequiredViewAsType(source, R.id.txt_address, "field 'listTextView'", TextView.class));
    target.listEditText = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'listEditText'", EditText.class)
      , Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'listEditText'", EditText.class));
  }

  @Override
  public void unbind() {
    MeFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fam = null;
    target.mypage = null;
    target.toolbar = null;
    target.mAddress = null;
    target.profile_image = null;
    target.mcardSearch = null;
    target.listfab = null;
    target.listLinearLayout = null;
    target.listTextView = null;
    target.listEditText = null;

    // Listeners are removed so a click on a view that outlives the binding no longer calls into
    // the fragment.
    profileImageView.setOnClickListener(null);
    profileImageView = null;
    layActionEditView.setOnClickListener(null);
    layActionEditView = null;
    layActionSaveView.setOnClickListener(null);
    layActionSaveView = null;
    layActionCancleView.setOnClickListener(null);
    layActionCancleView = null;
  }
}
