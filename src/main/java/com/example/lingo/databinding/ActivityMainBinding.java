/*
 * Holds typed references to the views of the activity_main layout so callers can use them without
 * repeated lookups. Either inflate overload builds the view tree and hands it to bind. You can
 * also call bind directly on a tree inflated elsewhere. bind finds each required child by id, and
 * the private constructor stores them in public final fields. Every field is fixed once the object
 * exists, so a binding stays tied to the one tree it was built from, and getRoot returns the top
 * of that tree.
 */
package com.example.lingo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.lingo.R;

/**
 * Instances exist only through bind, since the constructor is private. All fields point into the
 * same view tree, and main refers to the same object as rootView.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Top view of the tree; it is kept private and exposed through getRoot as the ViewBinding
   * interface requires.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final ImageButton mainBottomRecordBtn;

  @NonNull
  public final ImageButton mainBottomRecordBtn2;

  @NonNull
  public final RelativeLayout mainBottomRecordLayout;

  @NonNull
  public final RelativeLayout mainBottomRecordLayout2;

  @NonNull
  public final TextView mainBottomTextView;

  @NonNull
  public final TextView mainBottomTextView2;

  @NonNull
  public final RecyclerView rcChatlist;

  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final ImageButton toolbarArrow;

  @NonNull
  public final Button toolbarFromLanguage;

  @NonNull
  public final ImageButton toolbarMine;

  @NonNull
  public final Button toolbarToLanguage;

  /**
   * Stores the views exactly as bind found them and does no checks of its own, so the non-null
   * guarantee on every field rests on bind.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout main,
      @NonNull ImageButton mainBottomRecordBtn, @NonNull ImageButton mainBottomRecordBtn2,
      @NonNull RelativeLayout mainBottomRecordLayout,
      @NonNull RelativeLayout mainBottomRecordLayout2, @NonNull TextView mainBottomTextView,
      @NonNull TextView mainBottomTextView2, @NonNull RecyclerView rcChatlist,
      @NonNull RelativeLayout toolbar, @NonNull ImageButton toolbarArrow,
      @NonNull Button toolbarFromLanguage, @NonNull ImageButton toolbarMine,
      @NonNull Button toolbarToLanguage) {
    this.rootView = rootView;
    this.main = main;
    this.mainBottomRecordBtn = mainBottomRecordBtn;
    this.mainBottomRecordBtn2 = mainBottomRecordBtn2;
    this.mainBottomRecordLayout = mainBottomRecordLayout;
    this.mainBottomRecordLayout2 = mainBottomRecordLayout2;
    this.mainBottomTextView = mainBottomTextView;
    this.mainBottomTextView2 = mainBottomTextView2;
    this.rcChatlist = rcChatlist;
    this.toolbar = toolbar;
    this.toolbarArrow = toolbarArrow;
    this.toolbarFromLanguage = toolbarFromLanguage;
    this.toolbarMine = toolbarMine;
    this.toolbarToLanguage = toolbarToLanguage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from any container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. Passing parent still lets it build layout
    // parameters that suit that parent's type. Attaching is done by hand below, so bind sees the
    // same root either way.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // parent may be null only when attachToParent is false; passing true with a null parent
      // throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id first, so leaving the block with break makes id hold the first required
    // view that was not found; later views are not checked.
    missingId: {
      // The root serves as main itself rather than being looked up among its children. A root that
      // is not a RelativeLayout fails here with ClassCastException before any child is checked.
      RelativeLayout main = (RelativeLayout) rootView;

      id = R.id.main_bottom_record_btn;
      // findChildViewById searches only below rootView, and its result is cast to the declared
      // type. A view with this id but of another class therefore throws ClassCastException instead
      // of giving null.
      ImageButton mainBottomRecordBtn = ViewBindings.findChildViewById(rootView, id);
      if (mainBottomRecordBtn == null) {
        break missingId;
      }

      id = R.id.main_bottom_record_btn2;
      ImageButton mainBottomRecordBtn2 = ViewBindings.findChildViewById(rootView, id);
      if (mainBottomRecordBtn2 == null) {
        break missingId;
      }

      id = R.id.main_bottom_record_layout;
      RelativeLayout mainBottomRecordLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainBottomRecordLayout == null) {
        break missingId;
      }

      id = R.id.main_bottom_record_layout2;
      RelativeLayout mainBottomRecordLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (mainBottomRecordLayout2 == null) {
        break missingId;
      }

      id = R.id.main_bottom_textView;
      TextView mainBottomTextView = ViewBindings.findChildViewById(rootView, id);
      if (mainBottomTextView == null) {
        break missingId;
      }

      id = R.id.main_bottom_textView2;
      TextView mainBottomTextView2 = ViewBindings.findChildViewById(rootView, id);
      if (mainBottomTextView2 == null) {
        break missingId;
      }

      id = R.id.rc_chatlist;
      RecyclerView rcChatlist = ViewBindings.findChildViewById(rootView, id);
      if (rcChatlist == null) {
        break missingId;
      }

      id = R.id.toolbar;
      RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_arrow;
      ImageButton toolbarArrow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarArrow == null) {
        break missingId;
      }

      id = R.id.toolbar_from_language;
      Button toolbarFromLanguage = ViewBindings.findChildViewById(rootView, id);
      if (toolbarFromLanguage == null) {
        break missingId;
      }

      id = R.id.toolbar_mine;
      ImageButton toolbarMine = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMine == null) {
        break missingId;
      }

      id = R.id.toolbar_to_language;
      Button toolbarToLanguage = ViewBindings.findChildViewById(rootView, id);
      if (toolbarToLanguage == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded, so every argument is non-null.
      return new ActivityMainBinding((RelativeLayout) rootView, main, mainBottomRecordBtn,
          mainBottomRecordBtn2, mainBottomRecordLayout, mainBottomRecordLayout2, mainBottomTextView,
          mainBottomTextView2, rcChatlist, toolbar, toolbarArrow, toolbarFromLanguage, toolbarMine,
          toolbarToLanguage);
    }
    // getResourceName turns the numeric id into its full resource name for the message; an id
    // unknown to these resources would make this call throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
