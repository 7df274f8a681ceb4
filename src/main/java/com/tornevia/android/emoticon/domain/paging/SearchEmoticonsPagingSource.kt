/*
 * Loads search results for one query from the API one page at a time for Paging, forward only from
 * page 1, turning an unsuccessful response into a load error.
 */
package com.tornevia.android.emoticon.domain.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.network.ApiClient

class SearchEmoticonsPagingSource(
    private val apiClient: ApiClient,
    private val token: String,
    private val query: String
) : PagingSource<Int, Emoticon>() {

    override fun getRefreshKey(state: PagingState<Int, Emoticon>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // With prevKey always null, this yields nextKey minus 1, so nextKey 3 refreshes from
            // page 2; on the last page it is null and the refresh restarts at page 1.
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Emoticon> {
        val pageIndex = params.key ?: 1
        val response = apiClient.searchEmoticon(token, query, pageIndex)
        return if (response.failed || !response.isSuccessful) LoadResult.Error(response.exception!!) else {
            // Paging stops when nextPage is 1 or less or repeats currentPage.
            LoadResult.Page(
                data = response.body.emoticonList ?: emptyList(),
                nextKey = if (response.body.paging.nextPage > 1 && response.body.paging.nextPage != response.body.paging.currentPage) response.body.paging.nextPage else  null,
                prevKey = null
            )
        }
    }
}
