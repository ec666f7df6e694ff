/*
 * Wraps the mine_list_item layout: a RelativeLayout root with a TextView and an ImageView beneath
 * it. Both inflate overloads create the tree and pass it to bind, which finds the two children in
 * order and throws with the resource name of the first one that is missing. The binding only holds
 * references and has no state of its own.
 */
package com.example.lingo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.lingo.R;

public final class MineListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView mineListViewItemTitle;

  /**
   * Found by the id toolbar_arrow, so the lookup depends on that id existing inside this row's
   * layout.
   */
  @NonNull
  public final ImageView toolbarArrow;

  private MineListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView mineListViewItemTitle, @NonNull ImageView toolbarArrow) {
    this.rootView = rootView;
    this.mineListViewItemTitle = mineListViewItemTitle;
    this.toolbarArrow = toolbarArrow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MineListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout attributes are not applied until the view is
    // placed somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MineListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; when a parent is given it only supplies layout
    // parameters, and the view is added by hand below.
    View root = inflater.inflate(R.layout.mine_list_item, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineListItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Order is the title, then the arrow; if both are missing, the message names
    // mine_listView_item_title, because the block breaks at the first null.
    missingId: {
      id = R.id.mine_listView_item_title;
      TextView mineListViewItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (mineListViewItemTitle == null) {
        break missingId;
      }

      id = R.id.toolbar_arrow;
      ImageView toolbarArrow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarArrow == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after both children are found.
      return new MineListItemBinding((RelativeLayout) rootView, mineListViewItemTitle, toolbarArrow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
