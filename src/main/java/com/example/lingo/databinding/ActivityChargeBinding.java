/*
 * Holds typed references to the charge layout's root and its views: chargeAlipay and chargeWxpay,
 * each with a matching select ImageView, a Button, a RecyclerView and the toolbar pieces. Either
 * inflate overload builds the tree and hands the root to bind. bind finds every child in a fixed
 * order and throws at the first one missing, so a returned binding holds no null field. The root
 * doubles as main.
 */
package com.example.lingo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.lingo.R;

public final class ActivityChargeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton chargeAlipay;

  @NonNull
  public final ImageView chargeAlipaySelect;

  @NonNull
  public final Button chargeBtn;

  @NonNull
  public final RecyclerView chargeProductList;

  @NonNull
  public final ImageButton chargeWxpay;

  @NonNull
  public final ImageView chargeWxpaySelect;

  /**
   * Refers to the root itself, not a child; bind stores the same cast object here and in rootView.
   */
  @NonNull
  public final RelativeLayout main;

  /**
   * Shares its name with the back button in ActivityAboutUsBinding because both bind methods look
   * up the same id, toolbar_aboutUs_back.
   */
  @NonNull
  public final ImageButton toolbarAboutUsBack;

  @NonNull
  public final RelativeLayout toolbarSetting;

  private ActivityChargeBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton chargeAlipay, @NonNull ImageView chargeAlipaySelect,
      @NonNull Button chargeBtn, @NonNull RecyclerView chargeProductList,
      @NonNull ImageButton chargeWxpay, @NonNull ImageView chargeWxpaySelect,
      @NonNull RelativeLayout main, @NonNull ImageButton toolbarAboutUsBack,
      @NonNull RelativeLayout toolbarSetting) {
    this.rootView = rootView;
    this.chargeAlipay = chargeAlipay;
    this.chargeAlipaySelect = chargeAlipaySelect;
    this.chargeBtn = chargeBtn;
    this.chargeProductList = chargeProductList;
    this.chargeWxpay = chargeWxpay;
    this.chargeWxpaySelect = chargeWxpaySelect;
    this.main = main;
    this.toolbarAboutUsBack = toolbarAboutUsBack;
    this.toolbarSetting = toolbarSetting;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the optional parent only shapes the root's layout parameters;
    // adding it is done separately below.
    View root = inflater.inflate(R.layout.activity_charge, parent, false);
    // Requires a non-null parent when true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChargeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error names the first missing view.
    int id;
    missingId: {
      id = R.id.charge_alipay;
      ImageButton chargeAlipay = ViewBindings.findChildViewById(rootView, id);
      if (chargeAlipay == null) {
        break missingId;
      }

      id = R.id.charge_alipay_select;
      ImageView chargeAlipaySelect = ViewBindings.findChildViewById(rootView, id);
      if (chargeAlipaySelect == null) {
        break missingId;
      }

      id = R.id.charge_btn;
      Button chargeBtn = ViewBindings.findChildViewById(rootView, id);
      if (chargeBtn == null) {
        break missingId;
      }

      id = R.id.charge_product_list;
      RecyclerView chargeProductList = ViewBindings.findChildViewById(rootView, id);
      if (chargeProductList == null) {
        break missingId;
      }

      id = R.id.charge_wxpay;
      ImageButton chargeWxpay = ViewBindings.findChildViewById(rootView, id);
      if (chargeWxpay == null) {
        break missingId;
      }

      id = R.id.charge_wxpay_select;
      ImageView chargeWxpaySelect = ViewBindings.findChildViewById(rootView, id);
      if (chargeWxpaySelect == null) {
        break missingId;
      }

      // Cast placed after the first six lookups: a missing child among those is reported before a
      // wrong root type, which surfaces here as ClassCastException.
      RelativeLayout main = (RelativeLayout) rootView;

      id = R.id.toolbar_aboutUs_back;
      ImageButton toolbarAboutUsBack = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAboutUsBack == null) {
        break missingId;
      }

      id = R.id.toolbar_setting;
      RelativeLayout toolbarSetting = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSetting == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order; chargeAlipay and chargeWxpay
      // share ImageButton, as do their two select ImageViews, so swapping them would compile and
      // bind the wrong views.
      return new ActivityChargeBinding((RelativeLayout) rootView, chargeAlipay,
          chargeAlipaySelect, chargeBtn, chargeProductList, chargeWxpay, chargeWxpaySelect, main,
          toolbarAboutUsBack, toolbarSetting);
    }
    // Only reached by a break; id is the last one assigned, so a missing charge_product_list after
    // three successful lookups puts that resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
