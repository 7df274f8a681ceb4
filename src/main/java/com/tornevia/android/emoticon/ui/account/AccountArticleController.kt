/*
 * Renders a paged article list with ad banners mixed in, plus one footer showing loading, a
 * retryable failure or the end. Each flag setter that turns its state on clears the others and
 * requests a rebuild, and addModels reads the flags after placing the paged rows.
 */
package com.tornevia.android.emoticon.ui.account

import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.paging3.PagingDataEpoxyController
import com.tornevia.android.emoticon.domain.RequestState
import com.tornevia.android.emoticon.network.model.ArticleItem
import com.tornevia.android.emoticon.ui.epoxy.AdBannerCell
import com.tornevia.android.emoticon.ui.epoxy.ArticleCell
import com.tornevia.android.emoticon.ui.epoxy.ArticleCellCallback
import com.tornevia.android.emoticon.ui.epoxy.EndEpoxyCell
import com.tornevia.android.emoticon.ui.epoxy.LoadingEpoxyCell

class AccountArticleController(
    private val callback: Callback
) : PagingDataEpoxyController<ArticleItem>() {

    /**
     * Only true triggers a rebuild, so setting false alone leaves the footer in place until
     * another rebuild.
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
     * Assigning isLoading false cannot loop back here, because that setter does nothing more for
     * false.
     */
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

    override fun buildItemModel(currentPosition: Int, item: ArticleItem?): EpoxyModel<*> {
        // Article ids key the rows for Epoxy diffing.
        return ArticleCell(item!!, callback).id(item.id.toString())
    }

    override fun addModels(models: List<EpoxyModel<*>>) {
        val newModels = mutableListOf<EpoxyModel<*>>()
        // An ad banner follows every fifth article; short lists get a single one at the end.
        models.forEachIndexed { index, epoxyModel ->
            newModels.add(epoxyModel)
            // With 12 articles, banners follow indices 5 and 10, which are the sixth and eleventh
            // rows.
            if (index > 0 && index % 5 == 0) {
                newModels.add(
                    AdBannerCell()
                        .id("cell_ad_$index")
                )
            }
        }
        // For 1 to 5 articles no banner was inserted, so this adds cell_ad_1; an empty list gets
        // none.
        if (newModels.size in 1..5) {
            newModels.add(
                AdBannerCell()
                    .id("cell_ad_1")
            )
        }
        super.addModels(newModels)
        if (isLoading) {
            // Loading and failure cells share one id, and the setters keep at most one of these
            // two flags on.
            LoadingEpoxyCell(
                requestState = RequestState.Loading()
            ).id(Constants.LOADING_CELL_ID).addTo(this)
        }
        if (isError) {
            LoadingEpoxyCell(
                requestState = RequestState.Failure(),
                onRetry = { callback.doRetry() }
            ).id(Constants.LOADING_CELL_ID).addTo(this)
        }
        if (isEnd) {
            EndEpoxyCell().id(Constants.END_CELL_ID).addTo(this)
        }
    }

    interface Callback : ArticleCellCallback {
        fun doRetry()
    }

    private object Constants {
        const val LOADING_CELL_ID = "cell_loading"
        const val END_CELL_ID = "cell_end"
    }
}
