package com.tornevia.android.emoticon.lib.richeditor;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

/**
 * The editor view of fragment_editor: jp.wasabeef's RichEditor (its own page and script in the
 * AAR's assets), with getHtml giving "" instead of null before any text is set.
 */
public class RichEditor extends jp.wasabeef.richeditor.RichEditor {

  public RichEditor(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @NonNull
  @Override
  public String getHtml() {
    String html = super.getHtml();
    return html == null ? "" : html;
  }
}
