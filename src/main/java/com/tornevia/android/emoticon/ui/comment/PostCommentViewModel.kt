/*
 * Posts a comment on an emoticon or an article, either top-level or as a reply to replyComment,
 * and reports the outcome through BaseViewModel's success and failure results tagged POST_COMMENT.
 * postComment rejects a call while the requesting flag is true, then launches a coroutine that
 * sets the flag and picks a helper from the host's runtime type. Each helper builds its request,
 * awaits the repository call, clears the flag and maps the response to a result.
 */
package com.tornevia.android.emoticon.ui.comment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornevia.android.emoticon.domain.model.CommentHost
import com.tornevia.android.emoticon.domain.model.UiComment
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.network.request.PostArticleCommentRequest
import com.tornevia.android.emoticon.network.request.PostEmoticonCommentRequest
import com.tornevia.android.emoticon.ui.BaseViewModel
import kotlinx.coroutines.launch

class PostCommentViewModel(
    private val repository: EmoticonRepository,
    private val host: CommentHost,
    private val replyComment: UiComment? = null,
): BaseViewModel() {

    /**
     * True from the start of a posting coroutine until its response has arrived; starts false.
     */
    private val _postCommentRequesting = MutableLiveData<Boolean>(false)
    val postCommentRequesting: LiveData<Boolean> get() = _postCommentRequesting

    fun postComment(content: String) {
        // A call made while a post is in flight returns without posting.
        if (_postCommentRequesting.value == true) return

        viewModelScope.launch {
            _postCommentRequesting.value = true
            // Both branches build the same fields and handle the response the same way; only the
            // request type and repository method differ.
            when(host) {
                is CommentHost.Emoticon -> postEmoticonComment(content)
                is CommentHost.Article -> postArticleComment(content)
            }
        }
    }

    private suspend fun postEmoticonComment(content: String) {
        // A top-level comment sends level, parentId and parentUserId as 0; a reply copies the replied
        // comment's level, id and author id.
        val response = repository.postEmoticonComment(
            PostEmoticonCommentRequest(
                id = host.id,
                content = content,
                level = replyComment?.level?: 0,
                parentId = replyComment?.commentId?: 0,
                parentUserId = replyComment?.userId?: 0
            )
        )
        // Cleared before any result is sent, on every outcome, so a later postComment is accepted
        // again.
        _postCommentRequesting.postValue(false)
        // failed is checked first, so a response that is both failed and successful counts as a
        // failure. Any response that is neither is also reported as a failure with its exception.
        // Success carries no result object.
        when {
            response.failed -> sendFailureResult(
                response.exception,
                tag = POST_COMMENT,
            )
            response.isSuccessful -> {
                sendSuccessResult(
                    result = null,
                    tag = POST_COMMENT,
                )
            }
            else -> sendFailureResult(
                response.exception,
                tag = POST_COMMENT,
            )
        }
    }

    /**
     * Same steps as postEmoticonComment but against the article endpoint; a top-level comment
     * again sends 0 for level, parentId and parentUserId.
     */
    private suspend fun postArticleComment(content: String) {
        val response = repository.postArticleComment(
            PostArticleCommentRequest(
                id = host.id,
                content = content,
                level = replyComment?.level?: 0,
                parentId = replyComment?.commentId?: 0,
                parentUserId = replyComment?.userId?: 0
            )
        )
        _postCommentRequesting.postValue(false)
        when {
            response.failed -> sendFailureResult(
                response.exception,
                tag = POST_COMMENT,
            )
            response.isSuccessful -> {
                sendSuccessResult(
                    result = null,
                    tag = POST_COMMENT,
                )
            }
            else -> sendFailureResult(
                response.exception,
                tag = POST_COMMENT,
            )
        }
    }

    companion object {
        /**
         * Shared by every success and failure this ViewModel sends, so observers can tell these
         * results apart.
         */
        const val POST_COMMENT = "PostComment"
    }
}
