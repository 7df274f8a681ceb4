/*
 * Gives one user's paged emoticons, using the shared emoticons view model base, and builds a deep
 * link for that user.
 */
package com.tornevia.android.emoticon.ui.user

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

class UserEmoticonsViewModel(
    repository: EmoticonRepository,
    userPreferencesRepository: UserPreferencesRepository,
    private val uid: Long
) : EmoticonsViewModel(repository, userPreferencesRepository) {

    /**
     * repository here is the inherited member, not the constructor parameter. Errors go to
     * sendFailureResult, and each call returns a new flow cached in viewModelScope.
     */
    @ExperimentalPagingApi
    fun doRequest(): Flow<PagingData<Emoticon>> =
        repository
            .getUserEmoticons(uid)
            .catch { e -> sendFailureResult(e) }
            .cachedIn(viewModelScope)

    /**
     * For uid 42 the path given to getFullDeepLink is "user/42".
     */
    override fun getDeepLink(): String = Utils.getFullDeepLink("user/$uid")
}
