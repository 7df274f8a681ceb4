/*
 * Shows an error message with an optional retry button and spans the whole row.
 */
package com.tornevia.android.emoticon.ui.epoxy

import androidx.core.view.isVisible
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.databinding.CellFailureBinding

data class FailureEpoxyCell(val text: String? = null, private val retryHandler: (() -> Unit)? = null) :
    ViewBindingKotlinModel<CellFailureBinding>(R.layout.cell_failure) {
    override fun CellFailureBinding.bind() {
        this@FailureEpoxyCell.apply {
            // A null text leaves whatever text the layout already holds.
            if (text != null) {
                textView.text = text
            }
            // The retry button appears only when a handler was given, so the click listener runs
            // only when there is something to invoke.
            button.isVisible = retryHandler != null
            button.setOnClickListener {
                retryHandler?.invoke()
            }
        }
    }

    override fun getSpanSize(totalSpanCount: Int, position: Int, itemCount: Int) =
        totalSpanCount
}
