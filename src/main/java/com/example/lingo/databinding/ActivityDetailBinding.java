/*
 * Holds typed references to the detail layout's root and its thirteen looked-up children: five
 * ImageButtons, a SeekBar, five TextViews and two RelativeLayouts. Both inflate overloads inflate
 * the layout and hand its root to bind. bind resolves the children one by one in a fixed order.
 * The first missing one aborts with a NullPointerException naming its id; otherwise the private
 * constructor stores them all. The root is exposed both through getRoot and the main field, which
 * refer to one object. Fields are final, so a binding keeps the same views for its lifetime.
 */
package com.example.lingo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.lingo.R;

public final class ActivityDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton detailAdd5Btn;

  @NonNull
  public final RelativeLayout detailBottom;

  @NonNull
  public final ImageButton detailBtnShare;

  /**
   * Held as a TextView; bind assigns the lookup result to this type, so a view of another class
   * under detail_btn_type would throw ClassCastException.
   */
  @NonNull
  public final TextView detailBtnType;

  @NonNull
  public final ImageButton detailMinus5Btn;

  @NonNull
  public final ImageButton detailPlayBtn;

  @NonNull
  public final SeekBar detailSeekBar;

  @NonNull
  public final TextView detailTv;

  @NonNull
  public final TextView detailTvCurrentTime;

  @NonNull
  public final TextView detailTvTotalTime;

  /**
   * Not a child view: bind fills this with the cast root, the same object getRoot returns.
   */
  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final RelativeLayout toolbarDetail;

  @NonNull
  public final ImageButton toolbarDetailBack;

  @NonNull
  public final TextView toolbarDetailTitle;

  /**
   * Fifteen parameters, with five ImageButtons and five TextViews among them; only bind calls
   * this, and its argument order must match this list exactly.
   */
  private ActivityDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton detailAdd5Btn, @NonNull RelativeLayout detailBottom,
      @NonNull ImageButton detailBtnShare, @NonNull TextView detailBtnType,
      @NonNull ImageButton detailMinus5Btn, @NonNull ImageButton detailPlayBtn,
      @NonNull SeekBar detailSeekBar, @NonNull TextView detailTv,
      @NonNull TextView detailTvCurrentTime, @NonNull TextView detailTvTotalTime,
      @NonNull RelativeLayout main, @NonNull RelativeLayout toolbarDetail,
      @NonNull ImageButton toolbarDetailBack, @NonNull TextView toolbarDetailTitle) {
    this.rootView = rootView;
    this.detailAdd5Btn = detailAdd5Btn;
    this.detailBottom = detailBottom;
    this.detailBtnShare = detailBtnShare;
    this.detailBtnType = detailBtnType;
    this.detailMinus5Btn = detailMinus5Btn;
    this.detailPlayBtn = detailPlayBtn;
    this.detailSeekBar = detailSeekBar;
    this.detailTv = detailTv;
    this.detailTvCurrentTime = detailTvCurrentTime;
    this.detailTvTotalTime = detailTvTotalTime;
    this.main = main;
    this.toolbarDetail = toolbarDetail;
    this.toolbarDetailBack = toolbarDetailBack;
    this.toolbarDetailTitle = toolbarDetailTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false flag: the root is created detached and without layout parameters from
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here; the parent, if any, only supplies layout parameters before
    // the optional add below.
    View root = inflater.inflate(R.layout.activity_detail, parent, false);
    // When true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error names the first missing view.
    int id;
    missingId: {
      // Lookups run in this order, which decides which id is reported when more than one view is
      // missing.
      id = R.id.detail_add5_btn;
      ImageButton detailAdd5Btn = ViewBindings.findChildViewById(rootView, id);
      if (detailAdd5Btn == null) {
        break missingId;
      }

      id = R.id.detail_bottom;
      RelativeLayout detailBottom = ViewBindings.findChildViewById(rootView, id);
      if (detailBottom == null) {
        break missingId;
      }

      id = R.id.detail_btn_share;
      ImageButton detailBtnShare = ViewBindings.findChildViewById(rootView, id);
      if (detailBtnShare == null) {
        break missingId;
      }

      id = R.id.detail_btn_type;
      TextView detailBtnType = ViewBindings.findChildViewById(rootView, id);
      if (detailBtnType == null) {
        break missingId;
      }

      id = R.id.detail_minus5_btn;
      ImageButton detailMinus5Btn = ViewBindings.findChildViewById(rootView, id);
      if (detailMinus5Btn == null) {
        break missingId;
      }

      id = R.id.detail_play_btn;
      ImageButton detailPlayBtn = ViewBindings.findChildViewById(rootView, id);
      if (detailPlayBtn == null) {
        break missingId;
      }

      id = R.id.detail_seekBar;
      SeekBar detailSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (detailSeekBar == null) {
        break missingId;
      }

      id = R.id.detail_tv;
      TextView detailTv = ViewBindings.findChildViewById(rootView, id);
      if (detailTv == null) {
        break missingId;
      }

      id = R.id.detail_tvCurrentTime;
      TextView detailTvCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (detailTvCurrentTime == null) {
        break missingId;
      }

      id = R.id.detail_tvTotalTime;
      TextView detailTvTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (detailTvTotalTime == null) {
        break missingId;
      }

      // The root cast comes after ten lookups, so a missing child among those is reported before a
      // non-RelativeLayout root fails with ClassCastException.
      RelativeLayout main = (RelativeLayout) rootView;

      id = R.id.toolbar_detail;
      RelativeLayout toolbarDetail = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDetail == null) {
        break missingId;
      }

      id = R.id.toolbar_detail_back;
      ImageButton toolbarDetailBack = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDetailBack == null) {
        break missingId;
      }

      id = R.id.toolbar_detail_title;
      TextView toolbarDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDetailTitle == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeeded; since the same types repeat, swapping
      // detailAdd5Btn with detailMinus5Btn or detailTvCurrentTime with detailTvTotalTime would
      // compile and mix up the fields.
      return new ActivityDetailBinding((RelativeLayout) rootView, detailAdd5Btn, detailBottom,
          detailBtnShare, detailBtnType, detailMinus5Btn, detailPlayBtn, detailSeekBar, detailTv,
          detailTvCurrentTime, detailTvTotalTime, main, toolbarDetail, toolbarDetailBack,
          toolbarDetailTitle);
    }
    // Reached only through a break, with id holding the failed lookup: if detail_seekBar is
    // missing after the six before it were found, its resource name is in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
