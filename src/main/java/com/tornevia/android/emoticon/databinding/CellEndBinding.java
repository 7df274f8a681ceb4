/*
 * Wraps a layout whose root is itself a TextView, so there are no children to look up and bind
 * only checks for null and casts.
 */
package com.tornevia.android.emoticon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tornevia.android.emoticon.R;

public final class CellEndBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private CellEndBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return this.rootView;
  }

  @NonNull
  public static CellEndBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_end, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellEndBinding bind(@NonNull View rootView) {
    // The check is explicit because no lookup runs that could fail first; a null root gives a
    // NullPointerException with the message rootView, and a non-TextView root fails the cast
    // below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new CellEndBinding((TextView) rootView);
  }
}
