/*
 * Builds the paged comment list with Epoxy, adding one cell per comment and then footer cells. The
 * three flags pick the footer: a loading spinner, a failed state with retry, or an end marker. The
 * flags' setters clear one another and trigger rebuilds, so callers only set the flag for the
 * current paging state.
 */
package com.tornevia.android.emoticon.ui.comment

import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.paging3.PagingDataEpoxyController
import com.tornevia.android.emoticon.domain.RequestState
import com.tornevia.android.emoticon.domain.model.UiComment
import com.tornevia.android.emoticon.ui.epoxy.CommentCell
import com.tornevia.android.emoticon.ui.epoxy.CommentCellCallback
import com.tornevia.android.emoticon.ui.epoxy.EndEpoxyCell
import com.tornevia.android.emoticon.ui.epoxy.LoadingEpoxyCell

class CommentsController(private val callback: CallBack) : PagingDataEpoxyController<UiComment>() {

    interface CallBack: CommentCellCallback {
        fun doRetry()
    }

    private object Constants {
        const val LOADING_CELL_ID = "cell_loading"
        const val END_CELL_ID = "cell_end"
    }

    /**
     * Set once loading has settled: either value clears loading and error and rebuilds, and true
     * shows the end footer alone.
     */
    var isEnd: Boolean = false
        set(value) {
            field = value
            // Clearing the other flags through their setters with false only stores the value
            // without rebuilding, so the single rebuild comes below.
            isLoading = false
            isError = false
            requestModelBuild()
        }

    /**
     * Setting false only stores the value; true also clears loading and rebuilds, so loading and
     * error never hold at once.
     */
    var isError: Boolean = false
        set(value) {
            field = value
            if(value){
                isLoading = false
                requestModelBuild()
            }
        }

    var isLoading = false
        set(value) {
            field = value
            if(value){
                isError = false
                requestModelBuild()
            }
        }

    override fun buildItemModel(currentPosition: Int, item: UiComment?): EpoxyModel<*> {
        // Expects no null placeholders from paging; the comment id gives each cell a stable Epoxy
        // id.
        return CommentCell(item!!, callback)
            .id(item.commentId.toString())
    }

    /**
     * Footers follow the paged items. Loading and error share one id, which is allowed because
     * their setters keep them from both being true.
     */
    override fun addModels(models: List<EpoxyModel<*>>) {
        super.addModels(models)
        if(isLoading){
            LoadingEpoxyCell(RequestState.Loading())
                .id(Constants.LOADING_CELL_ID)
                .addTo(this)
        }
        if(isError){
            // The failed cell's tap goes back to the owner through doRetry.
            LoadingEpoxyCell(RequestState.Failure()) { callback.doRetry() }
                .id(Constants.LOADING_CELL_ID)
                .addTo(this)
        }
        if (isEnd) {
            EndEpoxyCell().id(Constants.END_CELL_ID).addTo(this)
        }
    }


}
