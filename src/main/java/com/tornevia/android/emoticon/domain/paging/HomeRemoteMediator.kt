/*
 * Fills the Room cache for the home emoticon list in one order from the paged home API, so a
 * Room-backed paging source can read that cache. Each load picks a page number from the stored
 * remote keys for this order's label, fetches that page and writes it in one transaction. The
 * transaction saves the paging metadata, the emoticons, and for Popular or Latest a matching order
 * row per emoticon. A refresh first clears that label's keys and that order's rows. The key row's
 * lastUpdated time also decides whether initialize skips the initial refresh.
 */
package com.tornevia.android.emoticon.domain.paging

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.room.withTransaction
import com.tornevia.android.emoticon.data.EmoticonDatabase
import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.data.model.LatestEmoticon
import com.tornevia.android.emoticon.data.model.PopularEmoticon
import com.tornevia.android.emoticon.data.model.RemoteKeys
import com.tornevia.android.emoticon.domain.ListOrder
import com.tornevia.android.emoticon.domain.RemoteKeysLabel
import com.tornevia.android.emoticon.network.ApiClient
import java.util.concurrent.TimeUnit

@ExperimentalPagingApi
class HomeRemoteMediator(
    private val token: String,
    val order: ListOrder,
    private val apiClient: ApiClient,
    private val database: EmoticonDatabase
) : RemoteMediator<Int, Emoticon>() {

    val emoticonDao = database.emoticonDao()
    val remoteKeysDao = database.remoteKeysDao()
    /**
     * Keys are stored per label, so each ListOrder keeps its own next page and end flag.
     */
    val label = RemoteKeysLabel.getHomeLabel(order)

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, Emoticon>
    ): MediatorResult {
        val remoteKeys = remoteKeysDao.remoteKeysLabel(label)
        return try {
            // REFRESH restarts at page 1. PREPEND never fetches, because pages are only added at
            // the end. APPEND stops when the stored keys say the end was reached or when no key
            // row or next page exists.
            val loadKey = when (loadType) {
                LoadType.REFRESH -> 1
                LoadType.PREPEND -> return MediatorResult.Success(endOfPaginationReached = true)
                LoadType.APPEND -> {
                    if (remoteKeys?.isEnd == true) {
                        return MediatorResult.Success(endOfPaginationReached = true)
                    }
                    remoteKeys?.nextKey ?: return MediatorResult.Success(endOfPaginationReached = true)
                }
            }
            val simpleResponse = apiClient.getHomeEmoticons(token, order.type, loadKey)
            val exception = simpleResponse.exception
            // An error carried in the response is reported as a paging error, and the cache stays
            // as it was.
            if (exception != null) return MediatorResult.Error(exception)
            val emoticonList = simpleResponse.body.emoticonList ?: emptyList()
            // An empty page ends paging before the transaction, so even on REFRESH the previous
            // rows are left in place.
            if (emoticonList.isEmpty()) return MediatorResult.Success(endOfPaginationReached = true)
            val paging = simpleResponse.body.paging
            val endOfPaginationReached = paging.isEnd

            // The clear and the inserts run as one Room transaction, so observers never see a
            // half-cleared or half-written list.
            database.withTransaction {
                if (loadType == LoadType.REFRESH) {
                    // Only this label's key row and this order's rows are removed. The emoticon
                    // rows stay and may be shared with the other order.
                    remoteKeysDao.deleteRemoteKeysByLabel(label)
                    when (order) {
                        ListOrder.Popular -> emoticonDao.clearPopularEmoticons()
                        ListOrder.Latest -> emoticonDao.clearLatestEmoticons()
                        else -> { }
                    }
                }
                val prevKey = paging.prevPage
                val nextKey = paging.nextPage
                val currentPage = paging.currentPage
                val isEnd = paging.isEnd
                val pages = paging.pages
                val totals = paging.totals
                val pageSize = paging.pageSize
                val lastUpdated = System.currentTimeMillis()
                // Stores the server's paging metadata for the label. APPEND reads nextKey and
                // isEnd back on its next call.
                val keys = RemoteKeys(
                    label = label,
                    prevKey = prevKey,
                    nextKey = nextKey,
                    currentKey = currentPage,
                    isEnd = isEnd,
                    pages = pages,
                    totals = totals,
                    pageSize = pageSize,
                    lastUpdated = lastUpdated
                )
                remoteKeysDao.insertAll(listOf(keys))
                emoticonDao.insertEmoticons(emoticonList)
                when (order) {
                    ListOrder.Popular -> {
                        // The order rows follow the response order and point at emoticons by id.
                        emoticonDao.insertPopularEmoticons(emoticonList.map { PopularEmoticon(0L, it.id) })
                    }
                    ListOrder.Latest -> {
                        emoticonDao.insertLatestEmoticons(emoticonList.map { LatestEmoticon(0L, it.id) })
                    }
                    else -> { }
                }
            }
            MediatorResult.Success(endOfPaginationReached = endOfPaginationReached)
        } catch (e: Exception) {
            MediatorResult.Error(e)
        }
    }

    /**
     * For example, keys saved 30 minutes ago give 1,800,000 ms, which is below 3,600,000 ms, so
     * the refresh is skipped. When there is no key row, or the age is two hours, a refresh is
     * launched.
     */
    override suspend fun initialize(): InitializeAction {
        // Cached pages younger than one hour skip the initial refresh
        val cacheTimeout = TimeUnit.MILLISECONDS.convert(1, TimeUnit.HOURS)
        val remoteKeys = remoteKeysDao.remoteKeysLabel(label)
        return if (remoteKeys != null && System.currentTimeMillis()-remoteKeys.lastUpdated < cacheTimeout) InitializeAction.SKIP_INITIAL_REFRESH
        else InitializeAction.LAUNCH_INITIAL_REFRESH
    }
}
