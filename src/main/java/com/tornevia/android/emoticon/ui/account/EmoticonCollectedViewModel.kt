/*
 * Supplies the paged list of the user's collected emoticons and the deep link used for this
 * screen, building on the shared emoticon view model.
 */
package com.tornevia.android.emoticon.ui.account

import androidx.lifecycle.viewModelScope
import androidx.paging.ExperimentalPagingApi
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.domain.Utils
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.ui.EmoticonsViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

class EmoticonCollectedViewModel(
    repository: EmoticonRepository,
    userPreferencesRepository: UserPreferencesRepository
) : EmoticonsViewModel(repository, userPreferencesRepository) {

    /**
     * The catch comes before cachedIn, so a load error goes to sendFailureResult and ends the flow
     * without throwing. cachedIn keeps loaded pages in viewModelScope for new collectors, but each
     * call builds a new flow.
     */
    @ExperimentalPagingApi
    fun doRequest(): Flow<PagingData<Emoticon>> =
        repository.getEmoticonCollected()
            .catch { e: Throwable ->
                sendFailureResult(e)
            }
            .cachedIn(viewModelScope)

    /**
     * Deep link to the collected-emoticons page.
     */
    override fun getDeepLink(): String = Utils.getFullDeepLink("me/emo/collect")
}
