/*
 * Binds R.layout.fragment_rank_creator, a LinearLayout root with two required children, an app bar
 * and a list. The inflate overloads feed the new tree to bind, which resolves both by id and
 * throws a NullPointerException naming whichever it finds missing first.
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
import com.tornevia.android.emoticon.R;

/**
 * Typed references to the views of R.layout.fragment_rank_creator. Every field is required and non-null
 * once bind returns.
 */
public final class FragmentRankCreatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialToolbar appBar;

  @NonNull
  public final EpoxyRecyclerView list;

  private FragmentRankCreatorBinding(@NonNull LinearLayout rootView, @NonNull MaterialToolbar appBar, @NonNull EpoxyRecyclerView list) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static FragmentRankCreatorBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached view with no parent-based layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRankCreatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by the addView that follows, not by the inflater, and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_rank_creator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRankCreatorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // app_bar is checked before list, so when both are missing the message names R.id.app_bar; id
    // always holds the id just tried.
    missingId: {
      id = R.id.app_bar;
      MaterialToolbar appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.list;
      EpoxyRecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout, or the cast throws.
      return new FragmentRankCreatorBinding((LinearLayout) rootView, appBar, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
