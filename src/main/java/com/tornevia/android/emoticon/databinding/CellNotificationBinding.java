/*
 * Holds non-null references to six views inside a LinearLayout root: an ImageView, a delete
 * ImageButton and four TextViews. inflate creates the tree and passes it to bind, which resolves
 * avatar, btn_delete and the four textview ids in turn and calls the private constructor only once
 * every one is found. The first missing id ends bind with a NullPointerException naming it, so no
 * binding is ever half-filled.
 */
package com.tornevia.android.emoticon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornevia.android.emoticon.R;

/**
 * Typed references to the views of R.layout.cell_notification.
 */
public final class CellNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final TextView textviewTime;

  @NonNull
  public final TextView textviewTips;

  @NonNull
  public final TextView textviewTitle;

  @NonNull
  public final TextView textviewUsername;

  /**
   * Called only from bind with views that passed the null checks; the six fields are final and
   * never reassigned.
   */
  private CellNotificationBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar,
      @NonNull ImageButton btnDelete, @NonNull TextView textviewTime,
      @NonNull TextView textviewTips, @NonNull TextView textviewTitle,
      @NonNull TextView textviewUsername) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.btnDelete = btnDelete;
    this.textviewTime = textviewTime;
    this.textviewTips = textviewTips;
    this.textviewTitle = textviewTitle;
    this.textviewUsername = textviewUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static CellNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout parameters while the inflater's attach flag stays false; addView below
    // attaches on request, so true with a null parent throws.
    View root = inflater.inflate(R.layout.cell_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellNotificationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so the failure path knows which view was missing; a view
      // under the id but of another class fails the typed assignment with ClassCastException.
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.textview_time;
      TextView textviewTime = ViewBindings.findChildViewById(rootView, id);
      if (textviewTime == null) {
        break missingId;
      }

      id = R.id.textview_tips;
      TextView textviewTips = ViewBindings.findChildViewById(rootView, id);
      if (textviewTips == null) {
        break missingId;
      }

      id = R.id.textview_title;
      TextView textviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textviewTitle == null) {
        break missingId;
      }

      id = R.id.textview_username;
      TextView textviewUsername = ViewBindings.findChildViewById(rootView, id);
      if (textviewUsername == null) {
        break missingId;
      }

      return new CellNotificationBinding((LinearLayout) rootView, avatar, btnDelete, textviewTime,
          textviewTips, textviewTitle, textviewUsername);
    }
    // With avatar, btn_delete and textview_time found but textview_tips missing, id is
    // R.id.textview_tips here, and that resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
