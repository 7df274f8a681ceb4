/*
 * Loads the creator ranking once from the repository and exposes it as read-only LiveData,
 * reporting loading, failure and success through the base view model under TAG_FETCH. A non-empty
 * list already in items makes later fetchCreator calls return without a request.
 */
package com.tornevia.android.emoticon.ui.rankcreator

import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornevia.android.emoticon.domain.Utils
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.network.model.RankCreator
import com.tornevia.android.emoticon.ui.BaseViewModel
import kotlinx.coroutines.launch

class RankCreatorViewModel(private val repository: EmoticonRepository) : BaseViewModel() {

    private val _items = MutableLiveData<List<RankCreator>>()
    val items: LiveData<List<RankCreator>> by ::_items
    private val deepLink = Utils.getFullDeepLink("creatorrank")

    fun fetchCreator() {
        viewModelScope.launch {
            // A null or empty list still triggers a fetch, so a failed or empty result is retried
            // on the next call.
            if (items.value?.isNotEmpty() == true) return@launch
            sendLoadingResult(TAG_FETCH)
            val response = repository.getRankCreator()
            // On failure, items keeps its previous value.
            if (response.failed || response.isSuccessful.not()) {
                sendFailureResult(response.exception, TAG_FETCH)
                return@launch
            }
            _items.postValue(response.body.items)
            sendSuccessResult(null, TAG_FETCH)
        }
    }


    var listState: Parcelable? = null
    companion object {
        const val TAG_FETCH = "FetchCreator"
    }

}
