/*
 * Loads notification pages straight from the API, with no local cache, starting at page 1 and
 * moving forward using the server's next page.
 */
package com.tornevia.android.emoticon.domain.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.tornevia.android.emoticon.data.model.Notify
import com.tornevia.android.emoticon.network.ApiClient

class NotificationPagingSource(
    private val apiClient: ApiClient,
    private val token: String
): PagingSource<Int, Notify>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Notify> {
        // The first load has no key and asks for page 1.
        val loadKey = params.key?:1
        val simpleResponse = apiClient.getNotifications(token, loadKey)
        // If the response failed or was unsuccessful, the load returns an error built from the
        // response's exception.
        if (simpleResponse.failed.not() && simpleResponse.isSuccessful)
            simpleResponse.body.run {
                // prevKey is always null, so pages only append. nextKey is used only when it is
                // above 1 and differs from currentPage. For example, current 3 and next 3 gives
                // null, which ends paging.
                return LoadResult.Page(
                    data = this.items?: emptyList(), prevKey = null,
                    nextKey = if (this.paging.nextPage > 1 && this.paging.nextPage != this.paging.currentPage) this.paging.nextPage else null
                )
            }
        else
            return LoadResult.Error(simpleResponse.exception!!)
    }

    /**
     * Since prevKey is always null, this returns the nearest page's nextKey minus 1. For example,
     * a nextKey of 4 gives page 3, and a last page with no nextKey gives null, so the refresh
     * starts from page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, Notify>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.let { page ->
                page.prevKey?.plus(1) ?: page.nextKey?.minus(1)
            }
        }
    }

}
