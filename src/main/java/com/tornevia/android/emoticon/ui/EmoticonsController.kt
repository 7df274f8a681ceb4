/*
 * Builds the Epoxy list for paged emoticons. Each loaded item becomes an EmoticonCell, an ad
 * banner follows every fifth item, and a loading, retry, or end cell is appended according to
 * three flags. Setting isLoading or isError to true clears the other and requests a rebuild, so
 * only one of them is ever shown.
 */
package com.tornevia.android.emoticon.ui

import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.paging3.PagingDataEpoxyController
import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.domain.RequestState
import com.tornevia.android.emoticon.ui.epoxy.AdBannerCell
import com.tornevia.android.emoticon.ui.epoxy.EmoticonCell
import com.tornevia.android.emoticon.ui.epoxy.EmoticonCellCallback
import com.tornevia.android.emoticon.ui.epoxy.EndEpoxyCell
import com.tornevia.android.emoticon.ui.epoxy.LoadingEpoxyCell

class EmoticonsController(
    private val callback: CallBack,
    private val showDeleteIcon: Boolean = false
) : PagingDataEpoxyController<Emoticon>() {

    interface CallBack: EmoticonCellCallback {
        fun doRetry()
    }

    private object Constants {
        const val LOADING_CELL_ID = "cell_loading"
        const val END_CELL_ID = "cell_end"
    }

    var isError = false
    set(value) {
        field = value
        if (value) {
            isLoading = false
            requestModelBuild()
        }
    }
    /**
     * Set once loading has settled: either value clears loading and error, then rebuilds.
     */
    var isEnd = false
    set(value) {
        field = value
        isLoading = false
        isError = false
        requestModelBuild()
    }
    var isLoading = false
    set(value) {
        field = value
        if (value) {
            isError = false
            requestModelBuild()
        }
    }

    override fun buildItemModel(
        currentPosition: Int,
        item: Emoticon?
    ): EpoxyModel<*> {
        // Position shifted by the ad banners inserted after items 5, 10, 15 and so on
        val positionWithAds = currentPosition + (currentPosition - 1).coerceAtLeast(0) / 5
        return EmoticonCell(
            item= item!!,
            position = positionWithAds,
            callback = callback,
            showDelete = showDeleteIcon
        ).id("cell_${currentPosition}_${item.id}")
    }

    override fun addModels(models: List<EpoxyModel<*>>) {
        val items = mutableListOf<EpoxyModel<*>>()
        for ((i, item) in models.withIndex()) {
            items.add(item)
            if (i > 0  && i % 5 == 0) items.add(AdBannerCell().id("cell_ad_${i}"))
        }
        // With 1 to 5 items the loop adds no banner, so one is appended at the end. Its id cannot
        // clash, since ids from the loop start at 5.
        if (items.size in 1..5) items.add(AdBannerCell().id("cell_ad_1"))
        super.addModels(items)
        // Both cells share one id, which works because the setters never leave loading and error
        // true together.
        if (isLoading) LoadingEpoxyCell(requestState = RequestState.Loading()).id(Constants.LOADING_CELL_ID).addTo(this)
        if (isError) LoadingEpoxyCell(requestState = RequestState.Failure(), onRetry = { callback.doRetry() }).id(Constants.LOADING_CELL_ID).addTo(this)
        if (isEnd) EndEpoxyCell().id(Constants.END_CELL_ID).addTo(this)
    }
}
