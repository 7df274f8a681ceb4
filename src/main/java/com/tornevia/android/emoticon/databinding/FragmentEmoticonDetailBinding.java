/*
 * Holds typed references to the views of the fragment_emoticon_detail layout. Either inflate
 * overload builds the layout and passes its root to bind, which looks up fourteen views by ID in a
 * fixed order and passes them to the private constructor. An instance exists only when every
 * lookup succeeded, so all public fields are non-null, final and set once.
 */
package com.tornevia.android.emoticon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.imageview.ShapeableImageView;
import com.tornevia.android.emoticon.R;
import com.tornevia.android.emoticon.ui.components.SkeletonView;

/**
 * Implements ViewBinding so generic code can obtain the root through getRoot.
 */
public final class FragmentEmoticonDetailBinding implements ViewBinding {
  /**
   * bind casts the given view to LinearLayout, so a layout with another root type throws
   * ClassCastException; this root is a different view from the contentLayout field, which is found
   * by its own ID.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialToolbar appBar;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final MaterialDivider bottomLine;

  @NonNull
  public final Button btnCollect;

  @NonNull
  public final Button btnComment;

  @NonNull
  public final Button btnCopy;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final SkeletonView skeleton;

  @NonNull
  public final FlexboxLayout tagLayout;

  @NonNull
  public final TextView textViewContent;

  @NonNull
  public final TextView textviewTime;

  @NonNull
  public final TextView textviewUsername;

  @NonNull
  public final FrameLayout toolbar;

  /**
   * Only bind calls this; the argument order must match the field order, and the three Button and
   * three TextView parameters can be swapped without a compile error.
   */
  private FragmentEmoticonDetailBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialToolbar appBar, @NonNull AppBarLayout appBarLayout,
      @NonNull ShapeableImageView avatar, @NonNull MaterialDivider bottomLine,
      @NonNull Button btnCollect, @NonNull Button btnComment, @NonNull Button btnCopy,
      @NonNull LinearLayout contentLayout, @NonNull SkeletonView skeleton,
      @NonNull FlexboxLayout tagLayout, @NonNull TextView textViewContent,
      @NonNull TextView textviewTime, @NonNull TextView textviewUsername,
      @NonNull FrameLayout toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.appBarLayout = appBarLayout;
    this.avatar = avatar;
    this.bottomLine = bottomLine;
    this.btnCollect = btnCollect;
    this.btnComment = btnComment;
    this.btnCopy = btnCopy;
    this.contentLayout = contentLayout;
    this.skeleton = skeleton;
    this.tagLayout = tagLayout;
    this.textViewContent = textViewContent;
    this.textviewTime = textviewTime;
    this.textviewUsername = textviewUsername;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static FragmentEmoticonDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmoticonDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned View is the layout root; attaching, if asked, is
    // done by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_emoticon_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmoticonDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out of this block with id still set to the missing view's ID, so only
    // the first missing view is reported. For example, if btn_copy is absent, lookups stop there
    // and content_layout onward are never searched.
    missingId: {
      id = R.id.app_bar;
      // Searches below the root and returns null if no view has this ID; a match of another class
      // throws ClassCastException on assignment.
      MaterialToolbar appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.avatar;
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.bottomLine;
      MaterialDivider bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.btn_collect;
      Button btnCollect = ViewBindings.findChildViewById(rootView, id);
      if (btnCollect == null) {
        break missingId;
      }

      id = R.id.btn_comment;
      Button btnComment = ViewBindings.findChildViewById(rootView, id);
      if (btnComment == null) {
        break missingId;
      }

      id = R.id.btn_copy;
      Button btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.skeleton;
      SkeletonView skeleton = ViewBindings.findChildViewById(rootView, id);
      if (skeleton == null) {
        break missingId;
      }

      id = R.id.tag_layout;
      FlexboxLayout tagLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagLayout == null) {
        break missingId;
      }

      id = R.id.textViewContent;
      TextView textViewContent = ViewBindings.findChildViewById(rootView, id);
      if (textViewContent == null) {
        break missingId;
      }

      id = R.id.textview_time;
      TextView textviewTime = ViewBindings.findChildViewById(rootView, id);
      if (textviewTime == null) {
        break missingId;
      }

      id = R.id.textview_username;
      TextView textviewUsername = ViewBindings.findChildViewById(rootView, id);
      if (textviewUsername == null) {
        break missingId;
      }

      id = R.id.toolbar;
      FrameLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned a view.
      return new FragmentEmoticonDetailBinding((LinearLayout) rootView, appBar, appBarLayout, avatar,
          bottomLine, btnCollect, btnComment, btnCopy, contentLayout, skeleton, tagLayout,
          textViewContent, textviewTime, textviewUsername, toolbar);
    }
    // The numeric ID is turned into its resource name for the message, and a missing view surfaces
    // as NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
