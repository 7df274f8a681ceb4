/*
 * Feeds Paging the emoticons under one tag, fetched from the API page by page in the sort given by
 * order.type, starting at page 1 with no backward paging; an unsuccessful response becomes
 * LoadResult.Error.
 */
package com.tornevia.android.emoticon.domain.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.domain.ListOrder
import com.tornevia.android.emoticon.network.ApiClient

class TagEmoticonsPagingSource(
    private val apiClient: ApiClient,
    private val token: String,
    private val tagName: String,
    private val order: ListOrder
) : PagingSource<Int, Emoticon>() {

    override fun getRefreshKey(state: PagingState<Int, Emoticon>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // Because every page has a null prevKey, the refresh key is nextKey minus 1 (nextKey 4
            // gives 3), or null on the final page, which load turns into page 1.
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Emoticon> {
        val pageIndex = params.key ?: 1
        val response = apiClient.getEmoticonsByTag(token, tagName, order.type, pageIndex)
        return if (response.failed || !response.isSuccessful) LoadResult.Error(response.exception!!) else {
            LoadResult.Page(
                data = response.body.emoticonList ?: emptyList(),
                nextKey = if (response.body.paging.nextPage > 1 && response.body.paging.nextPage != response.body.paging.currentPage) response.body.paging.nextPage else  null,
                prevKey = null
            )
        }
    }
}
