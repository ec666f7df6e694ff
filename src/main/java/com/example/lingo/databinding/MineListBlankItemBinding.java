/*
 * Wraps the mine_list_blank_item layout, whose RelativeLayout root has a single required TextView.
 * inflate creates the view and passes it to bind; bind checks the one child, then casts the root.
 * A root without that child makes bind throw NullPointerException naming the id.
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

public final class MineListBlankItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView mineListViewBlankTitle;

  private MineListBlankItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView mineListViewBlankTitle) {
    this.rootView = rootView;
    this.mineListViewBlankTitle = mineListViewBlankTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MineListBlankItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not applied and the view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MineListBlankItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns this root, not the parent; attaching
    // happens on the next lines.
    View root = inflater.inflate(R.layout.mine_list_blank_item, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineListBlankItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // With a single lookup the block either returns or breaks on this one id, so the message can
    // only name mine_listView_blank_title.
    missingId: {
      id = R.id.mine_listView_blank_title;
      TextView mineListViewBlankTitle = ViewBindings.findChildViewById(rootView, id);
      if (mineListViewBlankTitle == null) {
        break missingId;
      }

      // The cast runs after the child is found; a root that is not a RelativeLayout fails with
      // ClassCastException.
      return new MineListBlankItemBinding((RelativeLayout) rootView, mineListViewBlankTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
