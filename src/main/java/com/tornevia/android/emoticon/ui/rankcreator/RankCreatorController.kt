/*
 * Builds the Epoxy list for the creator ranking: a header, then a loading cell, a failure cell
 * with retry, or one cell per creator, and finally an ad banner. The isLoading, isError and items
 * setters clear each other's flags and request a rebuild. Taps and retries go back to the host
 * through Callback.
 */
package com.tornevia.android.emoticon.ui.rankcreator

import com.airbnb.epoxy.EpoxyController
import com.bumptech.glide.Glide
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.databinding.CellRankCreatorBinding
import com.tornevia.android.emoticon.domain.RequestState
import com.tornevia.android.emoticon.domain.model.UiRankHeader
import com.tornevia.android.emoticon.network.model.RankCreator
import com.tornevia.android.emoticon.ui.epoxy.AdBannerCell
import com.tornevia.android.emoticon.ui.epoxy.FailureEpoxyCell
import com.tornevia.android.emoticon.ui.epoxy.LoadingEpoxyCell
import com.tornevia.android.emoticon.ui.epoxy.RankHeaderCell
import com.tornevia.android.emoticon.ui.epoxy.ViewBindingKotlinModel

class RankCreatorController(
    private val callback: Callback,
    var rankHeader: UiRankHeader
) : EpoxyController() {

    /**
     * Only a true value triggers a rebuild; false just stores the flag, which is how the other
     * setters clear it without recursing or rebuilding twice.
     */
    var isError = false
        set(value) {
            field = value
            if (value) {
                isLoading = false
                requestModelBuild()
            }
        }

    /**
     * Like isError, setting true clears the error flag, whose setter then stores false without
     * rebuilding.
     */
    var isLoading = false
        set(value) {
            field = value
            if (value) {
                isError = false
                requestModelBuild()
            }
        }

    /**
     * Any assignment, even an empty list, clears both flags and rebuilds, so new data replaces the
     * loading or failure cell.
     */
    var items: List<RankCreator> = emptyList()
        set(value) {
            field = value
            isLoading = false
            isError = false
            requestModelBuild()
        }

    override fun buildModels() {
        RankHeaderCell(
            rankHeader.title,
            rankHeader.slogan,
            rankHeader.imageResource,
            rankHeader.label
        ).id("header").addTo(this)
        // Loading is checked before error, though the setters keep the two flags from being true
        // together.
        when {
            isLoading -> LoadingEpoxyCell(RequestState.Loading()).id("loading").addTo(this)
            isError -> FailureEpoxyCell(retryHandler = {
                callback.doRetry()
            }).id("fail").addTo(this)
            else -> items.forEachIndexed { index, rankCreator ->
                CreatorCell(
                    rankCreator, index + 1
                ) {
                    callback.tapCreator(it)
                }.id("cell_$index").addTo(this)
            }
        }
        AdBannerCell().id("cell_ad_1").addTo(this)
    }

    interface Callback {
        fun doRetry()
        fun tapCreator(item: RankCreator)
    }

    /**
     * Epoxy compares these data-class models to decide whether a cell must be rebound, and index
     * here is the displayed rank, not the list position.
     */
    data class CreatorCell(
        private val item: RankCreator,
        private val index: Int,
        private val handler: (RankCreator) -> Unit
    ) : ViewBindingKotlinModel<CellRankCreatorBinding>(R.layout.cell_rank_creator) {

        override fun CellRankCreatorBinding.bind() {
            Glide.with(root.context).load(item.avatar)
                .placeholder(R.drawable.image_placeholder).into(avatar)
            username.text = item.username
            count.text = root.context.getString(
                R.string.works_count,
                item.creatorCount
            )
            chip.text = root.context.getString(R.string.rank_no, index)
            // Ranks 1 to 3 get their own colours; rank 4 and beyond share rank_0.
            val bgColor = when (index) {
                1 -> R.color.rank_1
                2 -> R.color.rank_2
                3 -> R.color.rank_3
                else -> R.color.rank_0
            }
            chip.setChipBackgroundColorResource(bgColor)
            root.setOnClickListener {
                handler(item)
            }
        }
    }
}
