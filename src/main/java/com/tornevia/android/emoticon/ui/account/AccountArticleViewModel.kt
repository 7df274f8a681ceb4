/*
 * Supplies the account-article screen with a paged article stream from the repository for a given
 * user and category.
 */
package com.tornevia.android.emoticon.ui.account

import android.os.Parcelable
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.tornevia.android.emoticon.domain.AccountArticleCategory
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.network.model.ArticleItem
import com.tornevia.android.emoticon.ui.BaseViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

class AccountArticleViewModel(
    private val repository: EmoticonRepository
) : BaseViewModel() {

    /**
     * Kept on the ViewModel so it outlives the fragment's view.
     */
    var listState: Parcelable? = null

    fun doRequest(
        category: AccountArticleCategory,
        uid: Long
    ): Flow<PagingData<ArticleItem>> {
        // Errors are passed to sendFailureResult and end the flow. cachedIn shares loaded pages
        // within viewModelScope, though each call builds a new stream.
        return repository.getAccountArticles(uid, category)
            .catch {
                sendFailureResult(it)
            }
            .cachedIn(viewModelScope)
    }
}
