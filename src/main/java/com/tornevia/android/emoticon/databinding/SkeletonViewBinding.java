/*
 * Binds the skeleton_view layout, a LinearLayout holding a description text, an image, a retry
 * button and a spinner, to typed fields. Both inflate overloads end in bind. bind looks up each
 * child by id and builds the instance only when all four exist; otherwise it throws, naming the
 * first id it could not find. getRoot returns the LinearLayout so a caller can place the whole
 * layout on screen.
 */
package com.tornevia.android.emoticon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornevia.android.emoticon.R;

public final class SkeletonViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final ProgressBar spinner;

  private SkeletonViewBinding(@NonNull LinearLayout rootView, @NonNull TextView description, @NonNull ImageView imageView, @NonNull Button retryButton, @NonNull ProgressBar spinner) {
    this.rootView = rootView;
    this.description = description;
    this.imageView = imageView;
    this.retryButton = retryButton;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static SkeletonViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and nothing
    // attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SkeletonViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never allowed to attach, because with attachToRoot true LayoutInflater
    // returns the parent rather than the layout's root, and bind needs the root; passing parent
    // still gives the root its layout params.
    View root = inflater.inflate(R.layout.skeleton_view, parent, false);
    // When attachToParent is true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SkeletonViewBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id at the first view not found; e.g.
    // with no retry_button, spinner is never searched and the message names retry_button.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.retry_button;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.spinner;
      ProgressBar spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout.
      return new SkeletonViewBinding((LinearLayout) rootView, description, imageView, retryButton, spinner);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
