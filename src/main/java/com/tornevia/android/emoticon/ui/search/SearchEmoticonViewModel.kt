/*
 * Backs an emoticon search screen: doRequest turns a query into a paged flow of results kept alive
 * in the view model scope, and reuses that flow while the query stays the same. showCommentDialog
 * and doCollect both check first that the account is bound. If it is not, they store this search's
 * deep link as the login return target and stop. A collect updates the item in place and reports
 * its outcome tagged TAG_COLLECT_EMOTICON.
 */
package com.tornevia.android.emoticon.ui.search

import android.os.Parcelable

import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.tornevia.android.emoticon.AccountUser
import com.tornevia.android.emoticon.LoginReason
import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.domain.Utils
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.ui.BaseViewModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class SearchEmoticonViewModel(
    private val repository: EmoticonRepository,
    private val userPreferencesRepository: UserPreferencesRepository,
) : BaseViewModel() {
    companion object {
        const val TAG_COLLECT_EMOTICON = "CollectEmoticon"
    }

    /**
     * getAccountUser is called only once, on first use, and later checks reuse that same object.
     */
    private val accountUser: AccountUser by lazy { userPreferencesRepository.getAccountUser() }
    var query: String? = null
    private var searchResult: Flow<PagingData<Emoticon>>? = null
    var listState: Parcelable? = null

    // Deep link back to this search, used as the return target after login
    private val deepLink: String
        get() = Utils.getFullDeepLink("search?query=${query ?: ""}")

    var currentEmoticon: Emoticon? = null

    fun doRequest(query:String): Flow<PagingData<Emoticon>> {
        // Calling doRequest("cat") twice returns the same flow both times, while "dog" builds and
        // stores a new one.
        if (query == this.query && this.searchResult != null) {
            return this.searchResult!!
        }
        this.query = query
        // The catch sits before cachedIn, so upstream errors go to sendFailureResult instead of
        // being thrown to collectors.
        this.searchResult = repository.searchEmoticons(query = query)
            .catch { sendFailureResult(it) }
            .cachedIn(viewModelScope)
        return this.searchResult!!
    }

    fun showCommentDialog(emoticon: Emoticon, callback: () -> Unit) {
        viewModelScope.launch {
            if(!accountUser.isBind) {
                userPreferencesRepository.setLoginReason(deepLink, LoginReason.Reason.UNBIND)
                return@launch
            }
            currentEmoticon = emoticon
            callback()
        }
    }

    fun doCollect(item: Emoticon, callback: () -> Unit) {
        viewModelScope.launch {
            if(!accountUser.isBind) {
                userPreferencesRepository.setLoginReason(deepLink, LoginReason.Reason.UNBIND)
                return@launch
            }
            val response = repository.collectEmoticon(item.id)
            // The body is read only when the response has not failed and is successful.
            if(!response.failed && response.isSuccessful) {
                // The counts are written onto the caller's item, and callback then lets the caller
                // refresh its view.
                item.collectCount = response.body.collectedCount
                item.isCollect = response.body.isCollect
                callback()
                sendSuccessResult(null, tag = TAG_COLLECT_EMOTICON)
                return@launch
            }
            sendFailureResult(response.exception, tag = TAG_COLLECT_EMOTICON)
        }
    }
}
