/*
 * Binds R.layout.fragment_tag_list: a LinearLayout root containing a MaterialToolbar, an
 * EpoxyRecyclerView, a SkeletonView and a SwipeRefreshLayout. Callers obtain an instance through
 * inflate, which builds the tree and calls bind, or through bind on an existing tree. bind
 * searches for the four views in a fixed order and builds the binding only after all succeed.
 * Otherwise it throws NullPointerException with the first missing id's resource name.
 */
package com.tornevia.android.emoticon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.google.android.material.appbar.MaterialToolbar;
import com.tornevia.android.emoticon.R;
import com.tornevia.android.emoticon.ui.components.SkeletonView;

/**
 * All five references are final and non-null, because the private constructor is reached only
 * after every lookup in bind returns a view.
 */
public final class FragmentTagListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialToolbar appBar;

  @NonNull
  public final EpoxyRecyclerView list;

  @NonNull
  public final SkeletonView skeleton;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  private FragmentTagListBinding(@NonNull LinearLayout rootView, @NonNull MaterialToolbar appBar,
      @NonNull EpoxyRecyclerView list, @NonNull SkeletonView skeleton, @NonNull SwipeRefreshLayout
      swiperefresh) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.list = list;
    this.skeleton = skeleton;
    this.swiperefresh = swiperefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static FragmentTagListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout parameters derived from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTagListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if present, only shapes the root's layout parameters. The root is added to it below
    // only on request.
    View root = inflater.inflate(R.layout.fragment_tag_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTagListBinding bind(@NonNull View rootView) {
    int id;
    // Order is app_bar, list, skeleton, swiperefresh. Leaving at the first null means a layout
    // lacking the toolbar is reported as missing app_bar, whatever else is absent.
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

      id = R.id.skeleton;
      SkeletonView skeleton = ViewBindings.findChildViewById(rootView, id);
      if (skeleton == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      return new FragmentTagListBinding((LinearLayout) rootView, appBar, list, skeleton,
          swiperefresh);
    }
    // Builds the message from the full resource name, for example one ending in id/app_bar, rather
    // than from the numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
