/*
 * Shows a user's paged articles with Epoxy, inserts ad banners between them and adds status cells
 * at the end. Setting isLoading or isError to true clears the other, and setting isEnd clears
 * both; each of these rebuilds. addModels sends the article models, with ads mixed in, to the base
 * class before adding the loading, retry or end cell. Article taps and retries go to the Callback.
 */
package com.tornevia.android.emoticon.ui.user

import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.paging3.PagingDataEpoxyController
import com.tornevia.android.emoticon.domain.RequestState
import com.tornevia.android.emoticon.network.model.ArticleItem
import com.tornevia.android.emoticon.ui.epoxy.AdBannerCell
import com.tornevia.android.emoticon.ui.epoxy.ArticleCell
import com.tornevia.android.emoticon.ui.epoxy.ArticleCellCallback
import com.tornevia.android.emoticon.ui.epoxy.EndEpoxyCell
import com.tornevia.android.emoticon.ui.epoxy.LoadingEpoxyCell

class UserArticlesController(private val callback: Callback) : PagingDataEpoxyController<ArticleItem>() {

    var isLoading = false
        set(value) {
            field = value
            if (value) {
                isError = false
                requestModelBuild()
            }
        }

    var isError = false
        set(value) {
            field = value
            if (value) {
                isLoading = false
                requestModelBuild()
            }
        }

    var isEnd = false
        set(value) {
            field = value
            isLoading = false
            isError = false
            requestModelBuild()
        }

    /**
     * Requires a non-null item. The article id becomes the model id.
     */
    override fun buildItemModel(currentPosition: Int, item: ArticleItem?): EpoxyModel<*> =
        ArticleCell(item!!, callback)
            .id(item.id.toString())

    override fun addModels(models: List<EpoxyModel<*>>) {
        // An ad banner follows every fifth item; a short list gets a single one at the end.
        val newModels = mutableListOf<EpoxyModel<*>>()
        // The ad follows the model at index 5, 10, 15 and so on. For 12 models, ads follow indexes
        // 5 and 10, which gives 14 entries.
        models.forEachIndexed { index, model ->
            newModels.add(model)
            // Ad ids come from the index, so they stay the same across rebuilds while positions
            // do.
            if(index > 0 && index % 5 == 0) newModels.add(AdBannerCell().id("cell_ad_$index"))
        }
        // This applies only when there are 1 to 5 models, since an inline ad needs a sixth model.
        // For 3 models the result is 4 entries, and an empty list gets no ad.
        if(newModels.size in 1..5) newModels.add(AdBannerCell().id("cell_ad_1"))
        super.addModels(newModels)
        if (isLoading) LoadingEpoxyCell(RequestState.Loading()).id(Constants.LOADING_CELL_ID).addTo(this)
        if (isError) LoadingEpoxyCell(RequestState.Failure()) { callback.doRetry() }.id(Constants.LOADING_CELL_ID).addTo(this)
        if (isEnd) EndEpoxyCell().id(Constants.END_CELL_ID).addTo(this)
    }

    /**
     * Extending ArticleCellCallback lets the same object go straight to each ArticleCell.
     */
    interface Callback: ArticleCellCallback {
        fun doRetry()
    }

    private object Constants {
        const val END_CELL_ID = "cell_end"
        const val LOADING_CELL_ID = "cell_loading"
    }
}
