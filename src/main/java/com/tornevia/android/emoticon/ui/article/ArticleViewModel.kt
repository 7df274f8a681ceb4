/*
 * Loads one article by id and holds its like and collect state for the screen, exposing each as
 * LiveData. doRequest fills article, likeState and collectState, then builds the deep link from
 * the loaded title. Later login-reason records use that link. The like, collect, comment and
 * action-sheet paths first check whether the account user is bound, and save a login reason
 * instead of acting when it is not. Like, collect and delete each keep a boolean flag so a new
 * call is ignored while one is running, and report outcomes through the base class's result
 * helpers with a tag per action.
 */
package com.tornevia.android.emoticon.ui.article

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornevia.android.emoticon.LoginReason
import com.tornevia.android.emoticon.data.model.Article
import com.tornevia.android.emoticon.domain.RequestState
import com.tornevia.android.emoticon.domain.Utils
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.ui.BaseViewModel
import kotlinx.coroutines.launch

class ArticleViewModel(
    private val repository: EmoticonRepository,
    private val userPreferencesRepository: UserPreferencesRepository
) : BaseViewModel() {

    /**
     * Tags passed to the result helpers so an observer of shared results can tell which action a
     * success, failure or loading event belongs to.
     */
    companion object {
        const val TAG_LIKE_ARTICLE = "LikeArticle"
        const val TAG_COLLECT_ARTICLE = "CollectArticle"
        const val TAG_DELETE_ARTICLE = "DeleteArticle"
    }

    /**
     * Guards against overlapping requests, and is cleared on both the response and the exception
     * path so the action can be retried.
     */
    private var likeRequest = false
    private var collectRequest = false

    private var deleteRequest = false

    /**
     * Read from preferences on first access and reused for the rest of the ViewModel's life.
     */
    private val accountUser by lazy { userPreferencesRepository.getAccountUser() }

    private val _state = MutableLiveData<RequestState>()
    val state: LiveData<RequestState> get() = _state

    private val _article = MutableLiveData<Article>()
    val article: LiveData<Article> get() = _article

    /**
     * First value is the liked flag, second the count; it starts at (false, 0) until an article or
     * like response arrives.
     */
    private val _likeState = MutableLiveData<Pair<Boolean, Int>>(Pair(false, 0))
    val likeState: LiveData<Pair<Boolean, Int>> get() = _likeState

    /**
     * Same layout as likeState: collected flag first, count second.
     */
    private val _collectState = MutableLiveData<Pair<Boolean, Int>>(Pair(false, 0))
    val collectState: LiveData<Pair<Boolean, Int>> get() = _collectState

    /**
     * Stays at its initial value until doRequest succeeds, so a login reason saved before then
     * carries that initial value.
     */
    private var deepLink: String = ""

    /**
     * For example, id 42 and title "Hi" give the path "article/42?title=Hi", which is passed to
     * Utils.getFullDeepLink. The title is encoded, so "a&b" stays one query value.
     */
    fun setDeepLink(id: Long, title: String) {
        deepLink = Utils.getFullDeepLink("article/$id".plus("?title=${Uri.encode(title)}"))
    }

    fun doRequest(id: Long) {
        // Skips a new load while the last posted state is Loading.
        if (_state.value is RequestState.Loading) return
        viewModelScope.launch {
            _state.postValue(RequestState.Loading())
            try {
                val response = repository.getArticleById(id)
                if (response.failed.not() && response.isSuccessful) {
                    // If any of these body fields is null, !! throws and the catch below turns it
                    // into a Failure state.
                    _likeState.postValue(Pair(response.body?.isLiked!!, response.body?.likeCount!!))
                    _collectState.postValue(
                        Pair(
                            response.body?.isCollected!!,
                            response.body?.collectCount!!
                        )
                    )
                    _article.postValue(response.body!!)
                    _state.postValue(RequestState.Success())
                    // The link is built only after a successful load, since it needs the title; a
                    // null title becomes empty, so id 7 gives the path "article/7?title=".
                    val title = response.body?.title
                    setDeepLink(id, title.orEmpty())
                } else {
                    _state.postValue(RequestState.Failure(response.exception))
                }
            } catch (e: Exception) {
                _state.postValue(RequestState.Failure(e))
            }
        }
    }

    fun showCommentDialog(callback: () -> Unit) {
        viewModelScope.launch {
            // An unbound user never sees the dialog; the current deep link is saved with reason
            // UNBIND instead.
            if (accountUser.isBind) {
                callback.invoke()
            } else {
                userPreferencesRepository.setLoginReason(
                    deepLink,
                    LoginReason.Reason.UNBIND
                )
            }
        }
    }

    fun doLike(id: Long) {
        if (likeRequest) return
        viewModelScope.launch {
            if (accountUser.isBind) {
                // Set inside the coroutine after the bind check, so an unbound user never leaves
                // the flag set.
                likeRequest = true
                try {
                    val response = repository.likeArticle(id)
                    likeRequest = false
                    if (response.failed.not() && response.isSuccessful) {
                        // The server's flag and count replace the local state rather than toggling
                        // it, so the UI follows the response.
                        _likeState.postValue(
                            Pair(
                                response.body?.isLike!!,
                                response.body?.count!!
                            )
                        )
                        // The payload is null, so only the tag tells observers that the like
                        // succeeded.
                        sendSuccessResult(
                            null,
                            tag = TAG_LIKE_ARTICLE
                        )
                    } else {
                        sendFailureResult(
                            error = response.exception,
                            tag = TAG_LIKE_ARTICLE
                        )
                    }
                } catch (e: Exception) {
                    likeRequest = false
                    sendFailureResult(
                        error = e,
                        tag = TAG_LIKE_ARTICLE
                    )
                }
            } else {
                userPreferencesRepository.setLoginReason(
                    deepLink,
                    LoginReason.Reason.UNBIND
                )
            }
        }
    }

    fun doCollect(id: Long) {
        if (collectRequest) return
        viewModelScope.launch {
            if (accountUser.isBind) {
                collectRequest = true
                try {
                    val response = repository.collectArticle(id)
                    collectRequest = false
                    if (response.failed.not() && response.isSuccessful) {
                        // Mirrors doLike: the server's collected flag and count overwrite
                        // collectState.
                        _collectState.postValue(
                            Pair(
                                response.body?.isCollect!!,
                                response.body?.collectedCount!!
                            )
                        )
                        sendSuccessResult(
                            null,
                            tag = TAG_COLLECT_ARTICLE
                        )
                    } else {
                        sendFailureResult(
                            error = response.exception,
                            tag = TAG_COLLECT_ARTICLE
                        )
                    }
                } catch (e: Exception) {
                    collectRequest = false
                    sendFailureResult(
                        error = e,
                        tag = TAG_COLLECT_ARTICLE
                    )
                }
            } else {
                userPreferencesRepository.setLoginReason(
                    deepLink,
                    LoginReason.Reason.UNBIND
                )
            }
        }
    }

    fun showActionSheet(callback: () -> Unit) {
        viewModelScope.launch {
            // Same bind gate as showCommentDialog, so an unbound user gets a saved login reason
            // instead of the callback.
            if (accountUser.isBind) {
                callback.invoke()
            } else {
                userPreferencesRepository.setLoginReason(
                    deepLink,
                    LoginReason.Reason.UNBIND
                )
            }
        }
    }

    fun deleteArticle(id: Long) {
        if (deleteRequest) return
        // Set before launching, so a second call is ignored even before the coroutine starts
        // running.
        deleteRequest = true
        viewModelScope.launch {
            // Loading is reported under the delete tag before the request, then replaced by
            // success or failure under the same tag.
            sendLoadingResult(TAG_DELETE_ARTICLE)
            try {
                val response = repository.deleteArticle(id)
                // Cleared before the response is inspected, so a failed delete can be tried again.
                deleteRequest = false
                if (response.failed.not() && response.isSuccessful) {
                    sendSuccessResult(
                        null,
                        tag = TAG_DELETE_ARTICLE
                    )
                } else {
                    sendFailureResult(
                        error = response.exception,
                        tag = TAG_DELETE_ARTICLE
                    )
                }
            } catch (e: Exception) {
                deleteRequest = false
                sendFailureResult(
                    error = e,
                    tag = TAG_DELETE_ARTICLE
                )
            }
        }
    }
}
