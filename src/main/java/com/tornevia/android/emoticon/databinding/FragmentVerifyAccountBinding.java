/*
 * Binds the LinearLayout root of R.layout.fragment_verify_account to six child views: two
 * MaterialButtons, two TextInputEditText fields and the TextInputLayout around each field. inflate
 * builds the tree and passes its root to bind, and bind also works on an existing tree. bind finds
 * the six views in a fixed order and returns an instance only if all are present. Otherwise it
 * throws NullPointerException naming the first missing id.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.tornevia.android.emoticon.R;

/**
 * Typed references to the views of R.layout.fragment_verify_account.
 */
public final class FragmentVerifyAccountBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so binding a tree whose root is a different type fails
   * with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The two MaterialButton fields, buttonCode and submit, are found by separate ids and are
   * distinct references. Each is final and non-null once bound.
   */
  @NonNull
  public final MaterialButton buttonCode;

  @NonNull
  public final TextInputEditText editTextCode;

  @NonNull
  public final TextInputEditText editTextEmail;

  @NonNull
  public final MaterialButton submit;

  @NonNull
  public final TextInputLayout textLayoutCode;

  @NonNull
  public final TextInputLayout textLayoutEmail;

  private FragmentVerifyAccountBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonCode, @NonNull TextInputEditText editTextCode,
      @NonNull TextInputEditText editTextEmail, @NonNull MaterialButton submit,
      @NonNull TextInputLayout textLayoutCode, @NonNull TextInputLayout textLayoutEmail) {
    this.rootView = rootView;
    this.buttonCode = buttonCode;
    this.editTextCode = editTextCode;
    this.editTextEmail = editTextEmail;
    this.submit = submit;
    this.textLayoutCode = textLayoutCode;
    this.textLayoutEmail = textLayoutEmail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static FragmentVerifyAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVerifyAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when supplied, only determines the root's layout parameters. The root is not
    // attached during inflation.
    View root = inflater.inflate(R.layout.fragment_verify_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVerifyAccountBinding bind(@NonNull View rootView) {
    int id;
    // The search order is button_code, edit_text_code, edit_text_email, submit, text_layout_code,
    // text_layout_email. Leaving at the first null means a tree missing both the email field and
    // its layout reports edit_text_email, the earlier of the two.
    missingId: {
      id = R.id.button_code;
      MaterialButton buttonCode = ViewBindings.findChildViewById(rootView, id);
      if (buttonCode == null) {
        break missingId;
      }

      id = R.id.edit_text_code;
      TextInputEditText editTextCode = ViewBindings.findChildViewById(rootView, id);
      if (editTextCode == null) {
        break missingId;
      }

      id = R.id.edit_text_email;
      TextInputEditText editTextEmail = ViewBindings.findChildViewById(rootView, id);
      if (editTextEmail == null) {
        break missingId;
      }

      // The id submit is also looked up by FragmentResetPasswordBinding, but there it is read as a
      // SpinnerButton and here as a MaterialButton, so each layout must declare a view of the
      // matching type.
      id = R.id.submit;
      MaterialButton submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.text_layout_code;
      TextInputLayout textLayoutCode = ViewBindings.findChildViewById(rootView, id);
      if (textLayoutCode == null) {
        break missingId;
      }

      id = R.id.text_layout_email;
      TextInputLayout textLayoutEmail = ViewBindings.findChildViewById(rootView, id);
      if (textLayoutEmail == null) {
        break missingId;
      }

      return new FragmentVerifyAccountBinding((LinearLayout) rootView, buttonCode, editTextCode,
          editTextEmail, submit, textLayoutCode, textLayoutEmail);
    }
    // Turns the failing id into its package:id/entry resource name before building the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
