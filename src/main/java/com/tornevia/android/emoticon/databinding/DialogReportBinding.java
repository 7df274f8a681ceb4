/*
 * Binds dialog_report, a LinearLayout root holding a Material button, an EditText, a RadioGroup
 * and a MaterialToolbar. inflate builds the tree and delegates to bind. bind resolves all four
 * children by id before building the binding, so the caller receives every reference or none. A
 * missing view ends the call with a NullPointerException naming that view's resource.
 */
package com.tornevia.android.emoticon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.tornevia.android.emoticon.R;

public final class DialogReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final EditText editText;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final MaterialToolbar topAppBar;

  private DialogReportBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton button,
      @NonNull EditText editText, @NonNull RadioGroup radioGroup,
      @NonNull MaterialToolbar topAppBar) {
    this.rootView = rootView;
    this.button = button;
    this.editText = editText;
    this.radioGroup = radioGroup;
    this.topAppBar = topAppBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static DialogReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflation; the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's layout params here. attachToRoot false keeps
    // the returned view the layout root, and the explicit attach needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReportBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run button, editText, radioGroup, topAppBar. If radioGroup is absent, the break
    // leaves id as R.id.radioGroup and topAppBar is never searched.
    missingId: {
      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.topAppBar;
      MaterialToolbar topAppBar = ViewBindings.findChildViewById(rootView, id);
      if (topAppBar == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new DialogReportBinding((LinearLayout) rootView, button, editText, radioGroup,
          topAppBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
