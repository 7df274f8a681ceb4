/*
 * Keeps final references to the FrameLayout root of R.layout.layout_epoxy, an EpoxyRecyclerView
 * named list and a SkeletonView. inflate builds the tree and calls bind, and bind also accepts a
 * tree built elsewhere. bind finds list and then skeleton, and returns a binding only when both
 * exist. Otherwise it throws NullPointerException naming the first missing id.
 */
package com.tornevia.android.emoticon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.tornevia.android.emoticon.R;
import com.tornevia.android.emoticon.ui.components.SkeletonView;

/**
 * Typed references to the views of R.layout.layout_epoxy.
 */
public final class LayoutEpoxyBinding implements ViewBinding {
  /**
   * Both child references and this root are set once in the private constructor, which only bind
   * calls, and only after both lookups succeed.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EpoxyRecyclerView list;

  @NonNull
  public final SkeletonView skeleton;

  private LayoutEpoxyBinding(@NonNull FrameLayout rootView, @NonNull EpoxyRecyclerView list,
      @NonNull SkeletonView skeleton) {
    this.rootView = rootView;
    this.list = list;
    this.skeleton = skeleton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static LayoutEpoxyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root is neither attached nor given layout
    // parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEpoxyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater create layout parameters for parent
    // without adding the root. Adding, when requested, happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_epoxy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEpoxyBinding bind(@NonNull View rootView) {
    int id;
    // If list is found but skeleton is not, id is R.id.skeleton when control breaks out, so the
    // exception names skeleton.
    missingId: {
      id = R.id.list;
      EpoxyRecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.skeleton;
      SkeletonView skeleton = ViewBindings.findChildViewById(rootView, id);
      if (skeleton == null) {
        break missingId;
      }

      return new LayoutEpoxyBinding((FrameLayout) rootView, list, skeleton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
