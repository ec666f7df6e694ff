/*
 * Gathers the views of the activity_report layout behind final fields, among them two EditText
 * inputs, a button and a toolbar. inflate creates the tree and passes it to bind. bind must find
 * every required child before the private constructor is called, and any gap ends in a
 * NullPointerException naming the missing id.
 */
package com.example.lingo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.lingo.R;

/**
 * Only bind creates instances; main and rootView hold the same root view.
 */
public final class ActivityReportBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView contactUsContact;

  @NonNull
  public final EditText contactUsContent;

  @NonNull
  public final EditText contactUsEmail;

  @NonNull
  public final Button contactUsOkButton;

  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final RelativeLayout toolbarContactUs;

  @NonNull
  public final ImageButton toolbarContactUsBack;

  /**
   * Relies on bind for the non-null guarantee on each argument.
   */
  private ActivityReportBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView contactUsContact, @NonNull EditText contactUsContent,
      @NonNull EditText contactUsEmail, @NonNull Button contactUsOkButton,
      @NonNull RelativeLayout main, @NonNull RelativeLayout toolbarContactUs,
      @NonNull ImageButton toolbarContactUsBack) {
    this.rootView = rootView;
    this.contactUsContact = contactUsContact;
    this.contactUsContent = contactUsContent;
    this.contactUsEmail = contactUsEmail;
    this.contactUsOkButton = contactUsOkButton;
    this.main = main;
    this.toolbarContactUs = toolbarContactUs;
    this.toolbarContactUsBack = toolbarContactUsBack;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is inflated detached, with no container-specific layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only as a source of layout parameters. Attaching happens by hand, so the
    // same root reaches bind in both cases.
    View root = inflater.inflate(R.layout.activity_report, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break out of this block skips the return and leaves id set to the view that was not found.
    missingId: {
      id = R.id.contactUs_contact;
      TextView contactUsContact = ViewBindings.findChildViewById(rootView, id);
      if (contactUsContact == null) {
        break missingId;
      }

      id = R.id.contactUs_content;
      // The result is cast to EditText on assignment, so a view of another class under this id
      // throws ClassCastException.
      EditText contactUsContent = ViewBindings.findChildViewById(rootView, id);
      if (contactUsContent == null) {
        break missingId;
      }

      id = R.id.contactUs_email;
      EditText contactUsEmail = ViewBindings.findChildViewById(rootView, id);
      if (contactUsEmail == null) {
        break missingId;
      }

      id = R.id.contactUs_okButton;
      Button contactUsOkButton = ViewBindings.findChildViewById(rootView, id);
      if (contactUsOkButton == null) {
        break missingId;
      }

      // The root is cast only after four lookups, so missing contactUs views are reported before a
      // wrong root type raises ClassCastException.
      RelativeLayout main = (RelativeLayout) rootView;

      id = R.id.toolbar_contact_us;
      RelativeLayout toolbarContactUs = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContactUs == null) {
        break missingId;
      }

      id = R.id.toolbar_contactUs_back;
      ImageButton toolbarContactUsBack = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContactUsBack == null) {
        break missingId;
      }

      // Reached only when all six lookups found a view.
      return new ActivityReportBinding((RelativeLayout) rootView, contactUsContact, contactUsContent,
          contactUsEmail, contactUsOkButton, main, toolbarContactUs, toolbarContactUsBack);
    }
    // Only the first missing id is named, even if several views are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
