/*
 * Binds a LinearLayout root to a required Button and TextView. inflate passes the new tree to
 * bind, which looks for button then text_view and throws a NullPointerException naming the first
 * one it cannot find.
 */
package com.tornevia.android.emoticon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornevia.android.emoticon.R;

public final class CellFailureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final TextView textView;

  private CellFailureBinding(@NonNull LinearLayout rootView, @NonNull Button button, @NonNull TextView textView) {
    this.rootView = rootView;
    this.button = button;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static CellFailureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellFailureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation takes parent for layout parameters only; the root joins parent through addView
    // when attachToParent is true, which fails on a null parent.
    View root = inflater.inflate(R.layout.cell_failure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellFailureBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A view found under this id that is not a Button fails this assignment with
      // ClassCastException rather than reaching the missing-id path.
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new CellFailureBinding((LinearLayout) rootView, button, textView);
    }
    // If button is found and text_view is not, id is R.id.text_view when read here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
