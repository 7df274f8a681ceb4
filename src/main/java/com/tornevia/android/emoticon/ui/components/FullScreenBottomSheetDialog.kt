/*
 * Shows a bottom sheet dialog sized to the screen height minus the status bar. The status bar
 * height is read from the platform dimension resource when the dialog is created. When the dialog
 * shows, the sheet's height and peek height are both set to that value, and the sheet opens
 * expanded.
 */
package com.tornevia.android.emoticon.ui.components

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.core.view.updateLayoutParams

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tornevia.android.emoticon.R

open class FullScreenBottomSheetDialog : BottomSheetDialogFragment() {
    @SuppressLint("InternalInsetResource", "DiscouragedApi")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight = resources.getDimensionPixelSize(resourceId)
        // The sheet view is looked up and sized in the show listener, after the dialog has been
        // created.
        dialog.setOnShowListener {
            dialog.apply {
                val bottomSheet = findViewById<View>(R.id.design_bottom_sheet)
                // For example, a 2400 px display with a 63 px status bar gives a 2337 px sheet.
                val height = Resources.getSystem().displayMetrics.heightPixels - statusBarHeight
                bottomSheet.updateLayoutParams<ViewGroup.LayoutParams> {
                    this.height = height
                }
                val behavior = BottomSheetBehavior.from(bottomSheet)
                // Peek height equals the full height, and with skipCollapsed set, hiding the sheet
                // skips the collapsed state.
                behavior.peekHeight = height
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.skipCollapsed = true
            }
        }
        return dialog
    }
}
