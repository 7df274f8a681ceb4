/*
 * Binds dialog_post_comment: a LinearLayout root with a send button, an EditText and a reply text
 * view. inflate produces the tree and calls bind. bind looks up buttonSend, editText and
 * textViewReply in that order, returning a binding only when all three are present and otherwise
 * throwing with the first missing resource name.
 */
package com.tornevia.android.emoticon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.tornevia.android.emoticon.R;

public final class DialogPostCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonSend;

  @NonNull
  public final EditText editText;

  @NonNull
  public final TextView textViewReply;

  private DialogPostCommentBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonSend, @NonNull EditText editText,
      @NonNull TextView textViewReply) {
    this.rootView = rootView;
    this.buttonSend = buttonSend;
    this.editText = editText;
    this.textViewReply = textViewReply;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static DialogPostCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPostCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the root the parent's layout params
    // and returns the root itself. addView below then requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_post_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPostCommentBinding bind(@NonNull View rootView) {
    int id;
    // Because id is set before every lookup, a break leaves it on the failing view. A layout
    // without textViewReply reports textViewReply after the other two succeed.
    missingId: {
      id = R.id.buttonSend;
      MaterialButton buttonSend = ViewBindings.findChildViewById(rootView, id);
      if (buttonSend == null) {
        break missingId;
      }

      id = R.id.editText;
      // The view under this id must be an EditText, or the assignment throws ClassCastException.
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.textViewReply;
      TextView textViewReply = ViewBindings.findChildViewById(rootView, id);
      if (textViewReply == null) {
        break missingId;
      }

      return new DialogPostCommentBinding((LinearLayout) rootView, buttonSend, editText,
          textViewReply);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
