/*
 * Binds R.layout.fragment_create_emoticon, a LinearLayout root with an app bar, two
 * TextInputLayouts, a list and a SpinnerButton. The inflate overloads create the view tree and
 * pass it to bind. bind resolves the five children in declaration order and either constructs the
 * binding or throws a NullPointerException naming the first absent id.
 */
package com.tornevia.android.emoticon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputLayout;
import com.tornevia.android.emoticon.R;
import com.tornevia.android.emoticon.ui.components.SpinnerButton;

/**
 * Typed references to the views of R.layout.fragment_create_emoticon. Every field is required and non-null
 * once bind returns.
 */
public final class FragmentCreateEmoticonBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; the other fields are public and final.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialToolbar appBar;

  @NonNull
  public final TextInputLayout contentLayout;

  @NonNull
  public final EpoxyRecyclerView list;

  @NonNull
  public final SpinnerButton submitButton;

  @NonNull
  public final TextInputLayout tagLayout;

  private FragmentCreateEmoticonBinding(@NonNull LinearLayout rootView, @NonNull MaterialToolbar appBar, @NonNull TextInputLayout contentLayout, @NonNull EpoxyRecyclerView list, @NonNull SpinnerButton submitButton, @NonNull TextInputLayout tagLayout) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.contentLayout = contentLayout;
    this.list = list;
    this.submitButton = submitButton;
    this.tagLayout = tagLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static FragmentCreateEmoticonBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the new view detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateEmoticonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent while passing false lets the inflater size the root for that container without
    // attaching it. Attachment happens in the next step and needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_create_emoticon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateEmoticonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A lookup that returns null jumps past the constructor call to the error path. Because id was
    // updated just before, the report names that view: with content_layout missing, for instance,
    // app_bar is found and R.id.content_layout is reported.
    missingId: {
      id = R.id.app_bar;
      MaterialToolbar appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.content_layout;
      TextInputLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.list;
      EpoxyRecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.submit_button;
      SpinnerButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.tag_layout;
      TextInputLayout tagLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagLayout == null) {
        break missingId;
      }

      // Casting to LinearLayout fails with ClassCastException if the root has another type.
      return new FragmentCreateEmoticonBinding((LinearLayout) rootView, appBar, contentLayout, list, submitButton, tagLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
