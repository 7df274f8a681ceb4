/*
 * An Epoxy model for a tag chip that shows the name and runs onClick when tapped.
 */
package com.tornevia.android.emoticon.ui.epoxy

import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.databinding.CellTagItemBinding

data class TagItemCell(
    private val name: String,
    private val onClick: () -> Unit
) : ViewBindingKotlinModel<CellTagItemBinding>(R.layout.cell_tag_item) {

    override fun CellTagItemBinding.bind() {
        textView.text = name
        // The whole cell reacts to taps, not only the text.
        root.setOnClickListener { onClick() }
    }
}
