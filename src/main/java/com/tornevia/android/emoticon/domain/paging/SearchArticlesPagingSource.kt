/*
 * Loads article search results page by page straight from the API for one fixed token and query,
 * without caching them locally. Keys are page numbers starting at 1, and only forward keys are
 * produced, taken from each response's paging data.
 */
package com.tornevia.android.emoticon.domain.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.tornevia.android.emoticon.network.ApiClient
import com.tornevia.android.emoticon.network.model.ArticleItem

class SearchArticlesPagingSource(
    private val apiClient: ApiClient,
    private val token: String,
    private val query: String
) : PagingSource<Int, ArticleItem>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ArticleItem> {
        val page = params.key ?: 1
        val result = apiClient.searchArticle(
            token = token,
            query = query,
            page = page
        )
        return when {
            !result.failed && result.isSuccessful -> {
                val articles = result.body.articles ?: emptyList()
                val nextPage = with(
                    result.body.paging
                ) {
                    // A next page of 1 or less, or one equal to the current page, means no more
                    // results. For example, currentPage 3 with nextPage 3 ends paging.
                    if (nextPage > 1 && nextPage != currentPage) nextPage else null
                }
                LoadResult.Page(data = articles, prevKey = null, nextKey = nextPage)
            }
            else -> LoadResult.Error(result.exception!!)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, ArticleItem>): Int? {
        // Pages from this source have a null prevKey, so the key comes from nextKey minus 1. For
        // example, nextKey 4 gives 3. With no anchor position it returns null.
        return state.anchorPosition?.let { fromIndex ->
            val toPrev = state.closestPageToPosition(fromIndex)?.prevKey?.plus(1)
            val toNext = state.closestPageToPosition(fromIndex)?.nextKey?.minus(1)
            toPrev ?: toNext
        }
    }
}
