/*
 * Shows a message and an image for an empty list, falling back to R.string.empty_text when text is
 * null and to a default drawable when image is null.
 */
package com.tornevia.android.emoticon.ui.epoxy

import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.databinding.CellEmptyBinding

data class EmptyEpoxyCell(private val text: String? = null, val image: Int? = null) :
    ViewBindingKotlinModel<CellEmptyBinding>(R.layout.cell_empty) {
    override fun CellEmptyBinding.bind() {
        this@EmptyEpoxyCell.apply {
            textView.text = text ?: root.context.getString(R.string.empty_text)
            if (image != null) {
                imageView.setImageResource(image)
            } else {
                imageView.setImageResource(R.drawable.ic_undraw_empty_xct9)
            }
        }
    }

    /**
     * Taking every span makes the cell fill a whole row in a grid.
     */
    override fun getSpanSize(totalSpanCount: Int, position: Int, itemCount: Int) =
        totalSpanCount
}
