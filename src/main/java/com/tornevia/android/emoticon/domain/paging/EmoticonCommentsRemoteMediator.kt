/*
 * Fetches one emoticon's comments from the API page by page and caches them in Room, together with
 * one remote-keys row stored under a label derived from the emoticon id. `load` picks the page
 * from the load type and that row, calls the API, then writes the comments and a fresh keys row in
 * one transaction. `initialize` reads the same row's `lastUpdated` to decide whether the first
 * refresh runs. An APPEND relies on the row that an earlier load wrote.
 */
package com.tornevia.android.emoticon.domain.paging

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.room.withTransaction

import com.tornevia.android.emoticon.data.EmoticonDatabase
import com.tornevia.android.emoticon.data.model.EmoticonComment
import com.tornevia.android.emoticon.data.model.RemoteKeys
import com.tornevia.android.emoticon.domain.ListOrder
import com.tornevia.android.emoticon.domain.RemoteKeysLabel
import com.tornevia.android.emoticon.network.ApiClient

import java.util.concurrent.TimeUnit

/**
 * A [RemoteMediator] that fetches the comments of an emoticon from the network and stores
 * them, together with their remote keys, in the database. Prepending is not supported.
 *
 * As RemoteMediator is an experimental API, an opt-in is needed.
 */
@ExperimentalPagingApi
class EmoticonCommentsRemoteMediator(
    private val token: String,
    private val emoticonId: Long,
    private val order: ListOrder,
    private val apiClient: ApiClient,
    private val database: EmoticonDatabase
) : RemoteMediator<Int, EmoticonComment>() {

    private val emoticonDao = database.emoticonDao()
    private val remoteKeysDao = database.remoteKeysDao()
    /**
     * Every remote-keys read, write and delete in this mediator uses this label, so the paging
     * state is kept per emoticon.
     */
    private val label = RemoteKeysLabel.getEmoticonCommentsLabel(emoticonId)

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, EmoticonComment>
    ): MediatorResult {
        // With no stored row, an APPEND has no page to ask for and reports the end instead of
        // starting over.
        val remoteKeys = remoteKeysDao.remoteKeysLabel(label)
        val page = when (loadType) {
            LoadType.REFRESH -> 1
            LoadType.PREPEND -> return MediatorResult.Success(endOfPaginationReached = true)
            LoadType.APPEND -> {
                if (remoteKeys?.isEnd == true) return MediatorResult.Success(true)
                // For example, a stored `nextKey` of 3 requests page 3; a null `nextKey` ends
                // paging.
                remoteKeys?.nextKey ?: return MediatorResult.Success(true)
            }
        }
        try {
            val apiResponse = apiClient.getEmoticonComments(token, emoticonId, order.type, page)
            // API failures come back as an error result rather than being thrown; exceptions
            // raised later, such as from the database, are turned into errors by the catch below.
            apiResponse.exception?.let { return MediatorResult.Error(it) }
            val comments = apiResponse.body!!.comments ?: listOf()
            // An empty page ends paging; on REFRESH the emoticon has no comments left, so the
            // cached ones and their keys go.
            if (comments.isEmpty()) {
                // Inside a transaction, so observers never see the keys deleted while the comments
                // remain.
                if (loadType == LoadType.REFRESH) database.withTransaction {
                    remoteKeysDao.deleteRemoteKeysByLabel(label)
                    emoticonDao.clearEmoticonComments(emoticonId)
                }
                return MediatorResult.Success(endOfPaginationReached = true)
            }
            val paging = apiResponse.body!!.paging
            val endOfPaginationReached = paging.isEnd
            // The clear and the insert share one transaction, so a REFRESH swaps the whole cached
            // list for page one in a single step.
            database.withTransaction {
                if (loadType == LoadType.REFRESH) {
                    remoteKeysDao.deleteRemoteKeysByLabel(label)
                    emoticonDao.clearEmoticonComments(emoticonId)
                }
                // This row's `nextKey` becomes the page of the next APPEND, and `lastUpdated`
                // feeds `initialize`.
                remoteKeysDao.insertAll(
                    listOf(
                        RemoteKeys(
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
                    )
                )
                emoticonDao.insertEmoticonComments(comments)
            }
            // The end is taken from the server's `isEnd` flag, not from the page size.
            return MediatorResult.Success(endOfPaginationReached)
        } catch (ex: Exception) {
            return MediatorResult.Error(ex)
        }
    }

    override suspend fun initialize(): InitializeAction {
        // 0 ms: cached rows keep no order, so each new order (Popular/Latest) refreshes from the server.
        val cacheTimeout = TimeUnit.SECONDS.convert(30, TimeUnit.MILLISECONDS)
        val remoteKeys = remoteKeysDao.remoteKeysLabel(label)
        return if (remoteKeys != null) {
            // The elapsed time is in milliseconds, and `cacheTimeout` is 0 (30 ms truncates to 0
            // seconds). The skip branch is therefore taken only if the clock has moved backwards.
            if ((System.currentTimeMillis() - remoteKeys.lastUpdated) < cacheTimeout) {
                InitializeAction.SKIP_INITIAL_REFRESH
            } else {
                InitializeAction.LAUNCH_INITIAL_REFRESH
            }
        } else {
            InitializeAction.LAUNCH_INITIAL_REFRESH
        }
    }
}
