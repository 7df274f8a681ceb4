package com.tornevia.android.emoticon.domain.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.tornevia.android.emoticon.data.model.EmoticonComment
import com.tornevia.android.emoticon.domain.ListOrder
import com.tornevia.android.emoticon.network.ApiClient

/**
 * A [PagingSource] loading [EmoticonComment] from the network.
 */
class EmoticonCommentsPagingSource(
    private val token: String,
    private val emoticonId: Long,
    private val order: ListOrder,
    private val apiClient: ApiClient
) : PagingSource<Int, EmoticonComment>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, EmoticonComment> {
        // A null key means the first load, so paging starts at page 1.
        val page = params.key ?: 1
        val resp = apiClient.getEmoticonComments(token, emoticonId, order.type, page)
        return if (resp.failed || !resp.isSuccessful) {
            LoadResult.Error(resp.exception!!)
        } else {
            val paging = resp.body!!.paging
            // Prepending is not supported. Paging stops when the server reports no next page above
            // 1 or repeats the current page, e.g. nextPage 3 with currentPage 2 continues to page
            // 3.
            LoadResult.Page(
                resp.body!!.comments ?: emptyList(),
                null,
                paging.nextPage.let { if (it > 1 && it != paging.currentPage) it else null }
            )
        }
    }

    /**
     * The refresh key is used for subsequent refresh calls to PagingSource.load after the initial load.
     */
    override fun getRefreshKey(state: PagingState<Int, EmoticonComment>): Int? {
        // We need to get the previous key (or next key if previous is null) of the page
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // prevKey is always null here, so this resolves to nextKey minus one, e.g. nextKey 3
            // refreshes page 2.
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }
}
