/*
 * Builds the weekly ranking screen: a header row from rankHeader, then the emoticon rows, a
 * loading row or a failure row, then an ad banner. The three setters keep at most one of isLoading
 * and isError true and request a rebuild. Only items, or a flag set to true, triggers that
 * rebuild.
 */
package com.tornevia.android.emoticon.ui.rankweekly

import com.airbnb.epoxy.EpoxyController
import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.domain.RequestState
import com.tornevia.android.emoticon.domain.model.UiRankHeader
import com.tornevia.android.emoticon.ui.epoxy.AdBannerCell
import com.tornevia.android.emoticon.ui.epoxy.EmoticonCell
import com.tornevia.android.emoticon.ui.epoxy.EmoticonCellCallback
import com.tornevia.android.emoticon.ui.epoxy.FailureEpoxyCell
import com.tornevia.android.emoticon.ui.epoxy.LoadingEpoxyCell
import com.tornevia.android.emoticon.ui.epoxy.RankHeaderCell

class RankWeeklyController(
    private val callback: Callback,
    var rankHeader: UiRankHeader
) : EpoxyController() {

    /**
     * Assigning a list clears both flags, so new data always replaces any loading or failure row.
     * An empty list shows only the header and ad.
     */
    var items: List<Emoticon> = emptyList()
        set(value) {
            field = value
            isLoading = false
            isError = false
            requestModelBuild()
        }

    /**
     * Setting false only stores the value without a rebuild.
     */
    var isLoading: Boolean = false
        set(value) {
            field = value
            if (value) {
                isError = false
                requestModelBuild()
            }
        }

    /**
     * Setting false only stores the value without a rebuild.
     */
    var isError: Boolean = false
        set(value) {
            field = value
            if (value) {
                isLoading = false
                requestModelBuild()
            }
        }

    override fun buildModels() {

        RankHeaderCell(
            rankHeader.title,
            rankHeader.slogan,
            rankHeader.imageResource,
            rankHeader.label
        )
            .id("header")
            .addTo(this)

        when {
            isLoading.not() && isError.not() -> {
                // Ranks start at 1, so the third item (index 2) is shown as rank 3. Ids use the
                // zero-based index.
                items.forEachIndexed { index, item ->
                    EmoticonCell(item, index + 1, callback, index + 1)
                        .id("cell_$index")
                        .addTo(this)
                }
            }

            isLoading -> {
                LoadingEpoxyCell(RequestState.Loading())
                    .id("loading")
                    .addTo(this)
            }

            // The retry row delegates to callback.doRetry, and the controller does not change its
            // own state here.
            isError -> {
                FailureEpoxyCell(
                    retryHandler = { callback.doRetry() }
                ).id("fail").addTo(this)
            }
        }
        // The banner is added after every branch, so it always ends the list.
        AdBannerCell().id("cell_ad_1").addTo(this)
    }

    interface Callback: EmoticonCellCallback {
        fun doRetry()
    }
}
