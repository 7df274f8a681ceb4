/*
 * Binds fragment_account, whose ScrollView root holds twelve views: an avatar image, three buttons
 * and eight text views. inflate builds the tree and delegates to bind. bind resolves every child
 * by id in a fixed order and constructs the binding only after all twelve are found, so a caller
 * holds either a full set of references or an exception. The first absent id is reported by its
 * resource name in a NullPointerException.
 */
package com.tornevia.android.emoticon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.tornevia.android.emoticon.R;

/**
 * Typed references to the views of R.layout.fragment_account.
 */
public final class FragmentAccountBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView articleCollect;

  @NonNull
  public final TextView articleCrete;

  @NonNull
  public final TextView articleLike;

  /**
   * The avatar view is typed as ShapeableImageView, so the lookup for R.id.avatar throws
   * ClassCastException if the layout puts a plain ImageView there.
   */
  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final Button btnAvatar;

  @NonNull
  public final TextView emoticonCollect;

  @NonNull
  public final TextView emoticonCreate;

  @NonNull
  public final Button logout;

  @NonNull
  public final TextView qqCode;

  @NonNull
  public final Button signIn;

  @NonNull
  public final TextView username;

  @NonNull
  public final TextView version;

  /**
   * The constructor is private, so instances come only from bind, which confirms every argument is
   * non-null before calling it.
   */
  private FragmentAccountBinding(@NonNull ScrollView rootView, @NonNull TextView articleCollect,
      @NonNull TextView articleCrete, @NonNull TextView articleLike,
      @NonNull ShapeableImageView avatar, @NonNull Button btnAvatar,
      @NonNull TextView emoticonCollect, @NonNull TextView emoticonCreate, @NonNull Button logout,
      @NonNull TextView qqCode, @NonNull Button signIn, @NonNull TextView username,
      @NonNull TextView version) {
    this.rootView = rootView;
    this.articleCollect = articleCollect;
    this.articleCrete = articleCrete;
    this.articleLike = articleLike;
    this.avatar = avatar;
    this.btnAvatar = btnAvatar;
    this.emoticonCollect = emoticonCollect;
    this.emoticonCreate = emoticonCreate;
    this.logout = logout;
    this.qqCode = qqCode;
    this.signIn = signIn;
    this.username = username;
    this.version = version;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return this.rootView;
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the ScrollView root layout params suited to
    // that container while returning the root, not the parent. Attaching is then done by addView
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountBinding bind(@NonNull View rootView) {
    int id;
    // The twelve lookups run from article_collect to version, and each stores its id before
    // searching, so the first null breaks out with id naming it. For example, if logout is
    // missing, seven views are found first, the eighth fails, and qq_code, sign_in, username and
    // version are never checked.
    missingId: {
      id = R.id.article_collect;
      TextView articleCollect = ViewBindings.findChildViewById(rootView, id);
      if (articleCollect == null) {
        break missingId;
      }

      id = R.id.article_crete;
      TextView articleCrete = ViewBindings.findChildViewById(rootView, id);
      if (articleCrete == null) {
        break missingId;
      }

      id = R.id.article_like;
      TextView articleLike = ViewBindings.findChildViewById(rootView, id);
      if (articleLike == null) {
        break missingId;
      }

      id = R.id.avatar;
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.btn_avatar;
      Button btnAvatar = ViewBindings.findChildViewById(rootView, id);
      if (btnAvatar == null) {
        break missingId;
      }

      id = R.id.emoticon_collect;
      TextView emoticonCollect = ViewBindings.findChildViewById(rootView, id);
      if (emoticonCollect == null) {
        break missingId;
      }

      id = R.id.emoticon_create;
      TextView emoticonCreate = ViewBindings.findChildViewById(rootView, id);
      if (emoticonCreate == null) {
        break missingId;
      }

      id = R.id.logout;
      Button logout = ViewBindings.findChildViewById(rootView, id);
      if (logout == null) {
        break missingId;
      }

      id = R.id.qq_code;
      TextView qqCode = ViewBindings.findChildViewById(rootView, id);
      if (qqCode == null) {
        break missingId;
      }

      id = R.id.sign_in;
      Button signIn = ViewBindings.findChildViewById(rootView, id);
      if (signIn == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // The layout's root must be a ScrollView; another type makes this cast throw
      // ClassCastException.
      return new FragmentAccountBinding((ScrollView) rootView, articleCollect, articleCrete,
          articleLike, avatar, btnAvatar, emoticonCollect, emoticonCreate, logout, qqCode, signIn,
          username, version);
    }
    // getResourceName turns the int id into a full name such as package:id/logout, which is
    // appended to the fixed message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
