/*
 * Binds R.layout.fragment_notification to its LinearLayout root and six required children: an app
 * bar, a Button, a list, a nested LinearLayout, a skeleton view and a swipe-refresh container.
 * Both inflate overloads end in bind, which performs the lookups in order and returns a binding
 * only if none is null.
 */
package com.tornevia.android.emoticon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
 * Typed references to the views of R.layout.fragment_notification.
 */
public final class FragmentNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialToolbar appBar;

  @NonNull
  public final Button goToLogin;

  @NonNull
  public final EpoxyRecyclerView list;

  @NonNull
  public final LinearLayout signInTips;

  @NonNull
  public final SkeletonView skeleton;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  private FragmentNotificationBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialToolbar appBar, @NonNull Button goToLogin, @NonNull EpoxyRecyclerView list,
      @NonNull LinearLayout signInTips, @NonNull SkeletonView skeleton,
      @NonNull SwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.goToLogin = goToLogin;
    this.list = list;
    this.signInTips = signInTips;
    this.skeleton = skeleton;
    this.swiperefresh = swiperefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static FragmentNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, and the code attaches the view itself afterwards. A call
    // with attachToParent true and a null parent therefore fails at addView rather than inside
    // inflate.
    View root = inflater.inflate(R.layout.fragment_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationBinding bind(@NonNull View rootView) {
    int id;
    // id carries the last attempted lookup out of this labeled block. A break therefore reports
    // exactly the view that came back null, and the order here decides which one is named when
    // several are absent.
    missingId: {
      id = R.id.app_bar;
      MaterialToolbar appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.go_to_login;
      Button goToLogin = ViewBindings.findChildViewById(rootView, id);
      if (goToLogin == null) {
        break missingId;
      }

      id = R.id.list;
      EpoxyRecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.sign_in_tips;
      LinearLayout signInTips = ViewBindings.findChildViewById(rootView, id);
      if (signInTips == null) {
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

      // ClassCastException results if the bound root is not a LinearLayout.
      return new FragmentNotificationBinding((LinearLayout) rootView, appBar, goToLogin, list,
          signInTips, skeleton, swiperefresh);
    }
    // Error path only: the numeric id becomes a resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
