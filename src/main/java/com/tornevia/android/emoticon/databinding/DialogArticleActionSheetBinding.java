/*
 * Binds dialog_article_action_sheet, a LinearLayout root with three text views held in the fields
 * delete, edit and report. inflate creates the tree and calls bind. bind fetches the three
 * children by id in that order and returns them only when all exist; otherwise it throws a
 * NullPointerException naming the first one absent.
 */
package com.tornevia.android.emoticon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornevia.android.emoticon.R;

public final class DialogArticleActionSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView delete;

  @NonNull
  public final TextView edit;

  @NonNull
  public final TextView report;

  private DialogArticleActionSheetBinding(@NonNull LinearLayout rootView, @NonNull TextView delete,
      @NonNull TextView edit, @NonNull TextView report) {
    this.rootView = rootView;
    this.delete = delete;
    this.edit = edit;
    this.report = report;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static DialogArticleActionSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: with no parent, the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogArticleActionSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent for layout params but false for attaching, so it returns the layout
    // root. Attaching then happens explicitly and requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_article_action_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogArticleActionSheetBinding bind(@NonNull View rootView) {
    int id;
    // If delete is found but edit is not, the break leaves id as R.id.edit, which the code after
    // the block turns into the exception message.
    missingId: {
      id = R.id.delete;
      TextView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.edit;
      TextView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.report;
      TextView report = ViewBindings.findChildViewById(rootView, id);
      if (report == null) {
        break missingId;
      }

      return new DialogArticleActionSheetBinding((LinearLayout) rootView, delete, edit, report);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
