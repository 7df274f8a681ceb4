/*
 * Supplies one tag's paged emoticons and its deep link; tagName and order must be assigned before
 * doRequest or getDeepLink runs, or the lateinit read throws.
 */
package com.tornevia.android.emoticon.ui.tag

import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.domain.ListOrder
import com.tornevia.android.emoticon.domain.Utils
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.ui.EmoticonsViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

class TagViewModel(
    repository: EmoticonRepository,
    userPreferencesRepository: UserPreferencesRepository
) : EmoticonsViewModel(repository, userPreferencesRepository) {
    lateinit var tagName: String
    lateinit var order: ListOrder

    /**
     * Each call builds a new flow, and cachedIn keeps its loaded pages in viewModelScope for as
     * long as the view model lives.
     */
    fun doRequest(): Flow<PagingData<Emoticon>> {
        return repository
            .getEmoticonsByTag(tag = tagName, order = order)
            // load errors are reported as a failure result instead of ending the flow abnormally
            .catch { sendFailureResult(it) }
            .cachedIn(viewModelScope)
    }

    /**
     * For tagName "smile" and an order whose type is t, the path passed on is "tag/smile?order=t".
     */
    override fun getDeepLink() = Utils.getFullDeepLink("tag/${tagName}?order=${order.type}")
}
