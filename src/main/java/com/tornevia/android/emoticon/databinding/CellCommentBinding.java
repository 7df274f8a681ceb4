/*
 * Binds a LinearLayout root to ten required views: an avatar image, like, more and reply buttons,
 * a nested LinearLayout, and five TextViews. inflate creates the tree and forwards it to bind,
 * which resolves the ten ids in a fixed order and constructs the binding only if all are present.
 * The first absent view aborts bind with a NullPointerException naming its id, so callers never
 * get a binding with a missing field.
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

import com.tornevia.android.emoticon.R;

public final class CellCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final Button buttonLike;

  @NonNull
  public final ImageButton buttonMore;

  @NonNull
  public final Button buttonReply;

  @NonNull
  public final LinearLayout parentReplyLayout;

  @NonNull
  public final TextView textViewComment;

  @NonNull
  public final TextView textViewName;

  @NonNull
  public final TextView textViewParentAuthorName;

  @NonNull
  public final TextView textViewParentComment;

  @NonNull
  public final TextView textViewTime;

  private CellCommentBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar, @NonNull Button buttonLike, @NonNull ImageButton buttonMore, @NonNull Button buttonReply, @NonNull LinearLayout parentReplyLayout, @NonNull TextView textViewComment, @NonNull TextView textViewName, @NonNull TextView textViewParentAuthorName, @NonNull TextView textViewParentComment, @NonNull TextView textViewTime) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.buttonLike = buttonLike;
    this.buttonMore = buttonMore;
    this.buttonReply = buttonReply;
    this.parentReplyLayout = parentReplyLayout;
    this.textViewComment = textViewComment;
    this.textViewName = textViewName;
    this.textViewParentAuthorName = textViewParentAuthorName;
    this.textViewParentComment = textViewParentComment;
    this.textViewTime = textViewTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static CellCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; the root is attached below with addView, so
    // true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.cell_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellCommentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this order and each null breaks out at once, so later ids are not searched;
      // a view found under an id but of another class fails the typed assignment with
      // ClassCastException instead of the missing-id error.
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.button_like;
      Button buttonLike = ViewBindings.findChildViewById(rootView, id);
      if (buttonLike == null) {
        break missingId;
      }

      id = R.id.button_more;
      ImageButton buttonMore = ViewBindings.findChildViewById(rootView, id);
      if (buttonMore == null) {
        break missingId;
      }

      id = R.id.button_reply;
      Button buttonReply = ViewBindings.findChildViewById(rootView, id);
      if (buttonReply == null) {
        break missingId;
      }

      id = R.id.parent_reply_layout;
      LinearLayout parentReplyLayout = ViewBindings.findChildViewById(rootView, id);
      if (parentReplyLayout == null) {
        break missingId;
      }

      id = R.id.text_view_comment;
      TextView textViewComment = ViewBindings.findChildViewById(rootView, id);
      if (textViewComment == null) {
        break missingId;
      }

      id = R.id.text_view_name;
      TextView textViewName = ViewBindings.findChildViewById(rootView, id);
      if (textViewName == null) {
        break missingId;
      }

      id = R.id.text_view_parent_author_name;
      TextView textViewParentAuthorName = ViewBindings.findChildViewById(rootView, id);
      if (textViewParentAuthorName == null) {
        break missingId;
      }

      id = R.id.text_view_parent_comment;
      TextView textViewParentComment = ViewBindings.findChildViewById(rootView, id);
      if (textViewParentComment == null) {
        break missingId;
      }

      id = R.id.text_view_time;
      TextView textViewTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewTime == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new CellCommentBinding((LinearLayout) rootView, avatar, buttonLike, buttonMore, buttonReply, parentReplyLayout, textViewComment, textViewName, textViewParentAuthorName, textViewParentComment, textViewTime);
    }
    // id names the first failed lookup: if the first four views exist and parent_reply_layout does
    // not, the message ends in the parent_reply_layout resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
