/*
 * Binds the language_list_item layout, a LinearLayout root holding two TextViews and one nested
 * LinearLayout. Use inflate to create a fresh row, or bind to wrap a row view that already exists;
 * both end in the same id lookups. bind throws rather than return a partial binding, so every
 * field is set once it returns.
 */
package com.example.lingo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.lingo.R;

public final class LanguageListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView catalog;

  @NonNull
  public final LinearLayout languageItemTitleBg;

  @NonNull
  public final TextView title;

  private LanguageListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView catalog,
      @NonNull LinearLayout languageItemTitleBg, @NonNull TextView title) {
    this.rootView = rootView;
    this.catalog = catalog;
    this.languageItemTitleBg = languageItemTitleBg;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LanguageListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout attributes are not applied here and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LanguageListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so the returned view is this layout's root even when a
    // parent is passed.
    View root = inflater.inflate(R.layout.language_list_item, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LanguageListItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Lookups run catalog, language_item_title_bg, title; id keeps the last one tried so the
    // message after the block names the first missing view.
    missingId: {
      id = R.id.catalog;
      TextView catalog = ViewBindings.findChildViewById(rootView, id);
      if (catalog == null) {
        break missingId;
      }

      id = R.id.language_item_title_bg;
      LinearLayout languageItemTitleBg = ViewBindings.findChildViewById(rootView, id);
      if (languageItemTitleBg == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new LanguageListItemBinding((LinearLayout) rootView, catalog, languageItemTitleBg,
          title);
    }
    // For example, if title is missing, the message ends in id/title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
