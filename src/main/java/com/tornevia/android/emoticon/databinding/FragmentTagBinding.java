/*
 * Binds R.layout.fragment_tag: a LinearLayout root with a MaterialToolbar, a ViewPager2 and a
 * TabLayout. inflate creates the tree from the layout and passes its root to bind, which can also
 * be called on its own. bind searches for the three views in order and returns an instance only if
 * all are found. Otherwise it throws NullPointerException naming the first missing one.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.tornevia.android.emoticon.R;

/**
 * The three child fields and the root are all final and are non-null once an instance exists,
 * because bind never constructs an instance after a failed lookup.
 */
public final class FragmentTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialToolbar appBar;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout tabLayout;

  private FragmentTagBinding(@NonNull LinearLayout rootView, @NonNull MaterialToolbar appBar,
      @NonNull ViewPager2 pager, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.pager = pager;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static FragmentTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent here only informs the root's layout parameters. The tree is not attached during
    // inflation.
    View root = inflater.inflate(R.layout.fragment_tag, parent, false);
    // attachToParent set to true requires a non-null parent, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTagBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each search. If app_bar and pager are found but tab_layout is not,
    // id ends as R.id.tab_layout and that name appears in the exception.
    missingId: {
      id = R.id.app_bar;
      MaterialToolbar appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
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

      return new FragmentTagBinding((LinearLayout) rootView, appBar, pager, tabLayout);
    }
    // Reached only through a break. getResourceName turns id into a package:id/entry string for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
