/*
 * Wraps the rc_chat_header layout: a RelativeLayout root with a single TextView looked up by id.
 * inflate creates the view and always passes it to bind; bind either returns the binding or throws
 * NullPointerException naming the missing id.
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

public final class RcChatHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView rcHeaderTime;

  private RcChatHeaderBinding(@NonNull RelativeLayout rootView, @NonNull TextView rcHeaderTime) {
    this.rootView = rootView;
    this.rcHeaderTime = rcHeaderTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RcChatHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so nothing is attached and the root's layout attributes stay unapplied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RcChatHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that this layout's root comes back; attaching, if asked for,
    // happens below.
    View root = inflater.inflate(R.layout.rc_chat_header, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RcChatHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // There is only one lookup, so on a break the message can only name rc_header_time.
    missingId: {
      id = R.id.rc_header_time;
      TextView rcHeaderTime = ViewBindings.findChildViewById(rootView, id);
      if (rcHeaderTime == null) {
        break missingId;
      }

      // Casts the root to RelativeLayout after the child is found; a root of another type throws
      // ClassCastException.
      return new RcChatHeaderBinding((RelativeLayout) rootView, rcHeaderTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
