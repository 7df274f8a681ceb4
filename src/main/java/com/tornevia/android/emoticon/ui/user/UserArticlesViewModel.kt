/*
 * Gives one user's paged articles to the screen for the uid set at construction, reports flow
 * errors through sendFailureResult and caches pages in viewModelScope. listState holds a
 * Parcelable list state for the screen.
 */
package com.tornevia.android.emoticon.ui.user

import android.os.Parcelable
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.network.model.ArticleItem
import com.tornevia.android.emoticon.ui.BaseViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

class UserArticlesViewModel(private val repository: EmoticonRepository, private val uid: Long) : BaseViewModel() {

    var listState: Parcelable? = null

    fun doRequest(): Flow<PagingData<ArticleItem>> =
        repository.getUserArticles(uid)
            .catch { e -> sendFailureResult(e) }
            .cachedIn(viewModelScope)

}
