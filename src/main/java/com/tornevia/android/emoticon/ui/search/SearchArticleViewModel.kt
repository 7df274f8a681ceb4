/*
 * Gives the search screen a paged article flow for a query. When the query matches the last one,
 * it returns the stored flow instead of starting a new search. listState holds a parcelable list
 * state for the screen to keep between views.
 */
package com.tornevia.android.emoticon.ui.search

import android.os.Parcelable
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.network.model.ArticleItem
import com.tornevia.android.emoticon.ui.BaseViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

class SearchArticleViewModel(
    private val repository: EmoticonRepository
) : BaseViewModel() {

    var query: String? = null
    private var searchResult: Flow<PagingData<ArticleItem>>? = null

    var listState: Parcelable? = null

    fun doRequest(query: String): Flow<PagingData<ArticleItem>> {
        val lastSearchResult = searchResult
        // A new query replaces both the stored query and the stored flow.
        if (query == this.query && lastSearchResult != null) {
            return lastSearchResult
        }
        this.query = query
        // An error goes to sendFailureResult and completes the flow. cachedIn shares the loaded
        // pages across collectors within viewModelScope.
        val newResult: Flow<PagingData<ArticleItem>> =
            repository.searchArticles(query)
                .catch { throwable -> sendFailureResult(throwable) }
                .cachedIn(viewModelScope)
        searchResult = newResult
        return newResult
    }

}
