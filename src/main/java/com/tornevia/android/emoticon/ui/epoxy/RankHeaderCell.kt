/*
 * An Epoxy model for a ranking header: an image resource, a title, a slogan and an optional label,
 * filled into cell_rank_header.
 */
package com.tornevia.android.emoticon.ui.epoxy

import androidx.core.view.isVisible
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.databinding.CellRankHeaderBinding

data class RankHeaderCell(
    private val title: String,
    private val slogan: String,
    private val imageResource: Int,
    private val label: String?
) : ViewBindingKotlinModel<CellRankHeaderBinding>(R.layout.cell_rank_header) {
    override fun CellRankHeaderBinding.bind() {
        imageView.setImageResource(imageResource)
        textViewTitle.text = title
        textViewSlogan.text = slogan
        // The label line is hidden when there is no label.
        textViewLabel.isVisible = label != null
        // A null label also clears any text left from an earlier bind of the reused view.
        textViewLabel.text = label
    }
}
