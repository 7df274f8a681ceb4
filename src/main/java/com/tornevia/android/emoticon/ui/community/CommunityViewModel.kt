/*
 * Backs the community article list: it exposes a paged article flow cached in the view model's
 * scope and hands load errors to sendFailureResult. It also gates article creation on whether the
 * account is bound. An init coroutine copies isBind from the preferences flow, so checkAuth acts
 * on the latest value that collector has seen.
 */
package com.tornevia.android.emoticon.ui.community

import android.os.Parcelable

import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.tornevia.android.emoticon.LoginReason
import com.tornevia.android.emoticon.domain.Utils
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.network.model.ArticleItem
import com.tornevia.android.emoticon.ui.BaseViewModel

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect

class CommunityViewModel(
    private val repository: EmoticonRepository,
    private val userPreferencesRepository: UserPreferencesRepository
) : BaseViewModel() {

    /**
     * Stays false until the preferences flow first emits, so a checkAuth call made before then
     * takes the unbound branch.
     */
    internal var isBind: Boolean = false
    var listState: Parcelable? = null

    init {
        viewModelScope.launch {
            userPreferencesRepository.accountUserFlow.collect {
                isBind = it.isBind
            }
        }
    }

    /**
     * Each call builds a new cached flow, so a caller that calls this again starts a fresh page
     * load instead of reusing the cache.
     */
    fun doRequest(): Flow<PagingData<ArticleItem>> = repository.getCommunityArticles().catch {
        sendFailureResult(it)
    }.cachedIn(viewModelScope)

    fun checkAuth(callback: () -> Unit) {
        viewModelScope.launch {
            if (isBind)
                callback()
            else {
                // When unbound, the callback never runs; instead an UNBIND login reason is stored
                // together with the create-article deep link.
                val fullDeepLink = Utils.getFullDeepLink("createarticle?id=0")
                userPreferencesRepository.setLoginReason(fullDeepLink, LoginReason.Reason.UNBIND)
            }
        }
    }
}
