/*
 * Keeps non-null references to the LinearLayout root of R.layout.fragment_user_profile and seven
 * views inside it: a ShapeableImageView, a LinearProgressIndicator, two TextViews, a ViewPager2, a
 * TabLayout and a MaterialToolbar. inflate creates the tree and delegates to bind, and bind can
 * also be applied to an existing tree. bind performs seven lookups in a fixed order and builds an
 * instance only if each returns a view. The first failure ends the search with a
 * NullPointerException naming that id.
 */
package com.tornevia.android.emoticon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.tabs.TabLayout;
import com.tornevia.android.emoticon.R;

/**
 * Typed references to the views of R.layout.fragment_user_profile.
 */
public final class FragmentUserProfileBinding implements ViewBinding {
  /**
   * Returned by getRoot. It must be a LinearLayout, because bind casts the root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView avatar;

  /**
   * Like the other view fields, this is assigned once by the private constructor and is never null
   * on a constructed instance.
   */
  @NonNull
  public final LinearProgressIndicator indicator;

  @NonNull
  public final TextView joinTime;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final MaterialToolbar topAppBar;

  @NonNull
  public final TextView username;

  private FragmentUserProfileBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView avatar, @NonNull LinearProgressIndicator indicator,
      @NonNull TextView joinTime, @NonNull ViewPager2 pager, @NonNull TabLayout tabLayout,
      @NonNull MaterialToolbar topAppBar, @NonNull TextView username) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.indicator = indicator;
    this.joinTime = joinTime;
    this.pager = pager;
    this.tabLayout = tabLayout;
    this.topAppBar = topAppBar;
    this.username = username;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static FragmentUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the root detached while still taking layout
    // parameters from parent when one is given.
    View root = inflater.inflate(R.layout.fragment_user_profile, parent, false);
    // Requires a non-null parent. With a null parent and true, addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserProfileBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go avatar, indicator, join_time, pager, tab_layout, top_app_bar, username. Each
    // assigns id first, so a break leaves id naming the failed view. For example, if avatar,
    // indicator and join_time are found but pager is not, id is R.id.pager and the last three
    // lookups never run.
    missingId: {
      id = R.id.avatar;
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.indicator;
      LinearProgressIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.join_time;
      TextView joinTime = ViewBindings.findChildViewById(rootView, id);
      if (joinTime == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.top_app_bar;
      MaterialToolbar topAppBar = ViewBindings.findChildViewById(rootView, id);
      if (topAppBar == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned views, so the constructor never receives
      // null.
      return new FragmentUserProfileBinding((LinearLayout) rootView, avatar, indicator, joinTime,
          pager, tabLayout, topAppBar, username);
    }
    // Converts the id to a name in package:id/entry form. In the example above, the message ends
    // in id/pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
