/*
 * Binds dialog_comments, whose LinearLayout root holds a close button, a toggle group with latest
 * and popular buttons, an Epoxy list, a skeleton view, a title and a post-comment text view.
 * inflate builds the tree and passes it to bind. bind resolves all eight children by id before
 * constructing the binding, so a caller never gets a partly filled one. The first missing id stops
 * the process with a NullPointerException carrying its name.
 */
package com.tornevia.android.emoticon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.tornevia.android.emoticon.R;
import com.tornevia.android.emoticon.ui.components.SkeletonView;

public final class DialogCommentsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final MaterialButton buttonLatest;

  @NonNull
  public final MaterialButton buttonPopular;

  @NonNull
  public final EpoxyRecyclerView list;

  @NonNull
  public final TextView postComment;

  @NonNull
  public final SkeletonView skeleton;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final MaterialButtonToggleGroup toggleButton;

  private DialogCommentsBinding(@NonNull LinearLayout rootView, @NonNull ImageButton buttonClose,
      @NonNull MaterialButton buttonLatest, @NonNull MaterialButton buttonPopular,
      @NonNull EpoxyRecyclerView list, @NonNull TextView postComment,
      @NonNull SkeletonView skeleton, @NonNull TextView textViewTitle,
      @NonNull MaterialButtonToggleGroup toggleButton) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonLatest = buttonLatest;
    this.buttonPopular = buttonPopular;
    this.list = list;
    this.postComment = postComment;
    this.skeleton = skeleton;
    this.textViewTitle = textViewTitle;
    this.toggleButton = toggleButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static DialogCommentsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach; the caller adds getRoot where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create layout params for it. attachToRoot
    // stays false so the return value is the layout's root, and the explicit addView below needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_comments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommentsBinding bind(@NonNull View rootView) {
    int id;
    // Eight lookups run in a fixed order from buttonClose to toggleButton, and each assigns id
    // first, so a null result breaks out with id naming that view. For example, a layout lacking
    // skeleton passes the first five checks and reports skeleton, even if textViewTitle were
    // missing too.
    missingId: {
      id = R.id.buttonClose;
      // The assigned type drives the generic return of findChildViewById. A view of a different
      // class under this id would fail with ClassCastException at the assignment.
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonLatest;
      MaterialButton buttonLatest = ViewBindings.findChildViewById(rootView, id);
      if (buttonLatest == null) {
        break missingId;
      }

      id = R.id.buttonPopular;
      MaterialButton buttonPopular = ViewBindings.findChildViewById(rootView, id);
      if (buttonPopular == null) {
        break missingId;
      }

      id = R.id.list;
      EpoxyRecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.postComment;
      TextView postComment = ViewBindings.findChildViewById(rootView, id);
      if (postComment == null) {
        break missingId;
      }

      id = R.id.skeleton;
      SkeletonView skeleton = ViewBindings.findChildViewById(rootView, id);
      if (skeleton == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.toggleButton;
      MaterialButtonToggleGroup toggleButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleButton == null) {
        break missingId;
      }

      // Casting rootView requires the layout's root to be a LinearLayout.
      return new DialogCommentsBinding((LinearLayout) rootView, buttonClose, buttonLatest,
          buttonPopular, list, postComment, skeleton, textViewTitle, toggleButton);
    }
    // getResourceName yields a full name like package:id/skeleton, so the message identifies the
    // layout entry rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
