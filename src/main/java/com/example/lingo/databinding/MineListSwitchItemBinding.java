/*
 * Wraps the mine_list_switch_item layout, a LinearLayout root with an appcompat SwitchCompat and a
 * TextView. inflate builds the row and passes it to bind; bind finds both children, then casts the
 * root. If a child is absent, bind throws naming its id instead of returning a binding with null
 * fields.
 */
package com.example.lingo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.lingo.R;

public final class MineListSwitchItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the appcompat SwitchCompat, so a plain framework Switch under this id fails at its
   * lookup with ClassCastException.
   */
  @NonNull
  public final SwitchCompat mineListSwitchButton;

  @NonNull
  public final TextView mineListTextView;

  private MineListSwitchItemBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat mineListSwitchButton, @NonNull TextView mineListTextView) {
    this.rootView = rootView;
    this.mineListSwitchButton = mineListSwitchButton;
    this.mineListTextView = mineListTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MineListSwitchItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not applied and the caller must attach the
    // view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MineListSwitchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root, not the parent, is returned and bound.
    View root = inflater.inflate(R.layout.mine_list_switch_item, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineListSwitchItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // The switch is looked up first, then the text; id keeps the last value tried so the message
    // names the first absent view.
    missingId: {
      id = R.id.mine_list_switchButton;
      SwitchCompat mineListSwitchButton = ViewBindings.findChildViewById(rootView, id);
      if (mineListSwitchButton == null) {
        break missingId;
      }

      id = R.id.mine_list_textView;
      TextView mineListTextView = ViewBindings.findChildViewById(rootView, id);
      if (mineListTextView == null) {
        break missingId;
      }

      // The LinearLayout cast runs only once both lookups have succeeded.
      return new MineListSwitchItemBinding((LinearLayout) rootView, mineListSwitchButton,
          mineListTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
