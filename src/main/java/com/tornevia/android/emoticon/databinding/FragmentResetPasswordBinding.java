/*
 * Keeps typed, non-null references to the root LinearLayout of R.layout.fragment_reset_password
 * and to five views inside it: two TextInputEditText fields, the TextInputLayout around each one,
 * and a SpinnerButton. Callers either call inflate, which builds the view tree from the layout and
 * passes its root to bind, or call bind on a tree that already exists. bind looks up each child in
 * a fixed order and returns an instance only when all five are found. Otherwise it throws
 * NullPointerException naming the first id that was not found, so an instance never holds a null
 * view.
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.tornevia.android.emoticon.R;
import com.tornevia.android.emoticon.ui.components.SpinnerButton;

/**
 * Typed references to the views of R.layout.fragment_reset_password.
 */
public final class FragmentResetPasswordBinding implements ViewBinding {
  /**
   * getRoot returns this view. bind casts the view it is given to LinearLayout, so binding a tree
   * whose root is another type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText editText1;

  @NonNull
  public final TextInputEditText editText2;

  @NonNull
  public final SpinnerButton submit;

  @NonNull
  public final TextInputLayout textLayoutPassword1;

  @NonNull
  public final TextInputLayout textLayoutPassword2;

  private FragmentResetPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText editText1, @NonNull TextInputEditText editText2,
      @NonNull SpinnerButton submit, @NonNull TextInputLayout textLayoutPassword1,
      @NonNull TextInputLayout textLayoutPassword2) {
    this.rootView = rootView;
    this.editText1 = editText1;
    this.editText2 = editText2;
    this.submit = submit;
    this.textLayoutPassword1 = textLayoutPassword1;
    this.textLayoutPassword2 = textLayoutPassword2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static FragmentResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout parameters derived from
    // a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets LayoutInflater build the root's layout
    // parameters from parent without adding the root to it. Attaching is handled separately below.
    View root = inflater.inflate(R.layout.fragment_reset_password, parent, false);
    // A true attachToParent needs a non-null parent; with a null parent, addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResetPasswordBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id set to the view that was
    // missing. For example, if edit_text1 is found but edit_text2 is not, control leaves at the
    // second check with id equal to R.id.edit_text2, and the last three lookups never run.
    missingId: {
      id = R.id.edit_text1;
      TextInputEditText editText1 = ViewBindings.findChildViewById(rootView, id);
      if (editText1 == null) {
        break missingId;
      }

      id = R.id.edit_text2;
      TextInputEditText editText2 = ViewBindings.findChildViewById(rootView, id);
      if (editText2 == null) {
        break missingId;
      }

      id = R.id.submit;
      SpinnerButton submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.text_layout_password1;
      TextInputLayout textLayoutPassword1 = ViewBindings.findChildViewById(rootView, id);
      if (textLayoutPassword1 == null) {
        break missingId;
      }

      id = R.id.text_layout_password2;
      TextInputLayout textLayoutPassword2 = ViewBindings.findChildViewById(rootView, id);
      if (textLayoutPassword2 == null) {
        break missingId;
      }

      return new FragmentResetPasswordBinding((LinearLayout) rootView, editText1, editText2, submit,
          textLayoutPassword1, textLayoutPassword2);
    }
    // Converts the numeric id into its full resource name, in package:id/entry form, so the
    // message ends in something like id/edit_text2 rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
