/*
 * Binds the nearby-users fragment's views from its inflated layout and clears them again in
 * unbind. The constructor looks up 22 views by id and assigns each one straight into a fragment
 * field; no click listeners are attached here, so none need removing later. One binding serves one
 * bind and one unbind, after which every bound field in the fragment is null.
 */
package com.talleno.talleno.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talleno.talleno.R;

public class MyNabersFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind; a null here means the bindings were already
   * cleared.
   */
  private MyNabersFragment target;

  /**
   * Each view is required, so a missing id or a view that is not the expected class throws at bind
   * time, with the quoted field name in the message; all fields are therefore non-null once the
   * constructor returns.
   */
  public MyNabersFragment_ViewBinding(MyNabersFragment target, View source) {
    this.target = target;

    // This FloatingActionButton is the Material Components one, not the clans library class that
    // other fragments use, so the layout must hold that class under this id.
    target.fabMyGroupChat = Utils.findRequiredViewAsType(source, R.id.fabMyGroupChat, "field 'fabMyGroupChat'", FloatingActionButton.class);
    target.fabShareApp = Utils.findRequiredViewAsType(source, R.id.fabShareApp, "field 'fabShareApp'", FloatingActionButton.class);
    target.fabInviteApp = Utils.findRequiredViewAsType(source, R.id.fabInviteApp, "field 'fabInviteApp'", FloatingActionButton.class);
    target.tvMyInviteApp = Utils.findRequiredViewAsType(source, R.id.tvMyInviteApp, "field 'tvMyInviteApp'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.lay_my_nabers = Utils.findRequiredViewAsType(source, R.id.lay_my_nabers, "field 'lay_my_nabers'", LinearLayout.class);
    target.lay_NearbyNabers = Utils.findRequiredViewAsType(source, R.id.lay_NearbyNabers, "field 'lay_NearbyNabers'", LinearLayout.class);
    target.tv_my_nabers = Utils.findRequiredViewAsType(source, R.id.tv_my_nabers, "field 'tv_my_nabers'", TextView.class);
    target.recycler_view_mynabers = Utils.findRequiredViewAsType(source, R.id.recycler_view_mynabers, "field 'recycler_view_mynabers'", RecyclerView.class);
    target.recycler_view_nearbynabers = Utils.findRequiredViewAsType(source, R.id.recycler_view_nearbynabers, "field 'recycler_view_nearbynabers'", RecyclerView.class);
    target.tv_NearbyNabers = Utils.findRequiredViewAsType(source, R.id.tv_NearbyNabers, "field 'tv_NearbyNabers'", TextView.class);
    target.lay_hint = Utils.findRequiredViewAsType(source, R.id.lay_hint, "field 'lay_hint'", LinearLayout.class);
    target.mynaber_count = Utils.findRequiredViewAsType(source, R.id.mynaber_count, "field 'mynaber_count'", TextView.class);
    target.share_link = Utils.findRequiredViewAsType(source, R.id.share_link, "field 'share_link'", ImageView.class);
    target.rl_toolbar = Utils.findRequiredViewAsType(source, R.id.rl_toolbar, "field 'rl_toolbar'", RelativeLayout.class);
    target.type_menu_camera = Utils.findRequiredViewAsType(source, R.id.type_menu_camera, "field 'type_menu_camera'", LinearLayout.class);
    target.invite_group = Utils.findRequiredViewAsType(source, R.id.invite_group, "field 'invite_group'", LinearLayout.class);
    target.invite_button = Utils.findRequiredViewAsType(source, R.id.invite_button, "field 'invite_button'", Button.class);
    target.tvMyGroupChat = Utils.findRequiredViewAsType(source, R.id.tvMyGroupChat, "field 'tvMyGroupChat'", TextView.class);
    target.fabaddnabers = Utils.findRequiredViewAsType(source, R.id.fabaddnabers, "field 'fabaddnabers'", FloatingActionButton.class);
    target.tvAddmynabers = Utils.findRequiredViewAsType(source, R.id.tvAddmynabers, "field 'tvAddmynabers'", TextView.class);
    // The search field is the AppCompat SearchView, so the layout must declare that class rather
    // than the framework one.
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", SearchView.class);
  }

  @Override
  public void unbind() {
    MyNabersFragment target = this.target;
    // The local copy is taken and this.target nulled before fields are cleared, so a repeat call
    // throws here rather than touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is nulled so the fragment holds no views from the destroyed layout; any use of
    // them after unbind fails on null.
    target.fabMyGroupChat = null;
    target.fabShareApp = null;
    target.fabInviteApp = null;
    target.tvMyInviteApp = null;
    target.toolbar = null;
    target.lay_my_nabers = null;
    target.lay_NearbyNabers = null;
    target.tv_my_nabers = null;
    target.recycler_view_mynabers = null;
    target.recycler_view_nearbynabers = null;
    target.tv_NearbyNabers = null;
    target.lay_hint = null;
    target.mynaber_count = null;
    target.share_link = null;
    target.rl_toolbar = null;
    target.type_menu_camera = null;
    target.invite_group = null;
    target.invite_button = null;
    target.tvMyGroupChat = null;
    target.fabaddnabers = null;
    target.tvAddmynabers = null;
    target.search = null;
  }
}
