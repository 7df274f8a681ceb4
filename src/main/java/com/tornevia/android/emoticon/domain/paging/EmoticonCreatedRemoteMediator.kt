/*
 * Fetches created emoticons page by page through ApiClient with the given token and caches them in
 * the Room database that backs a Paging source. load picks a page number from the load type and
 * this label's stored RemoteKeys row, fetches that page, and in one transaction saves the key row,
 * the emoticons and one EmoticonCreated row per emoticon. A refresh first clears this label's keys
 * and created rows, so the cache restarts at page 1. initialize uses the key row's timestamp to
 * decide whether the first refresh runs at all.
 */
package com.tornevia.android.emoticon.domain.paging

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.room.withTransaction

import com.tornevia.android.emoticon.data.EmoticonDatabase
import com.tornevia.android.emoticon.data.dao.EmoticonDao
import com.tornevia.android.emoticon.data.dao.RemoteKeysDao
import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.data.model.EmoticonCreated
import com.tornevia.android.emoticon.data.model.RemoteKeys
import com.tornevia.android.emoticon.domain.RemoteKeysLabel
import com.tornevia.android.emoticon.network.ApiClient

import java.util.concurrent.TimeUnit

@ExperimentalPagingApi
class EmoticonCreatedRemoteMediator(
    private val token: String,
    private val apiClient: ApiClient,
    private val database: EmoticonDatabase
) : RemoteMediator<Int, Emoticon>() {

    private val emoticonDao: EmoticonDao = database.emoticonDao()

    private val remoteKeysDao: RemoteKeysDao = database.remoteKeysDao()

    /**
     * This label selects the one RemoteKeys row that both load and initialize read, and that load
     * replaces.
     */
    val label = RemoteKeysLabel.emoticonCreatedLabel

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, Emoticon>
    ): MediatorResult {
        // The keys are read before the when so that APPEND can use their isEnd flag and nextKey.
        val storedKeys = remoteKeysDao.remoteKeysLabel(label)
        val page = when (loadType) {
            LoadType.REFRESH -> 1
            // Rows are only ever added after page 1, so nothing lies before the first page and
            // PREPEND ends at once.
            LoadType.PREPEND -> return MediatorResult.Success(true)
            LoadType.APPEND -> {
                if (storedKeys?.isEnd == true) return MediatorResult.Success(true)
                // A stored nextKey becomes the page to fetch, so nextKey 3 fetches page 3; a
                // missing nextKey ends paging.
                storedKeys?.nextKey ?: return MediatorResult.Success(true)
            }
        }

        try {
            val response = apiClient.getEmoticonCreated(
                token = token,
                page
            )
            // The client reports a failure through this field instead of throwing, so it is turned
            // into an Error here.
            if (response.exception != null) return MediatorResult.Error(response.exception!!)
            val apiResponse = response.body
            val items = apiResponse.emoticonList ?: listOf()
            // An empty page ends paging; an empty refresh also drops the previous rows and keys.
            if (items.isEmpty()) {
                if (loadType == LoadType.REFRESH) database.withTransaction {
                    remoteKeysDao.deleteRemoteKeysByLabel(label)
                    emoticonDao.clearEmoticonCreated()
                }
                return MediatorResult.Success(true)
            }

            val paging = apiResponse.paging
            val endOfPaginationReached = paging.isEnd

            // Clearing and inserting share one transaction, so readers never see the old rows
            // deleted without the new ones in place.
            database.withTransaction {
                if (loadType == LoadType.REFRESH) {
                    remoteKeysDao.deleteRemoteKeysByLabel(label)
                    emoticonDao.clearEmoticonCreated()
                }

                // lastUpdated records the time that initialize compares against its one-hour
                // limit.
                val remoteKeys = RemoteKeys(
                    label = label,
                    prevKey = paging.prevPage,
                    nextKey = paging.nextPage,
                    currentKey = paging.currentPage,
                    isEnd = paging.isEnd,
                    pages = paging.pages,
                    totals = paging.totals,
                    pageSize = paging.pageSize,
                    lastUpdated = System.currentTimeMillis()
                )
                remoteKeysDao.insertAll(listOf(remoteKeys))
                emoticonDao.insertEmoticons(items)
                emoticonDao.insertEmoticonCreated(items.map {
                    EmoticonCreated(0L, it.id)
                })
            }
            return MediatorResult.Success(
                endOfPaginationReached = endOfPaginationReached
            )
        } catch (e: Exception) {
            // Any failure becomes an Error result rather than escaping load().
            return MediatorResult.Error(e)
        }
    }

    // Skips the initial refresh while the cached keys are less than an hour old.
    override suspend fun initialize(): InitializeAction {
        // This is 3,600,000 ms. Keys updated 30 minutes ago give 1,800,000, which is under the
        // limit, so the refresh is skipped.
        val cacheTimeout = TimeUnit.MILLISECONDS.convert(1, TimeUnit.HOURS)
        val remoteKeys = remoteKeysDao.remoteKeysLabel(label)
        return if (remoteKeys != null &&
            (System.currentTimeMillis() - remoteKeys.lastUpdated) < cacheTimeout
        ) {
            InitializeAction.SKIP_INITIAL_REFRESH
        } else {
            InitializeAction.LAUNCH_INITIAL_REFRESH
        }
    }
}
