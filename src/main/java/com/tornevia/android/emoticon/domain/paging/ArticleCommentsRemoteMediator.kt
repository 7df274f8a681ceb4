/*
 * Keeps one article's comments in the Room cache in step with the server, in the chosen order, for
 * a pager that reads from the database. A RemoteKeys row, stored under a label derived from the
 * article id, records where the last fetch stopped. initialize decides from that row's timestamp
 * whether to refresh, and APPEND reads its next page. Each successful fetch replaces the row in
 * the same transaction as the comment inserts. A refresh wipes the article's cached comments and
 * keys before it writes page 1.
 */
package com.tornevia.android.emoticon.domain.paging

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.room.withTransaction

import com.tornevia.android.emoticon.data.EmoticonDatabase
import com.tornevia.android.emoticon.data.model.ArticleComment
import com.tornevia.android.emoticon.data.model.RemoteKeys
import com.tornevia.android.emoticon.domain.ListOrder
import com.tornevia.android.emoticon.domain.RemoteKeysLabel
import com.tornevia.android.emoticon.network.ApiClient

import java.util.concurrent.TimeUnit

@ExperimentalPagingApi
class ArticleCommentsRemoteMediator(
    private val token: String,
    private val id: Long,
    private val order: ListOrder,
    private val apiClient: ApiClient,
    private val database: EmoticonDatabase
) : RemoteMediator<Int, ArticleComment>() {
    private val emoticonDao = database.emoticonDao()
    private val remoteKeysDao = database.remoteKeysDao()
    private val label = RemoteKeysLabel.getArticleCommentsLabel(id)

    override suspend fun initialize(): InitializeAction {
        // 0 ms: cached rows keep no order, so each new order (Popular/Latest) refreshes from the server.
        val cacheTimeOut = TimeUnit.SECONDS.convert(30, TimeUnit.MILLISECONDS)
        // With no keys row yet, nothing is cached for this article, so a refresh is required.
        return remoteKeysDao.remoteKeysLabel(label)?.let{
            if ((System.currentTimeMillis() - it.lastUpdated) < cacheTimeOut){
                InitializeAction.SKIP_INITIAL_REFRESH
            } else {
                InitializeAction.LAUNCH_INITIAL_REFRESH
            }
        }?: InitializeAction.LAUNCH_INITIAL_REFRESH
    }

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, ArticleComment>
    ): MediatorResult {
        val remoteKeys = remoteKeysDao.remoteKeysLabel(label)
        // REFRESH always restarts at page 1. PREPEND ends immediately because pages are only added
        // at the end. APPEND continues from the stored nextKey and stops when the last fetch was
        // flagged as the end or left no next page.
        val loadKey = when (loadType) {
            LoadType.REFRESH -> 1
            LoadType.PREPEND -> return MediatorResult.Success(endOfPaginationReached = true)
            LoadType.APPEND -> {
                if (remoteKeys?.isEnd == true){
                    return MediatorResult.Success(endOfPaginationReached = true)
                }
                remoteKeys?.nextKey?: return MediatorResult.Success(endOfPaginationReached = true)
            }
        }
        try {
            val response = apiClient.getArticleComments(token, id, order.type, loadKey)
            // A failure reported inside the response becomes an error result instead of a thrown
            // exception.
            if (response.exception != null) return MediatorResult.Error(response.exception!!)
            val comments = response.body!!.comments?: emptyList()
            // An empty page ends pagination; an empty refresh also drops the cached rows and keys,
            // as the article has no comments left.
            if (comments.isEmpty()) {
                if (loadType == LoadType.REFRESH) database.withTransaction {
                    remoteKeysDao.deleteRemoteKeysByLabel(label)
                    emoticonDao.clearArticleComments(articleId = id)
                }
                return MediatorResult.Success(endOfPaginationReached = true)
            }
            val paging = response.body.paging
            val isEnd = paging.isEnd
            // Clearing and inserting in one transaction keeps the pager from seeing an empty or
            // half-written list during a refresh. It also keeps the stored keys matching the
            // stored rows.
            database.withTransaction {
                if (loadType == LoadType.REFRESH){
                    remoteKeysDao.deleteRemoteKeysByLabel(label)
                    emoticonDao.clearArticleComments(articleId = id)
                }
                val prevKey = paging.prevPage
                val nextKey = paging.nextPage
                val currentPage = paging.currentPage
                val totals = paging.totals
                val pages = paging.pages
                val pageSize = paging.pageSize
                val keys = RemoteKeys(
                    label = label,
                    prevKey = prevKey,
                    nextKey = nextKey,
                    currentKey = currentPage,
                    isEnd = isEnd,
                    pages = pages,
                    totals = totals,
                    pageSize = pageSize,
                    lastUpdated = System.currentTimeMillis()
                )
                // The lastUpdated value stamped here is what initialize compares against the next
                // time the pager starts.
                remoteKeysDao.insertAll(remoteKey = listOf(keys))
                emoticonDao.insertArticleComments(items = comments)
            }
            return MediatorResult.Success(endOfPaginationReached = isEnd)
        } catch (exception: Exception) {
            return MediatorResult.Error(exception)
        }
    }

}
