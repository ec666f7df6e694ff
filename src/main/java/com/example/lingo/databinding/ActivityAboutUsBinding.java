/*
 * Holds typed references to the about-us layout's root and its child views, so callers reach each
 * view without repeated lookups. Both inflate overloads build the view tree and pass its root to
 * bind. bind looks up every required child in a fixed order. It either hands them all to the
 * private constructor or throws on the first one absent. The root is stored twice, as rootView and
 * as main, so getRoot and main return the same RelativeLayout.
 */
package com.example.lingo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.lingo.R;

public final class ActivityAboutUsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView: bind assigns the cast root to both, so this is not a separate child
   * view.
   */
  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final TextView settingAboutUsAgreement;

  @NonNull
  public final TextView settingAboutUsCopyright;

  @NonNull
  public final ImageView settingAboutUsLogo;

  @NonNull
  public final TextView settingAboutUsPrivate;

  @NonNull
  public final TextView settingAboutUsVersion;

  @NonNull
  public final ImageButton toolbarAboutUsBack;

  @NonNull
  public final RelativeLayout toolbarSetting;

  /**
   * Private, so instances come only from bind after every view was found; each field is set once
   * here and never reassigned.
   */
  private ActivityAboutUsBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout main,
      @NonNull TextView settingAboutUsAgreement, @NonNull TextView settingAboutUsCopyright,
      @NonNull ImageView settingAboutUsLogo, @NonNull TextView settingAboutUsPrivate,
      @NonNull TextView settingAboutUsVersion, @NonNull ImageButton toolbarAboutUsBack,
      @NonNull RelativeLayout toolbarSetting) {
    this.rootView = rootView;
    this.main = main;
    this.settingAboutUsAgreement = settingAboutUsAgreement;
    this.settingAboutUsCopyright = settingAboutUsCopyright;
    this.settingAboutUsLogo = settingAboutUsLogo;
    this.settingAboutUsPrivate = settingAboutUsPrivate;
    this.settingAboutUsVersion = settingAboutUsVersion;
    this.toolbarAboutUsBack = toolbarAboutUsBack;
    this.toolbarSetting = toolbarSetting;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching: a given parent only supplies layout
    // parameters here, and the add happens in the next step.
    View root = inflater.inflate(R.layout.activity_about_us, parent, false);
    // A true flag with a null parent calls addView on null and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutUsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error names the first missing view.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException instead of the missing-view message.
      RelativeLayout main = (RelativeLayout) rootView;

      id = R.id.setting_aboutUs_agreement;
      TextView settingAboutUsAgreement = ViewBindings.findChildViewById(rootView, id);
      if (settingAboutUsAgreement == null) {
        break missingId;
      }

      id = R.id.setting_aboutUs_copyright;
      TextView settingAboutUsCopyright = ViewBindings.findChildViewById(rootView, id);
      if (settingAboutUsCopyright == null) {
        break missingId;
      }

      id = R.id.setting_aboutUs_logo;
      ImageView settingAboutUsLogo = ViewBindings.findChildViewById(rootView, id);
      if (settingAboutUsLogo == null) {
        break missingId;
      }

      id = R.id.setting_aboutUs_private;
      TextView settingAboutUsPrivate = ViewBindings.findChildViewById(rootView, id);
      if (settingAboutUsPrivate == null) {
        break missingId;
      }

      id = R.id.setting_aboutUs_version;
      TextView settingAboutUsVersion = ViewBindings.findChildViewById(rootView, id);
      if (settingAboutUsVersion == null) {
        break missingId;
      }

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

      // Reached only when all seven lookups returned a view; several arguments share the TextView
      // type, so a swap in this list would still compile but bind the wrong views.
      return new ActivityAboutUsBinding((RelativeLayout) rootView, main, settingAboutUsAgreement,
          settingAboutUsCopyright, settingAboutUsLogo, settingAboutUsPrivate, settingAboutUsVersion,
          toolbarAboutUsBack, toolbarSetting);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
