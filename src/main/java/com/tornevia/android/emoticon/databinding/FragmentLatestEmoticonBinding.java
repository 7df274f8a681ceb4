/*
 * Binds the fragment_latest_emoticon layout, whose root is a SwipeRefreshLayout holding an
 * EpoxyRecyclerView found by ID. The inflate overloads feed bind, which throws if the list is
 * missing and otherwise returns an instance in which both rootView and swiperefresh point to the
 * root.
 */
package com.tornevia.android.emoticon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.tornevia.android.emoticon.R;

public final class FragmentLatestEmoticonBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final EpoxyRecyclerView list;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  private FragmentLatestEmoticonBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull EpoxyRecyclerView list, @NonNull SwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.list = list;
    this.swiperefresh = swiperefresh;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static FragmentLatestEmoticonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLatestEmoticonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_latest_emoticon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLatestEmoticonBinding bind(@NonNull View rootView) {
    int id;
    // If the list lookup fails, the block is left with id set to R.id.list, which names the view
    // in the exception below.
    missingId: {
      id = R.id.list;
      EpoxyRecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The root is cast rather than looked up, because findChildViewById searches only below the
      // root and swiperefresh is the root view itself; a non-SwipeRefreshLayout root throws
      // ClassCastException here.
      SwipeRefreshLayout swiperefresh = (SwipeRefreshLayout) rootView;

      return new FragmentLatestEmoticonBinding((SwipeRefreshLayout) rootView, list, swiperefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
