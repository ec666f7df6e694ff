/*
 * Holds typed references to the contact-us layout's root, a TextView, two EditTexts, a Button and
 * the toolbar with its back ImageButton. Both inflate overloads create the tree and delegate to
 * bind. bind resolves each child in order and either builds the binding or throws naming the first
 * absent id. main and getRoot return the same RelativeLayout.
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

public final class ActivityContactUsBinding implements ViewBinding {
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

  /**
   * The root view itself, assigned from the cast rootView in bind rather than found by id.
   */
  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final RelativeLayout toolbarContactUs;

  @NonNull
  public final ImageButton toolbarContactUsBack;

  /**
   * Private, so bind is the only creator and every argument has already been checked for null.
   */
  private ActivityContactUsBinding(@NonNull RelativeLayout rootView,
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
  public static ActivityContactUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is never attached by the inflater; it only lends layout parameters, and the next
    // step does any adding.
    View root = inflater.inflate(R.layout.activity_contact_us, parent, false);
    // attachToParent true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactUsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error names the first missing view.
    int id;
    missingId: {
      id = R.id.contactUs_contact;
      TextView contactUsContact = ViewBindings.findChildViewById(rootView, id);
      if (contactUsContact == null) {
        break missingId;
      }

      id = R.id.contactUs_content;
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

      // Cast after four lookups, so a missing contactUs view is reported before a root of the
      // wrong type causes ClassCastException.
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

      // contactUsContent and contactUsEmail are both EditText, so exchanging them here would
      // compile yet swap the fields.
      return new ActivityContactUsBinding((RelativeLayout) rootView, contactUsContact,
          contactUsContent, contactUsEmail, contactUsOkButton, main, toolbarContactUs,
          toolbarContactUsBack);
    }
    // Reached only by break: if contactUs_email is absent, id still holds that value and its
    // resource name is thrown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
