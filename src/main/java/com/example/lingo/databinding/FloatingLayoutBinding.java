/*
 * Holds typed references to the views of the floating_layout resource: a FrameLayout root over one
 * ImageView, three LinearLayouts and two TextViews. Both inflate overloads build the view tree and
 * pass it to bind, which can also be called alone on a tree that already exists. bind finds each
 * child by id and either builds the binding or throws, naming the first id it could not find. The
 * fields are final, so one binding stays tied to the single tree it was built from.
 */
package com.example.lingo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.lingo.R;

public final class FloatingLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView floatClose;

  @NonNull
  public final LinearLayout floatingContent;

  @NonNull
  public final LinearLayout floatingContentContent;

  @NonNull
  public final LinearLayout floatingContentName;

  @NonNull
  public final FrameLayout floatingRoot;

  @NonNull
  public final TextView floatingTvSpeakcontent;

  @NonNull
  public final TextView floatingTvSpeakername;

  private FloatingLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView floatClose,
      @NonNull LinearLayout floatingContent, @NonNull LinearLayout floatingContentContent,
      @NonNull LinearLayout floatingContentName, @NonNull FrameLayout floatingRoot,
      @NonNull TextView floatingTvSpeakcontent, @NonNull TextView floatingTvSpeakername) {
    this.rootView = rootView;
    this.floatClose = floatClose;
    this.floatingContent = floatingContent;
    this.floatingContentContent = floatingContentContent;
    this.floatingContentName = floatingContentName;
    this.floatingRoot = floatingRoot;
    this.floatingTvSpeakcontent = floatingTvSpeakcontent;
    this.floatingTvSpeakername = floatingTvSpeakername;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the XML layout attributes of the root are not turned into layout
    // parameters, so the caller must set them when it adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the inflater returns the layout's own root rather than
    // the parent. A given parent still supplies matching layout parameters, and attaching is then
    // done by hand below.
    View root = inflater.inflate(R.layout.floating_layout, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent; with a null parent this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // id always holds the last id tried, so a break from this block leaves it naming the missing
    // view for the message below. Lookups run in the listed order and stop at the first null.
    missingId: {
      id = R.id.float_close;
      ImageView floatClose = ViewBindings.findChildViewById(rootView, id);
      if (floatClose == null) {
        break missingId;
      }

      id = R.id.floating_content;
      LinearLayout floatingContent = ViewBindings.findChildViewById(rootView, id);
      if (floatingContent == null) {
        break missingId;
      }

      id = R.id.floating_content_content;
      LinearLayout floatingContentContent = ViewBindings.findChildViewById(rootView, id);
      if (floatingContentContent == null) {
        break missingId;
      }

      id = R.id.floating_content_name;
      LinearLayout floatingContentName = ViewBindings.findChildViewById(rootView, id);
      if (floatingContentName == null) {
        break missingId;
      }

      // The root view itself is cast and used as floatingRoot rather than searched for, since
      // findChildViewById looks only among the root's children. A root that is not a FrameLayout
      // fails here with ClassCastException, before the last two lookups.
      FrameLayout floatingRoot = (FrameLayout) rootView;

      id = R.id.floating_tv_speakcontent;
      TextView floatingTvSpeakcontent = ViewBindings.findChildViewById(rootView, id);
      if (floatingTvSpeakcontent == null) {
        break missingId;
      }

      id = R.id.floating_tv_speakername;
      TextView floatingTvSpeakername = ViewBindings.findChildViewById(rootView, id);
      if (floatingTvSpeakername == null) {
        break missingId;
      }

      return new FloatingLayoutBinding((FrameLayout) rootView, floatClose, floatingContent,
          floatingContentContent, floatingContentName, floatingRoot, floatingTvSpeakcontent,
          floatingTvSpeakername);
    }
    // Reached only through a break. getResourceName turns the numeric id into a package:type/entry
    // string, so an absent float_close gives a message ending in id/float_close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
