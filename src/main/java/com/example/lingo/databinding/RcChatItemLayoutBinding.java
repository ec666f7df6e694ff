/*
 * Holds typed references for the rc_chat_item_layout resource: a LinearLayout root over three
 * LinearLayouts, four ImageViews and two TextViews. inflate creates the tree and hands it to bind,
 * which looks up all nine children in a fixed order and either builds the binding or throws naming
 * the first missing id. bind can also wrap a tree that already exists. The binding keeps final
 * references only, so each instance stays tied to one inflated tree.
 */
package com.example.lingo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.lingo.R;

public final class RcChatItemLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given root to LinearLayout for it only after all nine
   * lookups succeed.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout rcContent;

  @NonNull
  public final LinearLayout rcContentContent;

  @NonNull
  public final LinearLayout rcContentName;

  @NonNull
  public final ImageView rcCopyContent;

  @NonNull
  public final ImageView rcCopyTitle;

  /**
   * This and rcGifName are ImageViews; a view of another class under either id fails at its lookup
   * with ClassCastException.
   */
  @NonNull
  public final ImageView rcGifContent;

  @NonNull
  public final ImageView rcGifName;

  @NonNull
  public final TextView rcTvSpeakcontent;

  @NonNull
  public final TextView rcTvSpeakername;

  private RcChatItemLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rcContent,
      @NonNull LinearLayout rcContentContent, @NonNull LinearLayout rcContentName,
      @NonNull ImageView rcCopyContent, @NonNull ImageView rcCopyTitle,
      @NonNull ImageView rcGifContent, @NonNull ImageView rcGifName,
      @NonNull TextView rcTvSpeakcontent, @NonNull TextView rcTvSpeakername) {
    this.rootView = rootView;
    this.rcContent = rcContent;
    this.rcContentContent = rcContentContent;
    this.rcContentName = rcContentName;
    this.rcCopyContent = rcCopyContent;
    this.rcCopyTitle = rcCopyTitle;
    this.rcGifContent = rcGifContent;
    this.rcGifName = rcGifName;
    this.rcTvSpeakcontent = rcTvSpeakcontent;
    this.rcTvSpeakername = rcTvSpeakername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RcChatItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root's layout attributes are not applied and the caller must add
    // the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RcChatItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so the returned view is this layout's root, which bind needs, and
    // not the parent.
    View root = inflater.inflate(R.layout.rc_chat_item_layout, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RcChatItemLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // The ids are tried in alphabetical order of their names, rc_content first and
    // rc_tv_speakername last. If rc_copy_title and rc_gif_name were both absent, the message would
    // name rc_copy_title, because the block breaks at the first null.
    missingId: {
      id = R.id.rc_content;
      LinearLayout rcContent = ViewBindings.findChildViewById(rootView, id);
      if (rcContent == null) {
        break missingId;
      }

      id = R.id.rc_content_content;
      LinearLayout rcContentContent = ViewBindings.findChildViewById(rootView, id);
      if (rcContentContent == null) {
        break missingId;
      }

      id = R.id.rc_content_name;
      LinearLayout rcContentName = ViewBindings.findChildViewById(rootView, id);
      if (rcContentName == null) {
        break missingId;
      }

      id = R.id.rc_copy_content;
      ImageView rcCopyContent = ViewBindings.findChildViewById(rootView, id);
      if (rcCopyContent == null) {
        break missingId;
      }

      id = R.id.rc_copy_title;
      ImageView rcCopyTitle = ViewBindings.findChildViewById(rootView, id);
      if (rcCopyTitle == null) {
        break missingId;
      }

      id = R.id.rc_gif_content;
      ImageView rcGifContent = ViewBindings.findChildViewById(rootView, id);
      if (rcGifContent == null) {
        break missingId;
      }

      id = R.id.rc_gif_name;
      ImageView rcGifName = ViewBindings.findChildViewById(rootView, id);
      if (rcGifName == null) {
        break missingId;
      }

      id = R.id.rc_tv_speakcontent;
      TextView rcTvSpeakcontent = ViewBindings.findChildViewById(rootView, id);
      if (rcTvSpeakcontent == null) {
        break missingId;
      }

      id = R.id.rc_tv_speakername;
      TextView rcTvSpeakername = ViewBindings.findChildViewById(rootView, id);
      if (rcTvSpeakername == null) {
        break missingId;
      }

      // The root cast runs last, so a root that is not a LinearLayout throws ClassCastException
      // only after every child has been found.
      return new RcChatItemLayoutBinding((LinearLayout) rootView, rcContent, rcContentContent,
          rcContentName, rcCopyContent, rcCopyTitle, rcGifContent, rcGifName, rcTvSpeakcontent,
          rcTvSpeakername);
    }
    // Turns the id left by the failed lookup into its package:type/entry name; a missing
    // rc_gif_content gives a message ending in id/rc_gif_content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
