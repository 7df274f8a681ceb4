/*
 * Builds an Epoxy list of article cells from paged data, followed by footer cells for the load
 * state. Callers set isLoading, isError or isEnd, and these setters request a model rebuild.
 * addModels then places a loading cell, a retry cell that calls callback.doRetry, or an end marker
 * after the paged items.
 */
package com.tornevia.android.emoticon.ui.search

import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.paging3.PagingDataEpoxyController
import com.tornevia.android.emoticon.domain.RequestState
import com.tornevia.android.emoticon.network.model.ArticleItem
import com.tornevia.android.emoticon.ui.epoxy.ArticleCell
import com.tornevia.android.emoticon.ui.epoxy.ArticleCellCallback
import com.tornevia.android.emoticon.ui.epoxy.EndEpoxyCell
import com.tornevia.android.emoticon.ui.epoxy.LoadingEpoxyCell

class SearchArticleController(private val callback: Callback) : PagingDataEpoxyController<ArticleItem>() {

    /**
     * Setting true clears isError so the loading and failure cells, which share one id, are not
     * both added. Setting false only stores the value and does not rebuild.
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
     * Setting true clears isLoading without a second rebuild. Setting false only stores the value.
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
     * Every assignment, including false, clears the other two flags and rebuilds.
     */
    var isEnd = false
        set(value) {
            field = value
            isLoading = false
            isError = false
            requestModelBuild()
        }

    private object Constants {
        const val LOADING_CELL_ID = "cell_loading"
        const val END_CELL_ID = "cell_end"
    }

    override fun buildItemModel(currentPosition: Int, item: ArticleItem?): EpoxyModel<*> {
        return ArticleCell(item!!, callback).id(item.id.toString())
    }

    override fun addModels(models: List<EpoxyModel<*>>) {
        super.addModels(models)
        // The footer cells come after the paged models. The loading and failure cells share
        // LOADING_CELL_ID, so the setters keep at most one of those two flags true.
        if (isLoading) LoadingEpoxyCell(RequestState.Loading()).id(Constants.LOADING_CELL_ID).addTo(this)
        if (isError) LoadingEpoxyCell(RequestState.Failure()) { callback.doRetry() }.id(
            Constants.LOADING_CELL_ID
        ).addTo(this)
        if (isEnd) EndEpoxyCell().id(Constants.END_CELL_ID).addTo(this)
    }

    interface Callback : ArticleCellCallback {
        fun doRetry()
    }
}
