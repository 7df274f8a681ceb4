/*
 * Loads the user's collected emoticons straight from the API, page by page, for Paging 3. Keys
 * move only forward, and a failed response becomes an Error carrying its exception.
 */
package com.tornevia.android.emoticon.domain.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.network.ApiClient

class EmoticonCollectedPagingSource(
	private val apiClient: ApiClient,
	private val token: String
) : PagingSource<Int, Emoticon>() {

	override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Emoticon> {
		val page = params.key ?: 1
		val response = apiClient.getEmoticonCollected(token = token, page = page)
		return if (!response.failed && response.isSuccessful) {
			val body = response.body
			val data = body.emoticonList ?: listOf()
			val nextPage = body.paging.nextPage
			// A nextPage that repeats currentPage, or is 1 or less, is read as the last page.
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

	override fun getRefreshKey(state: PagingState<Int, Emoticon>): Int? {
		val anchorPosition = state.anchorPosition ?: return null
		val page = state.closestPageToPosition(anchorPosition) ?: return null
		// prevKey is null on every page, so the refresh key is nextKey minus one, or null on the
		// last page.
		return page.prevKey?.plus(1) ?: page.nextKey?.minus(1)
	}
}
