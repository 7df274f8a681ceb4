/*
 * Asks for a site name and a URL and hands both to the parent fragment, which must implement
 * LinkDialogListener. onAttach captures that listener, then onCreateDialog builds the view. The
 * pair is sent either from the keyboard's done action on the URL field or from the positive
 * button. The dialog closes itself only after sending a non-blank pair.
 */
package com.tornevia.android.emoticon.ui.editor

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout
import com.tornevia.android.emoticon.R

class LinkDialog : DialogFragment() {

	interface LinkDialogListener {
		fun onLinkDialogPositiveClick(siteName: String, uri: String)
	}

	private lateinit var listener: LinkDialogListener

	override fun onAttach(context: Context) {
		super.onAttach(context)
		try {
			// Only the parent fragment is used, not the host activity; a parent that does not
			// implement the interface fails here, at attach time, rather than on the first click.
			listener = parentFragment as LinkDialogListener
		} catch (e: ClassCastException) {
			throw ClassCastException("$parentFragment must implement LinkDialogListener")
		}
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
			activity?.run {
				val builder = MaterialAlertDialogBuilder(this)
				val inflater = requireActivity().layoutInflater
				val customLinkLayout = inflater.inflate(R.layout.dialog_insert_link, null)
				val siteNameLayout = customLinkLayout.findViewById<TextInputLayout>(R.id.link_site_layout)
				val urlLayout = customLinkLayout.findViewById<TextInputLayout>(R.id.link_url_layout)
				urlLayout.editText?.setOnEditorActionListener { v, actionId, _ ->
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						val siteName = siteNameLayout.editText?.text.toString()
						val uri = v.text
						// Blank input consumes the action without notifying or closing, and unlike
						// the button it sets no error message.
						if (uri.isNullOrBlank() || siteName.isBlank()) {
							return@setOnEditorActionListener true
						}
						listener.onLinkDialogPositiveClick(
							siteName = siteName,
							uri = v.text.toString())
						this@LinkDialog.dismiss()
						return@setOnEditorActionListener true
					}
					false
				}
				builder.setView(customLinkLayout)
					.setTitle(R.string.link_dialog_title)
					.setPositiveButton(R.string.done, null)
					.setNegativeButton(R.string.cancel) { _, _ -> }
				// The positive button is wired once shown, so a blank field keeps the dialog open
				// with its error instead of closing it.
				builder.create().apply { setOnShowListener {
					getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
						// verify input
						val siteName = siteNameLayout.editText?.text.toString()
						val uri = urlLayout.editText?.text.toString()
						when {
							// The name is checked first, so at most one error is set per click,
							// and an earlier error stays shown after that field is filled.
							siteName.isBlank() -> siteNameLayout.error = getString(R.string.link_site_name_error)
							uri.isBlank() -> urlLayout.error = getString(R.string.link_site_url_error)
							else -> {
								listener.onLinkDialogPositiveClick(
									siteName = siteName,
									uri = uri)
								this@LinkDialog.dismiss()
							}
						}
					}
				} }
			} ?: throw IllegalStateException("Activity cannot be null")
}
