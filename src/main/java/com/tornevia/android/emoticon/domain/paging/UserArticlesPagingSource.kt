/*
 * Pages a user's articles for Paging 3, one server page per load, starting at page 1 and moving
 * only forward. An unsuccessful or failed reply becomes an Error result.
 */
package com.tornevia.android.emoticon.domain.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.tornevia.android.emoticon.network.ApiClient
import com.tornevia.android.emoticon.network.model.ArticleItem

class UserArticlesPagingSource(
    private val apiClient: ApiClient,
    private val token: String,
    private val uid: Long
) : PagingSource<Int, ArticleItem>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ArticleItem> {
        // A null key on the first load or a refresh means page 1.
        val page = params.key ?: 1
        val result = apiClient.getUserArticles(token, uid, page)
        return if (!result.failed && result.isSuccessful) {
            val nextPage = with(result.body.paging) {
                // Paging stops when the server repeats the current page or reports one or less;
                // e.g. currentPage 3 with nextPage 3 gives null, and nextPage 4 gives 4.
                if (nextPage > 1 && nextPage != currentPage) nextPage else null
            }
            // A null article list becomes an empty page, and prevKey stays null because loading
            // never goes backward.
            LoadResult.Page(data = result.body.articles ?: emptyList(), prevKey = null, nextKey = nextPage)
        } else {
            LoadResult.Error(result.exception!!)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, ArticleItem>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // Since prevKey is always null, this yields nextKey−1; e.g. an anchor page with
            // nextKey 4 refreshes from page 3, and the last page gives null, which load turns into
            // page 1.
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }
}
