/*
 * Collects the views of the activity_mine layout into one object so callers reach them as fields.
 * inflate builds the tree and passes it to bind. bind checks the required children one by one by
 * id and hands them to the private constructor, which fills public final fields. The root itself
 * is kept twice: as the private rootView returned by getRoot, and as the public main field.
 */
package com.example.lingo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.lingo.R;

/**
 * Built only through bind; none of the thirteen view fields can change after construction.
 */
public final class ActivityMineBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as plain View, so bind accepts any view class under this id.
   */
  @NonNull
  public final View leftTransparentArea;

  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final ListView mineListView;

  @NonNull
  public final Button mineUsrCharge;

  @NonNull
  public final RelativeLayout mineUsrInfoBg;

  @NonNull
  public final TextView mineUsrLogin;

  @NonNull
  public final ImageView mineUsrLogo;

  @NonNull
  public final TextView mineUsrName;

  @NonNull
  public final TextView mineUsrSubTitle;

  @NonNull
  public final ImageView mineUsrVipImage;

  @NonNull
  public final RelativeLayout rightPanel;

  @NonNull
  public final RelativeLayout toolbarSetting;

  @NonNull
  public final ImageButton toolbarSettingBack;

  /**
   * Assigns without checks; bind guarantees every argument is non-null.
   */
  private ActivityMineBinding(@NonNull RelativeLayout rootView,
      @NonNull View leftTransparentArea, @NonNull RelativeLayout main,
      @NonNull ListView mineListView, @NonNull Button mineUsrCharge,
      @NonNull RelativeLayout mineUsrInfoBg, @NonNull TextView mineUsrLogin,
      @NonNull ImageView mineUsrLogo, @NonNull TextView mineUsrName, @NonNull TextView mineUsrSubTitle,
      @NonNull ImageView mineUsrVipImage, @NonNull RelativeLayout rightPanel,
      @NonNull RelativeLayout toolbarSetting, @NonNull ImageButton toolbarSettingBack) {
    this.rootView = rootView;
    this.leftTransparentArea = leftTransparentArea;
    this.main = main;
    this.mineListView = mineListView;
    this.mineUsrCharge = mineUsrCharge;
    this.mineUsrInfoBg = mineUsrInfoBg;
    this.mineUsrLogin = mineUsrLogin;
    this.mineUsrLogo = mineUsrLogo;
    this.mineUsrName = mineUsrName;
    this.mineUsrSubTitle = mineUsrSubTitle;
    this.mineUsrVipImage = mineUsrVipImage;
    this.rightPanel = rightPanel;
    this.toolbarSetting = toolbarSetting;
    this.toolbarSettingBack = toolbarSettingBack;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMineBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching. The inflater only uses parent for layout
    // parameters, and the manual addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_mine, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent; otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMineBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup, so a break leaves the id of the first missing view in it
    // for the message below.
    missingId: {
      id = R.id.left_transparent_area;
      View leftTransparentArea = ViewBindings.findChildViewById(rootView, id);
      if (leftTransparentArea == null) {
        break missingId;
      }

      // The cast runs after the first lookup. A missing left_transparent_area is therefore
      // reported before a root of the wrong type would raise ClassCastException.
      RelativeLayout main = (RelativeLayout) rootView;

      id = R.id.mine_listView;
      // The found view is cast to ListView at assignment, so a child with this id but of another
      // class throws ClassCastException rather than breaking out.
      ListView mineListView = ViewBindings.findChildViewById(rootView, id);
      if (mineListView == null) {
        break missingId;
      }

      id = R.id.mine_usr_charge;
      Button mineUsrCharge = ViewBindings.findChildViewById(rootView, id);
      if (mineUsrCharge == null) {
        break missingId;
      }

      id = R.id.mine_usr_info_bg;
      RelativeLayout mineUsrInfoBg = ViewBindings.findChildViewById(rootView, id);
      if (mineUsrInfoBg == null) {
        break missingId;
      }

      id = R.id.mine_usr_login;
      TextView mineUsrLogin = ViewBindings.findChildViewById(rootView, id);
      if (mineUsrLogin == null) {
        break missingId;
      }

      id = R.id.mine_usr_logo;
      ImageView mineUsrLogo = ViewBindings.findChildViewById(rootView, id);
      if (mineUsrLogo == null) {
        break missingId;
      }

      id = R.id.mine_usr_name;
      TextView mineUsrName = ViewBindings.findChildViewById(rootView, id);
      if (mineUsrName == null) {
        break missingId;
      }

      id = R.id.mine_usr_subTitle;
      TextView mineUsrSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (mineUsrSubTitle == null) {
        break missingId;
      }

      id = R.id.mine_usr_vip_image;
      ImageView mineUsrVipImage = ViewBindings.findChildViewById(rootView, id);
      if (mineUsrVipImage == null) {
        break missingId;
      }

      id = R.id.right_panel;
      RelativeLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = R.id.toolbar_setting;
      RelativeLayout toolbarSetting = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSetting == null) {
        break missingId;
      }

      id = R.id.toolbar_setting_back;
      ImageButton toolbarSettingBack = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSettingBack == null) {
        break missingId;
      }

      // Reached only when all twelve lookups have returned a view.
      return new ActivityMineBinding((RelativeLayout) rootView, leftTransparentArea, main,
          mineListView, mineUsrCharge, mineUsrInfoBg, mineUsrLogin, mineUsrLogo, mineUsrName,
          mineUsrSubTitle, mineUsrVipImage, rightPanel, toolbarSetting, toolbarSettingBack);
    }
    // Turns the stored id into its resource name so the exception names the missing view; a layout
    // lacking mine_usr_logo, for example, gives a name ending in id/mine_usr_logo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
