/*
 * Binds the charge_list_product layout, a RelativeLayout with three text views, to final fields.
 * Calling inflate with a parent lets the inflater build layout parameters suited to that
 * container. bind looks up the day price, price and title views and fails fast with a
 * NullPointerException if any is missing.
 */
package com.example.lingo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.lingo.R;

/**
 * Each instance wraps one inflated tree; inflating several times gives several independent
 * bindings.
 */
public final class ChargeListProductBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView chargeProductDayPrice;

  @NonNull
  public final TextView chargeProductPrice;

  @NonNull
  public final TextView chargeProductTitle;

  /**
   * Stores the views with no checks; bind has already ensured none is null.
   */
  private ChargeListProductBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView chargeProductDayPrice, @NonNull TextView chargeProductPrice,
      @NonNull TextView chargeProductTitle) {
    this.rootView = rootView;
    this.chargeProductDayPrice = chargeProductDayPrice;
    this.chargeProductPrice = chargeProductPrice;
    this.chargeProductTitle = chargeProductTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChargeListProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChargeListProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflated root comes back unattached and only the
    // addView below attaches it.
    View root = inflater.inflate(R.layout.charge_list_product, parent, false);
    if (attachToParent) {
      // Reached only with attachToParent true; a null parent then throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChargeListProductBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order day price, price, title, and id is set before each. A break
    // therefore reports the first missing one in that order.
    missingId: {
      id = R.id.charge_product_dayPrice;
      TextView chargeProductDayPrice = ViewBindings.findChildViewById(rootView, id);
      if (chargeProductDayPrice == null) {
        break missingId;
      }

      id = R.id.charge_product_price;
      TextView chargeProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (chargeProductPrice == null) {
        break missingId;
      }

      id = R.id.charge_product_title;
      TextView chargeProductTitle = ViewBindings.findChildViewById(rootView, id);
      if (chargeProductTitle == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after every child is found.
      return new ChargeListProductBinding((RelativeLayout) rootView, chargeProductDayPrice,
          chargeProductPrice, chargeProductTitle);
    }
    // Converts the numeric id to a resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
