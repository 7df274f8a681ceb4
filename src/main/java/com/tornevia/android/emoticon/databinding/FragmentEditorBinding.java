/*
 * Holds typed references to the views of the fragment_editor layout so callers use fields instead
 * of repeated ID lookups. Control runs from either inflate overload, which builds the layout, into
 * bind, which looks up each view below the root and hands all of them to the private constructor.
 * bind either returns a fully populated instance or throws, so every public field is non-null once
 * an instance exists. All fields are final and set once, and the object keeps no other state.
 */
package com.tornevia.android.emoticon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;
import com.tornevia.android.emoticon.R;
import com.tornevia.android.emoticon.lib.richeditor.RichEditor;
import com.tornevia.android.emoticon.ui.components.SkeletonView;

/**
 * Implements ViewBinding so generic code can reach the layout root through getRoot without knowing
 * this concrete class.
 */
public final class FragmentEditorBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind casts the given view to ConstraintLayout, so a layout whose
   * root has another type fails with ClassCastException at bind time.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The eleven action* fields are all ImageButtons found by IDs of the form action_*, and each one
   * must be present or bind throws.
   */
  @NonNull
  public final ImageButton actionBold;

  @NonNull
  public final ImageButton actionHeading1;

  @NonNull
  public final ImageButton actionHeading2;

  @NonNull
  public final ImageButton actionHeading3;

  @NonNull
  public final ImageButton actionInsertBullets;

  @NonNull
  public final ImageButton actionInsertImage;

  @NonNull
  public final ImageButton actionInsertLink;

  @NonNull
  public final ImageButton actionInsertNumbers;

  @NonNull
  public final ImageButton actionItalic;

  @NonNull
  public final ImageButton actionStrikethrough;

  @NonNull
  public final ImageButton actionUnderline;

  @NonNull
  public final FrameLayout appBarLayout;

  @NonNull
  public final TextView appBarTitle;

  @NonNull
  public final MaterialDivider bottomLine;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonSave;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final AppCompatEditText editTitle;

  @NonNull
  public final RichEditor editor;

  @NonNull
  public final SkeletonView skeleton;

  @NonNull
  public final HorizontalScrollView toolbar;

  /**
   * Private, so bind is the only way to build an instance; because eleven parameters share the
   * ImageButton type, swapping two arguments in bind's call would still compile but wire a button
   * to the wrong field.
   */
  private FragmentEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton actionBold, @NonNull ImageButton actionHeading1,
      @NonNull ImageButton actionHeading2, @NonNull ImageButton actionHeading3,
      @NonNull ImageButton actionInsertBullets, @NonNull ImageButton actionInsertImage,
      @NonNull ImageButton actionInsertLink, @NonNull ImageButton actionInsertNumbers,
      @NonNull ImageButton actionItalic, @NonNull ImageButton actionStrikethrough,
      @NonNull ImageButton actionUnderline, @NonNull FrameLayout appBarLayout,
      @NonNull TextView appBarTitle, @NonNull MaterialDivider bottomLine,
      @NonNull Button buttonCancel, @NonNull Button buttonSave, @NonNull MaterialDivider divider,
      @NonNull AppCompatEditText editTitle, @NonNull RichEditor editor,
      @NonNull SkeletonView skeleton, @NonNull HorizontalScrollView toolbar) {
    this.rootView = rootView;
    this.actionBold = actionBold;
    this.actionHeading1 = actionHeading1;
    this.actionHeading2 = actionHeading2;
    this.actionHeading3 = actionHeading3;
    this.actionInsertBullets = actionInsertBullets;
    this.actionInsertImage = actionInsertImage;
    this.actionInsertLink = actionInsertLink;
    this.actionInsertNumbers = actionInsertNumbers;
    this.actionItalic = actionItalic;
    this.actionStrikethrough = actionStrikethrough;
    this.actionUnderline = actionUnderline;
    this.appBarLayout = appBarLayout;
    this.appBarTitle = appBarTitle;
    this.bottomLine = bottomLine;
    this.buttonCancel = buttonCancel;
    this.buttonSave = buttonSave;
    this.divider = divider;
    this.editTitle = editTitle;
    this.editor = editor;
    this.skeleton = skeleton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return this.rootView;
  }

  /**
   * Passes a null parent and no attach, so the caller must add getRoot() to a container itself.
   */
  @NonNull
  public static FragmentEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so LayoutInflater returns the layout root rather than the
    // parent, which bind needs; a non-null parent still supplies the layout params.
    View root = inflater.inflate(R.layout.fragment_editor, parent, false);
    // Precondition: when attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first stores its ID in id, so a break leaves id holding the first missing view's
    // ID. For example, if action_bold is found but action_heading1 is absent, id equals
    // R.id.action_heading1 and no later view is searched.
    missingId: {
      id = R.id.action_bold;
      // ViewBindings.findChildViewById searches the root's descendants and returns null when the
      // ID is absent; a view with the right ID but another class throws ClassCastException on
      // assignment rather than yielding null.
      ImageButton actionBold = ViewBindings.findChildViewById(rootView, id);
      if (actionBold == null) {
        break missingId;
      }

      id = R.id.action_heading1;
      ImageButton actionHeading1 = ViewBindings.findChildViewById(rootView, id);
      if (actionHeading1 == null) {
        break missingId;
      }

      id = R.id.action_heading2;
      ImageButton actionHeading2 = ViewBindings.findChildViewById(rootView, id);
      if (actionHeading2 == null) {
        break missingId;
      }

      id = R.id.action_heading3;
      ImageButton actionHeading3 = ViewBindings.findChildViewById(rootView, id);
      if (actionHeading3 == null) {
        break missingId;
      }

      id = R.id.action_insert_bullets;
      ImageButton actionInsertBullets = ViewBindings.findChildViewById(rootView, id);
      if (actionInsertBullets == null) {
        break missingId;
      }

      id = R.id.action_insert_image;
      ImageButton actionInsertImage = ViewBindings.findChildViewById(rootView, id);
      if (actionInsertImage == null) {
        break missingId;
      }

      id = R.id.action_insert_link;
      ImageButton actionInsertLink = ViewBindings.findChildViewById(rootView, id);
      if (actionInsertLink == null) {
        break missingId;
      }

      id = R.id.action_insert_numbers;
      ImageButton actionInsertNumbers = ViewBindings.findChildViewById(rootView, id);
      if (actionInsertNumbers == null) {
        break missingId;
      }

      id = R.id.action_italic;
      ImageButton actionItalic = ViewBindings.findChildViewById(rootView, id);
      if (actionItalic == null) {
        break missingId;
      }

      id = R.id.action_strikethrough;
      ImageButton actionStrikethrough = ViewBindings.findChildViewById(rootView, id);
      if (actionStrikethrough == null) {
        break missingId;
      }

      id = R.id.action_underline;
      ImageButton actionUnderline = ViewBindings.findChildViewById(rootView, id);
      if (actionUnderline == null) {
        break missingId;
      }

      id = R.id.app_bar_layout;
      FrameLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.app_bar_title;
      TextView appBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (appBarTitle == null) {
        break missingId;
      }

      id = R.id.bottomLine;
      MaterialDivider bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.button_cancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_save;
      Button buttonSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.edit_title;
      AppCompatEditText editTitle = ViewBindings.findChildViewById(rootView, id);
      if (editTitle == null) {
        break missingId;
      }

      id = R.id.editor;
      RichEditor editor = ViewBindings.findChildViewById(rootView, id);
      if (editor == null) {
        break missingId;
      }

      id = R.id.skeleton;
      SkeletonView skeleton = ViewBindings.findChildViewById(rootView, id);
      if (skeleton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      HorizontalScrollView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all 21 lookups succeeded.
      return new FragmentEditorBinding((ConstraintLayout) rootView, actionBold, actionHeading1,
          actionHeading2, actionHeading3, actionInsertBullets, actionInsertImage, actionInsertLink,
          actionInsertNumbers, actionItalic, actionStrikethrough, actionUnderline, appBarLayout,
          appBarTitle, bottomLine, buttonCancel, buttonSave, divider, editTitle, editor, skeleton,
          toolbar);
    }
    // getResourceName turns the numeric ID into its resource name for the message, and the failure
    // is reported as a NullPointerException, so a caller handling a missing view must catch that
    // type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
