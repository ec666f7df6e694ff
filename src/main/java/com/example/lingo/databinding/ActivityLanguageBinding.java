/*
 * Holds typed references to the language screen's views: two ListViews, the toolbar
 * RelativeLayout, an arrow ImageView, a back ImageButton and two Buttons. Either inflate overload
 * builds the tree and calls bind. bind finds each child in order and throws on the first that is
 * absent. The root is a LinearLayout and is reachable only through getRoot, as no main field
 * exists.
 */
package com.example.lingo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.lingo.R;

public final class ActivityLanguageBinding implements ViewBinding {
  /**
   * A LinearLayout, so getRoot's return type narrows to LinearLayout as well.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView languageFrom;

  @NonNull
  public final ListView languageTo;

  @NonNull
  public final RelativeLayout toolbarLanguage;

  @NonNull
  public final ImageView toolbarLanguageArrow;

  @NonNull
  public final ImageButton toolbarLanguageBack;

  @NonNull
  public final Button toolbarLanguageFromLanguage;

  @NonNull
  public final Button toolbarLanguageToLanguage;

  /**
   * Private, so bind is the only creator, passing views already checked for null.
   */
  private ActivityLanguageBinding(@NonNull LinearLayout rootView,
      @NonNull ListView languageFrom, @NonNull ListView languageTo,
      @NonNull RelativeLayout toolbarLanguage, @NonNull ImageView toolbarLanguageArrow,
      @NonNull ImageButton toolbarLanguageBack, @NonNull Button toolbarLanguageFromLanguage,
      @NonNull Button toolbarLanguageToLanguage) {
    this.rootView = rootView;
    this.languageFrom = languageFrom;
    this.languageTo = languageTo;
    this.toolbarLanguage = toolbarLanguage;
    this.toolbarLanguageArrow = toolbarLanguageArrow;
    this.toolbarLanguageBack = toolbarLanguageBack;
    this.toolbarLanguageFromLanguage = toolbarLanguageFromLanguage;
    this.toolbarLanguageToLanguage = toolbarLanguageToLanguage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is not attached by the inflater; it only supplies layout parameters, and the next
    // step does any adding.
    View root = inflater.inflate(R.layout.activity_language, parent, false);
    // A true flag with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLanguageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error names the first missing view.
    int id;
    // The root is not cast until every lookup has succeeded, so missing children are reported
    // before a root of the wrong type.
    missingId: {
      id = R.id.language_from;
      ListView languageFrom = ViewBindings.findChildViewById(rootView, id);
      if (languageFrom == null) {
        break missingId;
      }

      id = R.id.language_to;
      ListView languageTo = ViewBindings.findChildViewById(rootView, id);
      if (languageTo == null) {
        break missingId;
      }

      id = R.id.toolbar_language;
      RelativeLayout toolbarLanguage = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLanguage == null) {
        break missingId;
      }

      id = R.id.toolbar_language_arrow;
      ImageView toolbarLanguageArrow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLanguageArrow == null) {
        break missingId;
      }

      id = R.id.toolbar_language_back;
      ImageButton toolbarLanguageBack = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLanguageBack == null) {
        break missingId;
      }

      id = R.id.toolbar_language_from_language;
      Button toolbarLanguageFromLanguage = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLanguageFromLanguage == null) {
        break missingId;
      }

      id = R.id.toolbar_language_to_language;
      Button toolbarLanguageToLanguage = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLanguageToLanguage == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException for any other root; languageFrom and
      // languageTo, and the two Buttons, share types, so their argument order must match the
      // constructor.
      return new ActivityLanguageBinding((LinearLayout) rootView, languageFrom, languageTo,
          toolbarLanguage, toolbarLanguageArrow, toolbarLanguageBack, toolbarLanguageFromLanguage,
          toolbarLanguageToLanguage);
    }
    // Reached only by a break; if language_to is missing after language_from was found, id holds
    // language_to and its resource name is thrown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
