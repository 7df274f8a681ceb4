/*
 * Marks the end of a list; it has nothing to bind and spans every column of a grid.
 */
package com.tornevia.android.emoticon.ui.epoxy

import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.databinding.CellEndBinding

class EndEpoxyCell: ViewBindingKotlinModel<CellEndBinding>(R.layout.cell_end) {
    override fun CellEndBinding.bind() {
        //empty implementation
    }

    override fun getSpanSize(totalSpanCount: Int, position: Int, itemCount: Int) =
        totalSpanCount
}
