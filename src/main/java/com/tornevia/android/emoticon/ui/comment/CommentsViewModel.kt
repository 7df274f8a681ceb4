/*
 * Holds the comment list state for one host, an emoticon or an article, and turns user actions
 * into repository calls. The host picks both the remote-keys label watched through remoteKey and
 * the repository methods that page, like and delete comments. The current order, starting at
 * Popular, is read when doRequest builds a paging flow, so a new order only applies to the next
 * doRequest call. Like and delete outcomes go out as base-class success or failure results tagged
 * with the constants, so observers can tell them apart.
 */
package com.tornevia.android.emoticon.ui.comment

import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.ExperimentalPagingApi
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.tornevia.android.emoticon.data.model.RemoteKeys
import com.tornevia.android.emoticon.domain.ListOrder
import com.tornevia.android.emoticon.domain.RemoteKeysLabel
import com.tornevia.android.emoticon.domain.model.CommentHost
import com.tornevia.android.emoticon.domain.model.UiComment
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.ui.BaseViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class CommentsViewModel(
    private val repository: EmoticonRepository,
    val host: CommentHost
) : BaseViewModel() {

    companion object {
        const val TAG_LIKE_COMMENT = "LikeCommentTag"
        const val TAG_DELETE_COMMENT = "DeleteCommentTag"
    }

    var currentComment: UiComment? = null
    /**
     * Set while a like request is running so that repeated taps send only one request.
     */
    private var likeRequesting = false
    var listState: Parcelable? = null

    private val _order = MutableLiveData(ListOrder.Popular)
    val order: LiveData<ListOrder>
        get() = _order

    /**
     * Exhaustive over both host kinds, with the host id making the label unique per emoticon or
     * article.
     */
    private val remoteLabel = when(host) {
        is CommentHost.Emoticon -> RemoteKeysLabel.getEmoticonCommentsLabel(host.id)
        is CommentHost.Article -> RemoteKeysLabel.getArticleCommentsLabel(host.id)
    }
    /**
     * Exposes the repository's flow for this label as LiveData, so it is collected only while
     * observed.
     */
    val remoteKey: LiveData<RemoteKeys?> = repository.getCommentLabelFlow(remoteLabel).asLiveData()

    /**
     * Takes a snapshot of the current order; _order starts non-null, so the assertion holds.
     * cachedIn keeps loaded pages for the lifetime of viewModelScope and lets later collectors
     * share them.
     */
    @ExperimentalPagingApi
    fun doRequest(): Flow<PagingData<UiComment>> = when(host){
        is CommentHost.Emoticon -> repository.getEmoticonComments(host.id, _order.value!!)
            .cachedIn(viewModelScope)
        is CommentHost.Article -> repository.getArticleComments(host.id, _order.value!!)
            .cachedIn(viewModelScope)
    }

    fun likeComment(commentId: Long) {
        viewModelScope.launch {
            // Ignore new like requests while one is still running
            if (likeRequesting) return@launch
            // The check and the set run before the first suspension, so a second launch sees the
            // flag.
            likeRequesting = true
            val response = when(host){
                is CommentHost.Emoticon -> repository.likeEmoticonComment(commentId)
                is CommentHost.Article -> repository.likeArticleComment(commentId)
            }
            // Cleared before the result is reported, so a new like is accepted as soon as this one
            // ends.
            likeRequesting = false
            // A request counts as failed if it did not complete or if its response was
            // unsuccessful; either way the exception is passed on.
            if(response.failed || !response.isSuccessful){
                sendFailureResult(response.exception, TAG_LIKE_COMMENT)
            } else {
                sendSuccessResult(null, TAG_LIKE_COMMENT)
            }
        }
    }

    fun deleteComment(commentId: Long) {
        viewModelScope.launch {
            // Unlike liking, deletes are not guarded, and the repository picks the endpoint from
            // the host.
            val response = repository.deleteComment(host, commentId)
            if (response.failed || !response.isSuccessful){
                sendFailureResult(response.exception, TAG_DELETE_COMMENT)
            } else {
                sendSuccessResult(null, TAG_DELETE_COMMENT)
            }
        }
    }

    fun switchOrder(order: ListOrder) {
        // Only a real change is written, so order observers are not triggered for the order
        // already active.
        if(_order.value != order) _order.value = order
    }

}
