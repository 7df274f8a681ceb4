/*
 * Keeps the Room tag table filled from the API page by page, recording progress in one RemoteKeys
 * row under the tag-list label. That row's nextKey and isEnd steer APPEND, its lastUpdated lets
 * initialize skip the startup refresh, and a refresh clears tags and keys before storing page 1 in
 * one transaction.
 */
package com.tornevia.android.emoticon.domain.paging

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.room.withTransaction

import com.tornevia.android.emoticon.data.EmoticonDatabase
import com.tornevia.android.emoticon.data.model.RemoteKeys
import com.tornevia.android.emoticon.data.model.Tag
import com.tornevia.android.emoticon.domain.RemoteKeysLabel
import com.tornevia.android.emoticon.network.ApiClient

import java.util.concurrent.TimeUnit

@ExperimentalPagingApi
class TagListRemoteMediator(
    private val token: String,
    private val apiClient: ApiClient,
    private val database: EmoticonDatabase
) : RemoteMediator<Int, Tag>() {

    private val emoticonDao = database.emoticonDao()
    private val remoteKeysDao = database.remoteKeysDao()
    private val label: String = RemoteKeysLabel.tagListLabel

    override suspend fun load(loadType: LoadType, state: PagingState<Int, Tag>): MediatorResult {
        val keys = remoteKeysDao.remoteKeysLabel(label)
        val pageIndex: Int = when (loadType) {
            LoadType.REFRESH -> { 1 }
            // Pages only extend forward, so prepend is reported as finished at once.
            LoadType.PREPEND -> { return MediatorResult.Success(true) }
            LoadType.APPEND -> {
                if (keys != null && keys.isEnd) {
                    return MediatorResult.Success(true)
                } else {
                    // A missing key row or a null nextKey also ends appending.
                    keys?.nextKey ?: return MediatorResult.Success(true)
                }
            }
        }
        return try {
            val response = apiClient.getTagList(token, pageIndex)
            if (response.exception != null) {
                return MediatorResult.Error(response.exception)
            }
            val data = response.body.tagList ?: emptyList()
            // An empty page ends paging without touching the database, so an empty refresh keeps
            // the previously cached tags.
            if (data.isEmpty()) return MediatorResult.Success(true)
            val isEnd = response.body.paging.isEnd
            // Deletes and inserts run in one transaction so readers never see an emptied table
            // between them.
            database.withTransaction {
                if (loadType == LoadType.REFRESH) {
                    remoteKeysDao.deleteRemoteKeysByLabel(label)
                    emoticonDao.deleteAllTags()
                }
                val remoteKey = RemoteKeys(
                    label = label,
                    prevKey = response.body.paging.prevPage,
                    nextKey = response.body.paging.nextPage,
                    currentKey = response.body.paging.currentPage,
                    isEnd = response.body.paging.isEnd,
                    pages = response.body.paging.pages,
                    totals = response.body.paging.totals,
                    pageSize = response.body.paging.pageSize,
                    lastUpdated = System.currentTimeMillis()
                )
                remoteKeysDao.insertAll(listOf(remoteKey))
                emoticonDao.insertTags(data)
            }
            // Reporting isEnd lets Paging stop asking for APPEND after the last page.
            MediatorResult.Success(isEnd)
        } catch (e: Exception) {
            MediatorResult.Error(e)
        }
    }

    override suspend fun initialize(): InitializeAction {
        // Cached tags stay valid for two hours
        val cacheTimeout = TimeUnit.MILLISECONDS.convert(2, TimeUnit.HOURS)
        val remoteKeys = remoteKeysDao.remoteKeysLabel(label)
        // For example, keys written 90 minutes ago give 5,400,000 ms, under the 7,200,000 ms
        // limit, so the refresh is skipped; with no key row, a refresh is launched.
        return if (remoteKeys != null && (System.currentTimeMillis() - remoteKeys.lastUpdated) < cacheTimeout)
            InitializeAction.SKIP_INITIAL_REFRESH
        else InitializeAction.LAUNCH_INITIAL_REFRESH
    }
}
