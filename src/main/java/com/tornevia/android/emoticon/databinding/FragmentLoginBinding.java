/*
 * Binds R.layout.fragment_login: a LinearLayout root with email and password inputs plus their
 * TextInputLayouts, two TextViews and a SpinnerButton. Callers either inflate a new tree or pass
 * an existing root to bind, which resolves the seven children by id in a fixed order. A binding is
 * returned only when all seven are found; otherwise bind throws, naming the first one missing.
 */
package com.tornevia.android.emoticon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.tornevia.android.emoticon.R;
import com.tornevia.android.emoticon.ui.components.SpinnerButton;

/**
 * Typed references to the views of R.layout.fragment_login.
 */
public final class FragmentLoginBinding implements ViewBinding {
  /**
   * Private; getRoot returns it with its concrete LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The edit texts and the layouts around them are separate fields, each looked up by its own id.
   */
  @NonNull
  public final TextInputEditText editTextEmail;

  @NonNull
  public final TextInputEditText editTextPassword;

  @NonNull
  public final TextView resetPassword;

  @NonNull
  public final SpinnerButton submit;

  @NonNull
  public final TextInputLayout textLayoutEmail;

  @NonNull
  public final TextInputLayout textLayoutPassword;

  @NonNull
  public final TextView tip2;

  private FragmentLoginBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText editTextEmail, @NonNull TextInputEditText editTextPassword,
      @NonNull TextView resetPassword, @NonNull SpinnerButton submit,
      @NonNull TextInputLayout textLayoutEmail, @NonNull TextInputLayout textLayoutPassword,
      @NonNull TextView tip2) {
    this.rootView = rootView;
    this.editTextEmail = editTextEmail;
    this.editTextPassword = editTextPassword;
    this.resetPassword = resetPassword;
    this.submit = submit;
    this.textLayoutEmail = textLayoutEmail;
    this.textLayoutPassword = textLayoutPassword;
    this.tip2 = tip2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the caller is responsible for adding getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is not left to the inflater. With attachToParent true, the next step calls
    // addView on parent, so a null parent there throws.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    int id;
    // Seven lookups share one exit: each sets id and then breaks on null. The thrown message
    // therefore reports the earliest missing view in this order, e.g. R.id.edit_text_password when
    // only the password field and tip2 are absent.
    missingId: {
      id = R.id.edit_text_email;
      TextInputEditText editTextEmail = ViewBindings.findChildViewById(rootView, id);
      if (editTextEmail == null) {
        break missingId;
      }

      id = R.id.edit_text_password;
      TextInputEditText editTextPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextPassword == null) {
        break missingId;
      }

      id = R.id.reset_password;
      TextView resetPassword = ViewBindings.findChildViewById(rootView, id);
      if (resetPassword == null) {
        break missingId;
      }

      id = R.id.submit;
      SpinnerButton submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.text_layout_email;
      TextInputLayout textLayoutEmail = ViewBindings.findChildViewById(rootView, id);
      if (textLayoutEmail == null) {
        break missingId;
      }

      id = R.id.text_layout_password;
      TextInputLayout textLayoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (textLayoutPassword == null) {
        break missingId;
      }

      id = R.id.tip2;
      TextView tip2 = ViewBindings.findChildViewById(rootView, id);
      if (tip2 == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null views.
      return new FragmentLoginBinding((LinearLayout) rootView, editTextEmail, editTextPassword,
          resetPassword, submit, textLayoutEmail, textLayoutPassword, tip2);
    }
    // Runs only after a break and turns the failing int id into a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
