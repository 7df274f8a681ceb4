/*
 * Mirrors the user's collected emoticons from the API into the Room database behind a Paging 3
 * pager. initialize skips the startup refresh when this label's remote keys are under 30 seconds
 * old. load takes a page number or an early result from getPageKeyData, then fetches that page. In
 * one transaction it stores the page keys, the emoticons and their collected ids, clearing the old
 * ones first on refresh.
 */
package com.tornevia.android.emoticon.domain.paging

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.paging.RemoteMediator.InitializeAction
import androidx.paging.RemoteMediator.MediatorResult
import androidx.room.withTransaction

import com.tornevia.android.emoticon.data.EmoticonDatabase
import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.data.model.RemoteKeys
import com.tornevia.android.emoticon.data.model.UserCollectedEmoticon
import com.tornevia.android.emoticon.domain.RemoteKeysLabel
import com.tornevia.android.emoticon.network.ApiClient

import java.util.concurrent.TimeUnit

@ExperimentalPagingApi
class EmoticonCollectedRemoteMediator(
	private val token: String,
	private val apiClient: ApiClient,
	private val database: EmoticonDatabase
) : RemoteMediator<Int, Emoticon>() {
	private val emoticonDao = database.emoticonDao()
	private val remoteKeysDao = database.remoteKeysDao()
	/**
	 * Remote keys are stored per label, so deletes and lookups here touch only the
	 * collected-emoticon keys.
	 */
	private val label = RemoteKeysLabel.userCollectedEmoticon

	override suspend fun load(loadType: LoadType, state: PagingState<Int, Emoticon>): MediatorResult {
		// getPageKeyData returns either a finished MediatorResult.Success, which is passed
		// straight back, or the Int page to fetch. The cast below relies on this.
		val pageKeyData = getPageKeyData(loadType)
		val page = when (pageKeyData) {
			is MediatorResult.Success -> {
				return pageKeyData
			}
			else -> {
				pageKeyData as Int
			}
		}

		return try {
			val response = apiClient.getEmoticonCollected(token = token, page = page)
			if (response.exception != null) {
				return MediatorResult.Error(response.exception!!)
			}
			val body = response.body
			val data = body.emoticonList ?: emptyList()
			// An empty page ends pagination; an empty refresh also drops the previous keys and
			// collected ids, as nothing is collected any more.
			var endOfPaginationReached = data.isEmpty()
			// No more data, finish pagination
			if (endOfPaginationReached) {
				if (loadType == LoadType.REFRESH) database.withTransaction {
					remoteKeysDao.deleteRemoteKeysByLabel(this@EmoticonCollectedRemoteMediator.label)
					emoticonDao.clearEmoticonsOfUserCollected()
				}
				return MediatorResult.Success(endOfPaginationReached = true)
			}
			val paging = body.paging
			// For a non-empty page, the server's isEnd flag decides whether more pages follow.
			endOfPaginationReached = paging.isEnd
			// Clearing and inserting share one transaction, so readers do not see the cleared
			// table without the new page and its keys.
			database.withTransaction {
				if (loadType == LoadType.REFRESH) {
					remoteKeysDao.deleteRemoteKeysByLabel(this@EmoticonCollectedRemoteMediator.label)
					emoticonDao.clearEmoticonsOfUserCollected()
				}
				// These keys record the current time along with the paging state. The stored
				// nextKey and isEnd drive the next APPEND in getPageKeyData.
				val keys = RemoteKeys(
					this@EmoticonCollectedRemoteMediator.label,
					paging.prevPage,
					paging.nextPage,
					paging.currentPage,
					paging.isEnd,
					paging.pages,
					paging.totals,
					paging.pageSize,
					System.currentTimeMillis()
				)
				remoteKeysDao.insertAll(listOf(keys))
				emoticonDao.insertEmoticons(data)
				// The emoticon rows and the collected-id rows are inserted separately;
				// clearEmoticonsOfUserCollected on refresh removes only the latter set.
				emoticonDao.insertEmoticonsOfUserCollected(
					data.map {
						UserCollectedEmoticon(it.id)
					}
				)
			}
			MediatorResult.Success(endOfPaginationReached)
		} catch (e: Exception) {
			return MediatorResult.Error(e)
		}
	}

	override suspend fun initialize(): InitializeAction {
		// This is 30 seconds in milliseconds, 30000. Keys written 12000 ms ago skip the refresh;
		// keys written 45000 ms ago launch it.
		val cacheTimeout = TimeUnit.MILLISECONDS.convert(30, TimeUnit.SECONDS)
		val remoteKeys = remoteKeysDao.remoteKeysLabel(label)
		return if (remoteKeys != null && (System.currentTimeMillis() - remoteKeys.lastUpdated) < cacheTimeout) {
			InitializeAction.SKIP_INITIAL_REFRESH
		} else {
			// Need to refresh cached data from network; returning LAUNCH_INITIAL_REFRESH here
			// will also block RemoteMediator's APPEND and PREPEND from running until REFRESH
			// succeeds.
			InitializeAction.LAUNCH_INITIAL_REFRESH
		}
	}

	// get page key
	private suspend fun getPageKeyData(loadType: LoadType): Any {
		val remoteKeys = remoteKeysDao.remoteKeysLabel(label)
		return when (loadType) {
			LoadType.REFRESH -> {
				// A refresh always restarts from page 1, and load then replaces the stored keys
				// for this label.
				1
			}
			LoadType.PREPEND -> {
				// PREPEND reports the end at once, so the list grows only by appending after the
				// first page.
				MediatorResult.Success(true)
			}
			LoadType.APPEND -> {
				// A stored isEnd from the last saved page stops further appends without a network
				// call.
				if (remoteKeys?.isEnd == true) {
					return MediatorResult.Success(endOfPaginationReached = true)
				}
				// A missing remote key or a missing next key ends the append.
				remoteKeys?.nextKey ?: return MediatorResult.Success(endOfPaginationReached = true)
			}
		}

	}

}
