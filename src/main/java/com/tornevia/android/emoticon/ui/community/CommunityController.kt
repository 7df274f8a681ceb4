/*
 * Builds the community article list from paged data with Epoxy, adding ad banners between articles
 * and a footer cell for loading, error with retry, or end of list. The three status flags adjust
 * each other in their setters, and setters that change what is shown request a rebuild. addModels
 * reads the flags after adding the paged and ad models.
 */
package com.tornevia.android.emoticon.ui.community

import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.paging3.PagingDataEpoxyController
import com.tornevia.android.emoticon.domain.RequestState
import com.tornevia.android.emoticon.network.model.ArticleItem
import com.tornevia.android.emoticon.ui.epoxy.AdBannerCell
import com.tornevia.android.emoticon.ui.epoxy.ArticleCell
import com.tornevia.android.emoticon.ui.epoxy.ArticleCellCallback
import com.tornevia.android.emoticon.ui.epoxy.EndEpoxyCell
import com.tornevia.android.emoticon.ui.epoxy.LoadingEpoxyCell

class CommunityController(
    private val callback: Callback,
) : PagingDataEpoxyController<ArticleItem>() {

    interface Callback: ArticleCellCallback {
        fun doRetry()
    }

    private object Constants {
        const val END_CELL_ID = "cell_end"
        const val LOADING_CELL_ID = "cell_loading"
    }

    /**
     * Setting a status flag to true clears the flags it conflicts with and rebuilds; isEnd, set
     * once loading has settled, clears loading and error and rebuilds for either value.
     */
    var isEnd: Boolean = false
        set(value) {
            field = value
            // Clearing these goes through their setters, which neither rebuild nor touch other
            // flags for false; the rebuild below covers the change.
            isLoading = false
            isError = false
            requestModelBuild()
        }

    var isError: Boolean = false
        set(value) {
            field = value
            if (field == true) {
                isLoading = false
                requestModelBuild()
            }
        }

    var isLoading: Boolean = false
        set(value) {
            field = value
            if (field == true) {
                isError = false
                requestModelBuild()
            }
        }


    /**
     * Keys each article cell by its id as a string so cells are matched across rebuilds; a null
     * item throws here.
     */
    override fun buildItemModel(currentPosition: Int, item: ArticleItem?) = ArticleCell(
        item = item!!,
        callback = callback,
    ).id(item.id.toString())

    override fun addModels(models: List<EpoxyModel<*>>) {
        val cellList = arrayListOf<EpoxyModel<*>>()
        models.forEachIndexed { index, model ->
            cellList.add(model)
            // An ad follows every sixth article. For 13 articles (indices 0 to 12), ads go after
            // indices 5 and 10 with ids cell_ad_5 and cell_ad_10.
            if (index > 0 && index % 5 == 0){
                cellList.add(AdBannerCell().id("cell_ad_$index"))
            }
        }
        // Lists of 1 to 5 articles get no ad from the loop, so one is appended at the end. Its id
        // cell_ad_1 cannot clash with loop ids, which start at cell_ad_5. An empty list gets no
        // ad.
        if (cellList.size in 1..5){
            cellList.add(AdBannerCell().id("cell_ad_1"))
        }
        super.addModels(cellList)

        // loading
        if (isLoading) {
            LoadingEpoxyCell(
                RequestState.Loading()
            ).id(Constants.LOADING_CELL_ID).addTo(this)
        }
        // failure
        if (isError) {
            // Shares LOADING_CELL_ID with the loading cell. The setters keep isLoading and isError
            // from both being true, so the id is added at most once.
            LoadingEpoxyCell(RequestState.Failure()) {
                callback.doRetry()
            }.id(Constants.LOADING_CELL_ID).addTo(this)
        }
        // end
        if (isEnd) {
            EndEpoxyCell().id(Constants.END_CELL_ID).addTo(this)
        }
    }

}
