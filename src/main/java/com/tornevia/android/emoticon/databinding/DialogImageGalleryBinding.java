/*
 * Binds dialog_image_gallery, a FrameLayout root holding a ViewPager2 and one text view. inflate
 * builds the tree and hands it to bind. bind looks up the pager, then the text view, and either
 * returns both with the root or throws a NullPointerException naming the first missing id.
 */
package com.tornevia.android.emoticon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.tornevia.android.emoticon.R;

public final class DialogImageGalleryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TextView textView;

  private DialogImageGalleryBinding(@NonNull FrameLayout rootView, @NonNull ViewPager2 pager,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.pager = pager;
    this.textView = textView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static DialogImageGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent, no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogImageGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the FrameLayout root itself. The parent still
    // supplies layout params, and the optional addView needs it to be non-null.
    View root = inflater.inflate(R.layout.dialog_image_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogImageGalleryBinding bind(@NonNull View rootView) {
    int id;
    // A null pager breaks out at once with id set to R.id.pager, so text_view is never looked up
    // in that case.
    missingId: {
      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new DialogImageGalleryBinding((FrameLayout) rootView, pager, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
