/*
 * Gives typed access to the fragment_login layout: a RelativeLayout root over thirteen descendant
 * views, namely a CheckBox, a Button, two EditTexts, two ImageButtons, three nested
 * RelativeLayouts and four TextViews. inflate creates the tree and always ends in bind, which is
 * also the way in for a tree inflated elsewhere. The fields are plain references, so text,
 * listeners and checked state live on the views themselves and not in the binding. Building a
 * binding does nothing but look up views; any behaviour for the Button, CheckBox or EditTexts is
 * set up by whoever holds the binding.
 */
package com.example.lingo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.lingo.R;

public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox loginAgreeTerms;

  @NonNull
  public final TextView loginAgreeTermsText;

  @NonNull
  public final Button loginBtn;

  @NonNull
  public final TextView loginLogout;

  @NonNull
  public final RelativeLayout loginNameBg;

  @NonNull
  public final EditText loginNameEt;

  @NonNull
  public final TextView loginNameTv;

  @NonNull
  public final RelativeLayout loginPwdBg;

  @NonNull
  public final EditText loginPwdEt;

  @NonNull
  public final TextView loginPwdTv;

  @NonNull
  public final ImageButton loginWx;

  @NonNull
  public final ImageButton toolbarLoginBack;

  @NonNull
  public final RelativeLayout toolbarSetting;

  private FragmentLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox loginAgreeTerms, @NonNull TextView loginAgreeTermsText,
      @NonNull Button loginBtn, @NonNull TextView loginLogout, @NonNull RelativeLayout loginNameBg,
      @NonNull EditText loginNameEt, @NonNull TextView loginNameTv,
      @NonNull RelativeLayout loginPwdBg, @NonNull EditText loginPwdEt, @NonNull TextView loginPwdTv,
      @NonNull ImageButton loginWx, @NonNull ImageButton toolbarLoginBack,
      @NonNull RelativeLayout toolbarSetting) {
    this.rootView = rootView;
    this.loginAgreeTerms = loginAgreeTerms;
    this.loginAgreeTermsText = loginAgreeTermsText;
    this.loginBtn = loginBtn;
    this.loginLogout = loginLogout;
    this.loginNameBg = loginNameBg;
    this.loginNameEt = loginNameEt;
    this.loginNameTv = loginNameTv;
    this.loginPwdBg = loginPwdBg;
    this.loginPwdEt = loginPwdEt;
    this.loginPwdTv = loginPwdTv;
    this.loginWx = loginWx;
    this.toolbarLoginBack = toolbarLoginBack;
    this.toolbarSetting = toolbarSetting;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // A covariant override of ViewBinding.getRoot, so callers get a RelativeLayout with no cast.
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and no attaching, so layout
    // attributes on the root are not applied until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed here so that the returned view is the layout root, which bind needs, and
    // never the parent.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // The ids are tried in alphabetical order of their names, from login_agree_terms to
    // toolbar_setting. If both login_btn and toolbar_setting were absent, the message would name
    // login_btn, since the search stops at the first null.
    missingId: {
      id = R.id.login_agree_terms;
      // findChildViewById is generic, so a view with this id but of another class fails with
      // ClassCastException at this assignment, not with the missing-id message.
      CheckBox loginAgreeTerms = ViewBindings.findChildViewById(rootView, id);
      if (loginAgreeTerms == null) {
        break missingId;
      }

      id = R.id.login_agree_terms_text;
      TextView loginAgreeTermsText = ViewBindings.findChildViewById(rootView, id);
      if (loginAgreeTermsText == null) {
        break missingId;
      }

      id = R.id.login_btn;
      Button loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.login_logout;
      TextView loginLogout = ViewBindings.findChildViewById(rootView, id);
      if (loginLogout == null) {
        break missingId;
      }

      id = R.id.login_name_bg;
      RelativeLayout loginNameBg = ViewBindings.findChildViewById(rootView, id);
      if (loginNameBg == null) {
        break missingId;
      }

      id = R.id.login_name_et;
      EditText loginNameEt = ViewBindings.findChildViewById(rootView, id);
      if (loginNameEt == null) {
        break missingId;
      }

      id = R.id.login_name_tv;
      TextView loginNameTv = ViewBindings.findChildViewById(rootView, id);
      if (loginNameTv == null) {
        break missingId;
      }

      id = R.id.login_pwd_bg;
      RelativeLayout loginPwdBg = ViewBindings.findChildViewById(rootView, id);
      if (loginPwdBg == null) {
        break missingId;
      }

      id = R.id.login_pwd_et;
      EditText loginPwdEt = ViewBindings.findChildViewById(rootView, id);
      if (loginPwdEt == null) {
        break missingId;
      }

      id = R.id.login_pwd_tv;
      TextView loginPwdTv = ViewBindings.findChildViewById(rootView, id);
      if (loginPwdTv == null) {
        break missingId;
      }

      id = R.id.login_wx;
      ImageButton loginWx = ViewBindings.findChildViewById(rootView, id);
      if (loginWx == null) {
        break missingId;
      }

      id = R.id.toolbar_login_back;
      ImageButton toolbarLoginBack = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLoginBack == null) {
        break missingId;
      }

      id = R.id.toolbar_setting;
      RelativeLayout toolbarSetting = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSetting == null) {
        break missingId;
      }

      // The root is cast only after all thirteen lookups succeed, so a root of another ViewGroup
      // type gives ClassCastException here rather than the missing-id error.
      return new FragmentLoginBinding((RelativeLayout) rootView, loginAgreeTerms,
          loginAgreeTermsText, loginBtn, loginLogout, loginNameBg, loginNameEt, loginNameTv,
          loginPwdBg, loginPwdEt, loginPwdTv, loginWx, toolbarLoginBack, toolbarSetting);
    }
    // The id left by the last lookup is turned into its package:type/entry name, so the message
    // names the resource and not a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
