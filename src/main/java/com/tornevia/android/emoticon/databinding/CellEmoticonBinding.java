/*
 * Binds a LinearLayout root to ten required views: an avatar image, comment, copy and like
 * Buttons, a delete ImageButton, a header LinearLayout, a Chip, a FlexboxLayout and two TextViews.
 * inflate builds the tree and calls bind, which resolves each id from avatar to text_view_name and
 * returns a binding only when all ten were found. Any absent view stops bind with a
 * NullPointerException naming its id, so each public field is non-null on every instance.
 */
package com.tornevia.android.emoticon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.chip.Chip;
import com.tornevia.android.emoticon.R;

public final class CellEmoticonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final Button buttonComment;

  @NonNull
  public final Button buttonCopy;

  @NonNull
  public final ImageButton buttonDelete;

  @NonNull
  public final Button buttonLike;

  @NonNull
  public final LinearLayout cellHeader;

  @NonNull
  public final Chip rankChip;

  @NonNull
  public final FlexboxLayout tagsContainer;

  @NonNull
  public final TextView textViewContent;

  @NonNull
  public final TextView textViewName;

  /**
   * Reached only from bind with views that passed the null checks; the fields are final and keep
   * these references for the binding's lifetime.
   */
  private CellEmoticonBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar, @NonNull Button buttonComment, @NonNull Button buttonCopy, @NonNull ImageButton buttonDelete, @NonNull Button buttonLike, @NonNull LinearLayout cellHeader, @NonNull Chip rankChip, @NonNull FlexboxLayout tagsContainer, @NonNull TextView textViewContent, @NonNull TextView textViewName) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.buttonComment = buttonComment;
    this.buttonCopy = buttonCopy;
    this.buttonDelete = buttonDelete;
    this.buttonLike = buttonLike;
    this.cellHeader = cellHeader;
    this.rankChip = rankChip;
    this.tagsContainer = tagsContainer;
    this.textViewContent = textViewContent;
    this.textViewName = textViewName;
  }

  /**
   * Returns LinearLayout rather than View, so callers get the root's own type without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static CellEmoticonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellEmoticonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root the parent's layout parameters;
    // attachment happens just below on request and needs a non-null parent then.
    View root = inflater.inflate(R.layout.cell_emoticon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellEmoticonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup assigns id first, so a null result can break out with id naming that very
      // view; a view found under the id but of another class fails the assignment with
      // ClassCastException.
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.button_comment;
      Button buttonComment = ViewBindings.findChildViewById(rootView, id);
      if (buttonComment == null) {
        break missingId;
      }

      id = R.id.button_copy;
      Button buttonCopy = ViewBindings.findChildViewById(rootView, id);
      if (buttonCopy == null) {
        break missingId;
      }

      id = R.id.button_delete;
      ImageButton buttonDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.button_like;
      Button buttonLike = ViewBindings.findChildViewById(rootView, id);
      if (buttonLike == null) {
        break missingId;
      }

      id = R.id.cell_header;
      LinearLayout cellHeader = ViewBindings.findChildViewById(rootView, id);
      if (cellHeader == null) {
        break missingId;
      }

      id = R.id.rank_chip;
      Chip rankChip = ViewBindings.findChildViewById(rootView, id);
      if (rankChip == null) {
        break missingId;
      }

      id = R.id.tags_container;
      FlexboxLayout tagsContainer = ViewBindings.findChildViewById(rootView, id);
      if (tagsContainer == null) {
        break missingId;
      }

      id = R.id.text_view_content;
      TextView textViewContent = ViewBindings.findChildViewById(rootView, id);
      if (textViewContent == null) {
        break missingId;
      }

      id = R.id.text_view_name;
      TextView textViewName = ViewBindings.findChildViewById(rootView, id);
      if (textViewName == null) {
        break missingId;
      }

      return new CellEmoticonBinding((LinearLayout) rootView, avatar, buttonComment, buttonCopy, buttonDelete, buttonLike, cellHeader, rankChip, tagsContainer, textViewContent, textViewName);
    }
    // Example: avatar, the four buttons and cell_header found but rank_chip absent leaves id at
    // R.id.rank_chip, and the exception message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
