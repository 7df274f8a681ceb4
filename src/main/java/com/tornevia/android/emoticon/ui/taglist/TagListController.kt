/*
 * Shows a paged list of tags with Epoxy and adds at most one status cell of each kind after the
 * page models: loading, a failure cell with retry, or an end marker. Three flags pick these cells,
 * and each setter keeps them consistent. Setting isLoading or isError to true clears the other and
 * rebuilds, while setting isEnd always clears both and rebuilds. Tag taps and retry taps go to the
 * CallBack.
 */
package com.tornevia.android.emoticon.ui.taglist

import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.paging3.PagingDataEpoxyController
import com.tornevia.android.emoticon.data.model.Tag
import com.tornevia.android.emoticon.domain.RequestState
import com.tornevia.android.emoticon.ui.epoxy.EndEpoxyCell
import com.tornevia.android.emoticon.ui.epoxy.LoadingEpoxyCell
import com.tornevia.android.emoticon.ui.epoxy.TagItemCell

class TagListController(private val callback: CallBack) : PagingDataEpoxyController<Tag>() {

    /**
     * Setting false only stores the value and does not rebuild. Clearing isError here does not
     * recurse, because its setter acts only on true.
     */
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
     * Requires a non-null item. The tag id becomes the model id, so Epoxy can match rows across
     * rebuilds.
     */
    override fun buildItemModel(currentPosition: Int, item: Tag?): EpoxyModel<*> =
        TagItemCell(item!!.name, { callback.tapTag(item) })
            .id(item.id.toString())

    override fun addModels(models: List<EpoxyModel<*>>) {
        super.addModels(models)
        // The loading and failure cells share one id. The setters leave only one of the two flags
        // true after any true assignment.
        if (isLoading) LoadingEpoxyCell(RequestState.Loading()).id(Constants.LOADING_CELL_ID).addTo(this)
        if (isError) LoadingEpoxyCell(RequestState.Failure()) { callback.doRetry() }.id(Constants.LOADING_CELL_ID).addTo(this)
        if (isEnd) EndEpoxyCell().id(Constants.END_CELL_ID).addTo(this)
    }

    interface CallBack {
        fun doRetry()
        fun tapTag(tag: Tag)
    }

    private object Constants {
        const val END_CELL_ID = "cell_end"
        const val LOADING_CELL_ID = "cell_loading"
    }

}
