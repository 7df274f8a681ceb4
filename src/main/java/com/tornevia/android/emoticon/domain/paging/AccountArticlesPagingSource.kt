/*
 * Loads pages of an account's articles straight from the API with no local cache, choosing the
 * liked, collected or created endpoint by category. Paging passes a page-number key, which starts
 * at 1, and each result returns the server's next page as the following key. After invalidation, a
 * refresh restarts near the page the user was viewing.
 */
package com.tornevia.android.emoticon.domain.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.tornevia.android.emoticon.domain.AccountArticleCategory
import com.tornevia.android.emoticon.network.ApiClient
import com.tornevia.android.emoticon.network.model.ArticleItem

class AccountArticlesPagingSource(
    private val apiClient: ApiClient,
    private val token: String,
    private val uid: Long,
    private val category: AccountArticleCategory
) : PagingSource<Int, ArticleItem>() {
    override fun getRefreshKey(state: PagingState<Int, ArticleItem>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // Because load never sets prevKey, the key usually comes from nextKey minus one. For
            // example, a page whose nextKey is 4 was loaded with key 3, so the refresh resumes at
            // 3.
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ArticleItem> {
        val currentPage = params.key ?: 1
        val response = when(category) {
            AccountArticleCategory.Liked -> apiClient.getArticleLiked(token, currentPage)
            AccountArticleCategory.Collected -> apiClient.getArticleCollected(token, currentPage)
            AccountArticleCategory.Created -> apiClient.getUserArticles(token, uid, currentPage)
        }
        return if (!response.failed && response.isSuccessful) {
            // Pages are only appended. nextKey is dropped when the server reports no later page,
            // so currentPage 5 with nextPage 5 yields null and ends the list.
            LoadResult.Page(
                data = response.body?.articles?: emptyList(),
                prevKey = null,
                nextKey = if (response.body!!.paging.nextPage > 1
                    && response.body.paging.nextPage != response.body.paging.currentPage)
                    response.body.paging.nextPage
                else null)

        } else {
            LoadResult.Error(response.exception!!)
        }
    }
}
