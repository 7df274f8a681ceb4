/*
 * Gives the home screen its emoticon list as paged data in a chosen ListOrder, and the signed-in
 * account as LiveData. Paging load errors are passed to the inherited sendFailureResult instead of
 * reaching collectors. requestLogin stores a login reason that points at the editor deep link and
 * then calls repository.unCollectAllEmoticons, both in one coroutine tied to the ViewModel's
 * lifetime.
 */
package com.tornevia.android.emoticon.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.ExperimentalPagingApi
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.tornevia.android.emoticon.AccountUser
import com.tornevia.android.emoticon.LoginReason
import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.domain.ListOrder
import com.tornevia.android.emoticon.domain.Utils
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.ui.EmoticonsViewModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class HomeViewModel(
    repository: EmoticonRepository,
    userPreferencesRepository: UserPreferencesRepository
) : EmoticonsViewModel(repository, userPreferencesRepository) {
    /**
     * asLiveData collects accountUserFlow only while this LiveData has active observers.
     */
    val accountUserLiveData: LiveData<AccountUser> = userPreferencesRepository.accountUserFlow.asLiveData()
    private val editorDeepLink: String = Utils.getFullDeepLink("createemo")

    override fun getDeepLink(): String {
        return Utils.getFullDeepLink("home")
    }

    @ExperimentalPagingApi
    fun doRequest(order: ListOrder): Flow<PagingData<Emoticon>> {
        // Each call builds a new flow with its own cache, so callers should keep the returned flow
        // instead of calling again on every recomposition or resubscribe.
        return repository.getEmoticonsByOrder(
            order = order
        )
            .catch {
                sendFailureResult(it)
            }
            .cachedIn(viewModelScope)
    }

    fun requestLogin() {
        // Both calls run in this order inside one viewModelScope coroutine, which is cancelled
        // when the ViewModel is cleared.
        viewModelScope.launch {
            userPreferencesRepository.setLoginReason(
                editorDeepLink,
                LoginReason.Reason.UNBIND
            )
            repository.unCollectAllEmoticons()
        }
    }
}
