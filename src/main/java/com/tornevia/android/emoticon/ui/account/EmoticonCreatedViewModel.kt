/*
 * Exposes the current user's created emoticons as a paged stream and lets the screen delete one of
 * them. Both paths report their outcome through the base view model's sendSuccessResult and
 * sendFailureResult. doRequest sends paging errors there. Delete results carry TAG_DELETE_EMOTICON
 * so observers can tell them apart from other results.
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
import kotlinx.coroutines.launch

class EmoticonCreatedViewModel(
    repository: EmoticonRepository,
    userPreferencesRepository: UserPreferencesRepository
): EmoticonsViewModel(repository, userPreferencesRepository) {

    companion object {
        const val TAG_DELETE_EMOTICON = "DeleteEmoticon"
    }

    @ExperimentalPagingApi
    fun doRequest(): Flow<PagingData<Emoticon>> {
        return repository.getEmoticonCreated()
            .catch {
                sendFailureResult(it)
            }
            .cachedIn(viewModelScope)
    }

    fun deleteEmoticon(item: Emoticon) {
        viewModelScope.launch {
            try {
                val response = repository.deleteEmoticon(item.id)
                // Success needs isSuccessful to be true and failed to be false; any other response
                // is reported as a failure with its exception.
                if (response.isSuccessful && !response.failed) {
                    sendSuccessResult(null, tag = TAG_DELETE_EMOTICON)
                } else {
                    sendFailureResult(response.exception, tag = TAG_DELETE_EMOTICON)
                }
            } catch (ex: Exception) {
                sendFailureResult(ex, tag = TAG_DELETE_EMOTICON)
            }
        }
    }

    override fun getDeepLink() = Utils.getFullDeepLink("me/emo/create")
}
