/*
 * Loads community articles page by page from the API for Paging 3, starting at page 1 when no key
 * is given. A successful response becomes a forward-only Page, and a failed one becomes an Error
 * carrying the response's exception.
 */
package com.tornevia.android.emoticon.domain.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.tornevia.android.emoticon.network.ApiClient
import com.tornevia.android.emoticon.network.model.ArticleItem

class CommunityArticlesPagingSource(
    private val apiClient: ApiClient,
    private val token: String
) : PagingSource<Int, ArticleItem>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ArticleItem> {
        val page = params.key ?: 1
        val response = apiClient.getCommunityArticles(
            token = token,
            page = page
        )
        return if (!response.failed && response.isSuccessful) {
            val body = response.body
            val data = body.articles ?: listOf()
            val nextPage = body.paging.nextPage
            // Example: currentPage 2 with nextPage 3 gives key 3. nextPage equal to currentPage,
            // or nextPage of 1 or less, gives null, which ends appending.
            val nextKey = if (nextPage > 1) {
                if (nextPage == body.paging.currentPage) {
                    null
                } else {
                    nextPage
                }
            } else {
                null
            }
            LoadResult.Page(
                data = data,
                prevKey = null,
                nextKey = nextKey
            )
        } else {
            LoadResult.Error(response.exception!!)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, ArticleItem>): Int? {
        val anchorPosition = state.anchorPosition ?: return null
        val page = state.closestPageToPosition(anchorPosition) ?: return null
        // Every Page here has a null prevKey, so this uses nextKey minus one: nextKey 4 refreshes
        // page 3. The last page has no nextKey, so it returns null and load starts again at page
        // 1.
        return page.prevKey?.plus(1) ?: page.nextKey?.minus(1)
    }
}
