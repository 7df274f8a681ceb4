/*
 * Loads the weekly ranking list at most once per view model and exposes it through items. Loading,
 * failure and success are reported through the base class helpers under the FetchWeekly tag.
 */
package com.tornevia.android.emoticon.ui.rankweekly

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.domain.Utils
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.ui.EmoticonsViewModel
import kotlinx.coroutines.launch

class RankWeeklyViewModel(
    repository: EmoticonRepository,
    userPreferencesRepository: UserPreferencesRepository
) : EmoticonsViewModel(repository, userPreferencesRepository) {

    companion object {
        const val TAG_FETCH = "FetchWeekly"
    }

    private val _items = MutableLiveData<List<Emoticon>>()
    val items: LiveData<List<Emoticon>>
        get() = _items

    fun fetchItems() {
        viewModelScope.launch {
            // The list is already loaded, so a repeated call, such as one after a configuration
            // change, skips the network request; a null or empty list is fetched again.
            if ((items.value?.size ?: 0) != 0) {
                return@launch
            }
            sendLoadingResult(TAG_FETCH)
            val response = repository.fetchRankWeekly()
            // A transport failure and a non-successful response are both reported as failure, and
            // the list is left unchanged.
            if (response.failed || response.isSuccessful.not()) {
                sendFailureResult(response.exception, TAG_FETCH)
                return@launch
            }
            // postValue delivers the list to observers on the main thread.
            _items.postValue(response.body.items)
            sendSuccessResult(null, TAG_FETCH)
        }
    }

    override fun getDeepLink(): String {
        return Utils.getFullDeepLink("weeklyrank")
    }

}
