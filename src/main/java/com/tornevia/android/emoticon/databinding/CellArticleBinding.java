/*
 * Binds a LinearLayout root to its four required children: an ImageView and three TextViews.
 * inflate produces the tree and calls bind, which checks the children in the order avatar,
 * caption, name, title and stops at the first absent one with a NullPointerException naming its
 * id; only when all four are found does the private constructor run.
 */
package com.tornevia.android.emoticon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornevia.android.emoticon.R;

public final class CellArticleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView textViewCaption;

  @NonNull
  public final TextView textViewName;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Fields are final and set only here, so the references never change for the life of the
   * binding.
   */
  private CellArticleBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar, @NonNull TextView textViewCaption, @NonNull TextView textViewName, @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.textViewCaption = textViewCaption;
    this.textViewName = textViewName;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static CellArticleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters but nothing is attached here; addView attaches only
    // when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellArticleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.text_view_caption;
      TextView textViewCaption = ViewBindings.findChildViewById(rootView, id);
      if (textViewCaption == null) {
        break missingId;
      }

      id = R.id.text_view_name;
      TextView textViewName = ViewBindings.findChildViewById(rootView, id);
      if (textViewName == null) {
        break missingId;
      }

      id = R.id.text_view_title;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      return new CellArticleBinding((LinearLayout) rootView, avatar, textViewCaption, textViewName, textViewTitle);
    }
    // With avatar and caption found but text_view_name missing, id still equals
    // R.id.text_view_name, so that resource name ends up in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
