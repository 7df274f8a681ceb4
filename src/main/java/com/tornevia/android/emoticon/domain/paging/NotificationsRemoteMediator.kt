/*
 * Mirrors the paged notifications API into the local database, where the paging library reads
 * them. This mediator fetches pages on demand. A RemoteKeys row stored under the notification
 * label records the next page, the end flag and the time of writing. load reads that row to choose
 * a page and rewrites it after each fetch. initialize reads its timestamp to decide whether a
 * refresh is due at start. Prepend is never fetched, so the list only grows forward from page 1.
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
import com.tornevia.android.emoticon.data.model.Notify
import com.tornevia.android.emoticon.data.model.RemoteKeys
import com.tornevia.android.emoticon.domain.RemoteKeysLabel
import com.tornevia.android.emoticon.network.ApiClient

import java.util.concurrent.TimeUnit

@ExperimentalPagingApi
class NotificationsRemoteMediator(
    private val token: String,
    private val apiClient: ApiClient,
    private val database: EmoticonDatabase
) : RemoteMediator<Int, Notify>() {
    internal val emoticonDao: EmoticonDao = database.emoticonDao()
    internal val remoteKeysDao: RemoteKeysDao = database.remoteKeysDao()
    internal val label = RemoteKeysLabel.notificationLabel

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, Notify>
    ): MediatorResult {
        // The stored row is read up front, but only the APPEND branch uses it.
        val remoteKeys = remoteKeysDao.remoteKeysLabel(label)
        val nextPage: Int
        when (loadType) {
            LoadType.REFRESH -> nextPage = 1
            LoadType.PREPEND -> return MediatorResult.Success(endOfPaginationReached = true)
            LoadType.APPEND -> {
                if (remoteKeys?.isEnd == true) {
                    return MediatorResult.Success(endOfPaginationReached = true)
                }
                // A missing row or a null nextKey leaves no page to request, so the load reports
                // the end.
                nextPage = remoteKeys?.nextKey ?: return MediatorResult.Success(endOfPaginationReached = true)
            }
        }

        try {
            val response = apiClient.getNotifications(
                token = token,
                page = nextPage
            )
            // An error carried in the response ends the load without touching the database.
            response.exception?.let {
                return MediatorResult.Error(it)
            }
            val notifications = response.body.items ?: emptyList()
            val paging = response.body.paging
            if (notifications.isEmpty()) {
                // Local rows are wiped only on a refresh where the server reports zero
                // notifications in total. Any other empty page keeps the cached rows and just ends
                // paging.
                if (loadType == LoadType.REFRESH && paging.totals == 0) {
                    remoteKeysDao.deleteRemoteKeysByLabel(label)
                    emoticonDao.clearNotification()
                }
                return MediatorResult.Success(endOfPaginationReached = true)
            }
            // Clearing, writing the keys and inserting run in one transaction, so readers never
            // see an emptied table without its new first page.
            database.withTransaction {
                if (loadType == LoadType.REFRESH) {
                    remoteKeysDao.deleteRemoteKeysByLabel(label)
                    emoticonDao.clearNotification()
                }
                val prevKey = paging.prevPage
                val nextKey = paging.nextPage
                val keys = RemoteKeys(
                    label = label,
                    prevKey = prevKey,
                    nextKey = nextKey,
                    currentKey = paging.currentPage,
                    isEnd = paging.isEnd,
                    pages = paging.pages,
                    totals = paging.totals,
                    pageSize= paging.pageSize,
                    lastUpdated = System.currentTimeMillis()
                )
                remoteKeysDao.insertAll(listOf(keys))
                // skip notifications already deleted locally
                val deletedNotify = emoticonDao.getDeletedNotifyList()
                // An item is kept only when no locally deleted row has its id. For example, with
                // deleted ids 3 and 7, a page of ids 3, 4 and 7 inserts only 4.
                val filteredNotifyList = notifications.filter {
                    !deletedNotify.map { delItem-> delItem.id }.contains(it.id)
                }
                emoticonDao.insertNotification(filteredNotifyList)
            }
            // The end flag comes from the server's paging data, not from the number of items
            // returned.
            return MediatorResult.Success(endOfPaginationReached = paging.isEnd)
        } catch (ex: Exception) {
            return MediatorResult.Error(ex)
        }
    }

    override suspend fun initialize(): InitializeAction {
        // Skip the initial refresh while the stored keys are younger than the cache timeout.
        val cacheTimeout = TimeUnit.MILLISECONDS.convert(1, TimeUnit.HOURS)

        val remoteKeys = remoteKeysDao.remoteKeysLabel(label)
        // For example, keys written 30 minutes ago give 1,800,000 ms, which is under the 3,600,000
        // ms timeout, so the refresh is skipped. A missing row always launches it.
        return if (remoteKeys != null && System.currentTimeMillis() - remoteKeys.lastUpdated < cacheTimeout) {
            InitializeAction.SKIP_INITIAL_REFRESH
        } else {
            InitializeAction.LAUNCH_INITIAL_REFRESH
        }
    }
}
