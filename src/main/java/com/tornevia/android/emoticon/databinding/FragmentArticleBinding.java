/*
 * Binds R.layout.fragment_article by inflating a root LinearLayout or taking an existing one. It
 * resolves six required children into final public fields: an app bar, three buttons, a skeleton
 * view and a WebView. Lookups run in a fixed order inside bind, and the first one that returns
 * null ends binding with an exception naming that id.
 */
package com.tornevia.android.emoticon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.tornevia.android.emoticon.R;
import com.tornevia.android.emoticon.ui.components.SkeletonView;

/**
 * Instances exist only through bind, so every public field below is non-null once a caller holds
 * one.
 */
public final class FragmentArticleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialToolbar appBar;

  @NonNull
  public final MaterialButton buttonCollect;

  @NonNull
  public final MaterialButton buttonComment;

  @NonNull
  public final MaterialButton buttonLike;

  @NonNull
  public final SkeletonView skeleton;

  @NonNull
  public final WebView webView;

  private FragmentArticleBinding(@NonNull LinearLayout rootView, @NonNull MaterialToolbar appBar,
      @NonNull MaterialButton buttonCollect, @NonNull MaterialButton buttonComment, @NonNull
      MaterialButton buttonLike, @NonNull SkeletonView skeleton, @NonNull WebView webView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonCollect = buttonCollect;
    this.buttonComment = buttonComment;
    this.buttonLike = buttonLike;
    this.skeleton = skeleton;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static FragmentArticleBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment; the caller must add getRoot to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. Attaching is done by the addView below
    // instead, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentArticleBinding bind(@NonNull View rootView) {
    int id;
    // Order matters only for the error. Each break leaves id at the value just tried, so when
    // several ids are missing, the first one checked, starting with app_bar, is the one reported.
    missingId: {
      id = R.id.app_bar;
      MaterialToolbar appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.button_collect;
      MaterialButton buttonCollect = ViewBindings.findChildViewById(rootView, id);
      if (buttonCollect == null) {
        break missingId;
      }

      id = R.id.button_comment;
      MaterialButton buttonComment = ViewBindings.findChildViewById(rootView, id);
      if (buttonComment == null) {
        break missingId;
      }

      id = R.id.button_like;
      MaterialButton buttonLike = ViewBindings.findChildViewById(rootView, id);
      if (buttonLike == null) {
        break missingId;
      }

      id = R.id.skeleton;
      SkeletonView skeleton = ViewBindings.findChildViewById(rootView, id);
      if (skeleton == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new FragmentArticleBinding((LinearLayout) rootView, appBar, buttonCollect,
          buttonComment, buttonLike, skeleton, webView);
    }
    // getResourceName converts the int id into its package-qualified name for the message; this
    // line is reached only after a break above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
