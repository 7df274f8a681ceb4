/*
 * Binds the spinner_button layout, a FrameLayout holding a button and a progress bar, to typed
 * fields. The inflate overloads inflate the layout and pass it to bind, which finds both children
 * by id. bind builds the binding only when both exist and otherwise throws, naming the missing id.
 */
package com.tornevia.android.emoticon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornevia.android.emoticon.R;

public final class SpinnerButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button normalButton;

  @NonNull
  public final ProgressBar progressBar;

  private SpinnerButtonBinding(@NonNull FrameLayout rootView, @NonNull Button normalButton, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.normalButton = normalButton;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static SpinnerButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container supplies layout params and the caller must add the
    // root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand below, because an attaching inflate would return the parent
    // instead of the root that bind needs.
    View root = inflater.inflate(R.layout.spinner_button, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerButtonBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it holds the first missing view; e.g. if
    // normal_button is absent, progress_bar is not searched.
    missingId: {
      id = R.id.normal_button;
      Button normalButton = ViewBindings.findChildViewById(rootView, id);
      if (normalButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a FrameLayout.
      return new SpinnerButtonBinding((FrameLayout) rootView, normalButton, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
