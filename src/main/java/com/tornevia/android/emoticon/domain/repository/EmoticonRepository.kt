/*
 * Gives screens paged lists and one-shot calls by combining the network ApiClient with the Room
 * EmoticonDatabase. Paged lists come in two kinds. A Pager with a RemoteMediator writes network
 * pages into Room, and a DAO query serves the rows. A Pager over a PagingSource reads straight
 * from the network and caches nothing. Write calls send the current token and, on success, copy
 * the returned counts or flags into cached rows so that Room-backed lists re-emit. Some suspend
 * calls switch to the injected background dispatcher, while the rest run in the caller's context.
 */
package com.tornevia.android.emoticon.domain.repository

import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.map
import androidx.room.withTransaction

import com.tornevia.android.emoticon.data.EmoticonDatabase
import com.tornevia.android.emoticon.data.model.ArticleComment
import com.tornevia.android.emoticon.data.model.DeletedNotify
import com.tornevia.android.emoticon.data.model.Draft
import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.data.model.EmoticonComment
import com.tornevia.android.emoticon.data.model.RemoteKeys
import com.tornevia.android.emoticon.data.model.Tag
import com.tornevia.android.emoticon.domain.AccountArticleCategory
import com.tornevia.android.emoticon.domain.ListOrder
import com.tornevia.android.emoticon.domain.model.CommentHost
import com.tornevia.android.emoticon.domain.model.UiComment
import com.tornevia.android.emoticon.domain.paging.AccountArticlesPagingSource
import com.tornevia.android.emoticon.domain.paging.ArticleCommentsRemoteMediator
import com.tornevia.android.emoticon.domain.paging.CommunityArticlesPagingSource
import com.tornevia.android.emoticon.domain.paging.EmoticonCollectedRemoteMediator
import com.tornevia.android.emoticon.domain.paging.EmoticonCommentsRemoteMediator
import com.tornevia.android.emoticon.domain.paging.EmoticonCreatedRemoteMediator
import com.tornevia.android.emoticon.domain.paging.HomeRemoteMediator
import com.tornevia.android.emoticon.domain.paging.NotificationsRemoteMediator
import com.tornevia.android.emoticon.domain.paging.SearchArticlesPagingSource
import com.tornevia.android.emoticon.domain.paging.SearchEmoticonsPagingSource
import com.tornevia.android.emoticon.domain.paging.TagEmoticonsPagingSource
import com.tornevia.android.emoticon.domain.paging.TagListRemoteMediator
import com.tornevia.android.emoticon.domain.paging.UserArticlesPagingSource
import com.tornevia.android.emoticon.network.ApiClient
import com.tornevia.android.emoticon.network.SimpleResponse
import com.tornevia.android.emoticon.network.request.CreateEmoticonRequest
import com.tornevia.android.emoticon.network.request.DeleteEmoticonRequest
import com.tornevia.android.emoticon.network.request.PostArticleCommentRequest
import com.tornevia.android.emoticon.network.request.PostEmoticonCommentRequest
import com.tornevia.android.emoticon.network.request.ReportRequest
import com.tornevia.android.emoticon.network.response.GetCollectEmoticonResponse
import com.tornevia.android.emoticon.network.response.GetLikeCommentResponse
import com.tornevia.android.emoticon.network.response.GetUserInfoResponse

import java.io.File

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class EmoticonRepository(
    internal val apiClient: ApiClient,
    private val backgroundDispatcher: CoroutineDispatcher,
    private val database: EmoticonDatabase,
    private val userPreferencesRepository: UserPreferencesRepository
) {
    /**
     * With prefetchDistance 40 and pageSize 20, a new load starts once the visible item is within
     * two pages of a loaded edge. Placeholders are off, so the list size equals the number of
     * items loaded so far.
     */
    private val pageConfig = PagingConfig(pageSize = 20, prefetchDistance = 40, enablePlaceholders = false)
    /**
     * Read from preferences on each access, but every Pager below passes it to its mediator or
     * source at build time. A flow built before a token change keeps sending the old token.
     */
    internal val token: String get() = userPreferencesRepository.getToken()
    /**
     * Created on first use rather than at construction. Internal, so other code in the module uses
     * the same DAO instance.
     */
    internal val emoticonDao by lazy { database.emoticonDao() }
    private val remoteKeysDao by lazy { database.remoteKeysDao() }

    //comment label flow
    fun getCommentLabelFlow(label: String): Flow<RemoteKeys?> {
        // Passes through the DAO flow of the RemoteKeys row stored under this label. Values are
        // nullable because the query may match no row.
        return remoteKeysDao.getCommentLabelDistinctUntilChanged(label)
    }

    // emoticon related
    @ExperimentalPagingApi
    fun getEmoticonsByOrder(order: ListOrder): Flow<PagingData<Emoticon>> = Pager(
        config = pageConfig,
        remoteMediator = HomeRemoteMediator(
            token = token,
            order = order,
            apiClient = apiClient,
            database = database
        ),
        pagingSourceFactory = { emoticonDao.getEmoticonsByOrder(order) }
    ).flow
    /**
     * Not cached and not moved to the background dispatcher. The caller receives the raw response.
     */
    suspend fun getEmoticonDetail(id: Long) = apiClient.getEmoticonDetail(token, id)
    suspend fun collectEmoticon(emoticonId: Long): SimpleResponse<GetCollectEmoticonResponse> = withContext(
        backgroundDispatcher){
        // apply returns the API response itself, so the caller sees the server result even after
        // the local update.
        apiClient.collectEmoticon(token, emoticonId).apply {
            if (isSuccessful) {
                // data!! assumes every successful response carries a body. The server's count and
                // flag overwrite the cached row, so Room-backed emoticon lists show the new state
                // without a refetch.
                emoticonDao.updateEmoticonCollectData(
                    id = emoticonId,
                    collectCount = data!!.collectedCount,
                    isCollect = data.isCollect
                )
            }
        }
    }

    //COMMENTS RELATED
    @ExperimentalPagingApi
    fun getEmoticonComments(emoticonId: Long, order: ListOrder): Flow<PagingData<UiComment>> = Pager(
        config = pageConfig,
        remoteMediator = EmoticonCommentsRemoteMediator(
            token = token,
            emoticonId = emoticonId,
            order = order,
            apiClient = apiClient,
            database = database
        ),
        pagingSourceFactory = {
            emoticonDao.getEmoticonComments(emoticonId)
        }
    ).flow.let(::EmoticonCommentsMapFlow)

    /**
     * The mediator stores pages of comments for this article in Room. The factory builds a fresh
     * DAO source after each invalidation. The resulting flow is then passed through
     * ArticleCommentsMapFlow to become UiComment items.
     */
    @ExperimentalPagingApi
    fun getArticleComments(articleId: Long, order: ListOrder): Flow<PagingData<UiComment>> = Pager(
        config = pageConfig,
        remoteMediator = ArticleCommentsRemoteMediator(
            token = token,
            id = articleId,
            order = order,
            apiClient = apiClient,
            database = database
        ),
        pagingSourceFactory = {
            emoticonDao.getArticleComments(articleId)
        }
    ).flow.let(::ArticleCommentsMapFlow)

    /**
     * The server decides the new like state. If it answers with count 5 and isLike true, the
     * cached comment row becomes 5 and true whatever it held before.
     */
    suspend fun likeEmoticonComment(id: Long): SimpleResponse<GetLikeCommentResponse> = withContext(backgroundDispatcher){
        apiClient.likeEmoticonComment(token, id).apply {
            if (isSuccessful){
                emoticonDao.updateEmoticonCommentLikeState(
                    cid = id,
                    likeCount = data!!.count,
                    isLike = data.isLike
                )
            }
        }
    }

    /**
     * Same flow as likeEmoticonComment, but it updates the article-comment table instead.
     */
    suspend fun likeArticleComment(commentId: Long): SimpleResponse<GetLikeCommentResponse> = withContext(backgroundDispatcher){
        apiClient.likeArticleComment(token, commentId).apply {
            if (isSuccessful){
                emoticonDao.updateArticleCommentLikeState(
                    cid = commentId,
                    likeCount = data!!.count,
                    isLike = data.isLike
                )
            }
        }
    }

    /**
     * The posted comment is read from body, whereas the like calls read data.
     */
    suspend fun postEmoticonComment(body: PostEmoticonCommentRequest): SimpleResponse<EmoticonComment> = withContext(backgroundDispatcher){
        apiClient.postEmoticonComment(
            token = token,
            body = body
        ).also {
            if (it.isSuccessful){
                // Inserting the single returned comment invalidates the Room paging source, so the
                // new comment appears in the comment list from getEmoticonComments.
                emoticonDao.insertEmoticonComments(listOf(it.body))
            }
        }
    }

    suspend fun postArticleComment(body: PostArticleCommentRequest): SimpleResponse<ArticleComment> =
        withContext(backgroundDispatcher) {
            apiClient.postArticleComment(
                token = token,
                body = body
            ).also {
                // A failed post leaves the cache untouched. The caller must inspect the returned
                // response to find out.
                if (it.isSuccessful) {
                    emoticonDao.insertArticleComments(listOf(it.body))
                }
            }
        }

    /**
     * The cached comment row is removed only after the server confirms the delete.
     */
    suspend fun deleteComment(host: CommentHost, commentId: Long): SimpleResponse<Any> =
        withContext(backgroundDispatcher){
            // Runs performDeleteComment on the background dispatcher and returns its response
            // unchanged.
            performDeleteComment(host, commentId)
        }

    suspend fun reportResource(targetId: Long, targetType: Int, reportType: Int, reason: String): SimpleResponse<Any> =
        withContext(backgroundDispatcher){
            // The report is only sent to the server. Nothing local changes.
            apiClient.reportResource(token, ReportRequest(targetId, targetType, reportType, reason))
        }


    //USER RELATED
    suspend fun getUserInfo(uid: Long): SimpleResponse<GetUserInfoResponse> = withContext(backgroundDispatcher){
        apiClient.getUserInfo(token, uid).also {
            if (it.isSuccessful) {
                // The writes in cacheUserInfo run inside one Room transaction, so they
                // all land or none do.
                database.withTransaction {
                    cacheUserInfo(
                        uid = uid,
                        result = it
                    )
                }
            }
        }
    }

    /**
     * Has no remote mediator, so it lists only the emoticons for this uid that are already in
     * Room. Nothing here fetches them.
     */
    fun getUserEmoticons(uid: Long): Flow<PagingData<Emoticon>> =
        Pager(
            config = pageConfig,
            pagingSourceFactory = {
                emoticonDao.getUserEmoticons(uid)
            }
        ).flow


    //RANK RELATED
    suspend fun getRankCreator() = withContext(backgroundDispatcher){
        // Moved to the background dispatcher, unlike fetchRankWeekly just below, which runs in the
        // caller's context.
        apiClient.getRankCreator(token)
    }

    suspend fun fetchRankWeekly() = apiClient.getRankWeekly(token)


    //ARTICLE RELATED
    fun getUserArticles(uid: Long) =
        Pager(
            config = pageConfig,
            pagingSourceFactory = {
                UserArticlesPagingSource(apiClient, token, uid)
            }
        ).flow

    /**
     * Network-only paging. Each refresh creates a new source, and no page is kept after the flow
     * is collected.
     */
    fun getCommunityArticles() =
        Pager(
            config = pageConfig,
            pagingSourceFactory = {
                CommunityArticlesPagingSource(apiClient, token)
            }
        ).flow


    //SEARCH RELATED
    @ExperimentalPagingApi
    fun getAllTags(): Flow<PagingData<Tag>> = Pager(
        config = pageConfig,
        remoteMediator = TagListRemoteMediator(
            token, apiClient, database
        ),
        pagingSourceFactory = { emoticonDao.getAllTags() }
    ).flow

    /**
     * The tag and order are fixed for the life of this flow. A different filter needs a new call.
     */
    fun getEmoticonsByTag(tag: String, order: ListOrder) =
        Pager(
            config = pageConfig,
            pagingSourceFactory = {
                TagEmoticonsPagingSource(
                    apiClient, token, tag, order
                )
            }
        ).flow

    /**
     * Each invalidation builds a fresh source for the same query.
     */
    fun searchArticles(query: String) =
        Pager(
            config = pageConfig,
            pagingSourceFactory = {
                SearchArticlesPagingSource(
                    apiClient, token, query
                )
            }
        ).flow

    fun searchEmoticons(query: String) =
        Pager(
            config = pageConfig,
            pagingSourceFactory = {
                SearchEmoticonsPagingSource(
                    apiClient, token, query
                )
            }
        ).flow

    /**
     * Only the server is told. No cached user row is updated here.
     */
    suspend fun resetAvatar(url: String) = apiClient.resetAvatar(token, url)
    suspend fun uploadImage(file: File) = apiClient.uploadImage(token, file)


    //ACCOUNT RELATED
    @ExperimentalPagingApi
    fun getEmoticonCreated() = Pager(
        config = pageConfig,
        remoteMediator = EmoticonCreatedRemoteMediator(token, apiClient, database),
        pagingSourceFactory = { emoticonDao.getCreatedEmoticons() }
    ).flow

    /**
     * The mediator fills Room, and the DAO query that selects collected emoticons serves the list.
     * Toggling through collectEmoticon therefore updates this list in place.
     */
    @ExperimentalPagingApi
    fun getEmoticonCollected() = Pager(
        config = pageConfig,
        remoteMediator = EmoticonCollectedRemoteMediator(token, apiClient, database),
        pagingSourceFactory = { emoticonDao.getEmoticonsOfUserCollected() }
    ).flow

    /**
     * The uid and category are passed to the paging source, which performs the network reads.
     */
    fun getAccountArticles(uid: Long, category: AccountArticleCategory) =
        Pager(
            config = pageConfig,
            pagingSourceFactory = {
                AccountArticlesPagingSource(apiClient, token, uid, category)
            }
        ).flow


    //EMOTICON RELATED
    suspend fun unCollectAllEmoticons() {
        // Changes the local cache only. No request reaches the server.
        emoticonDao.unCollectAllEmoticons()
    }
    /**
     * Not moved to the background dispatcher. The cached row is removed only when the server
     * reports success, so a failed delete leaves the item visible.
     */
    suspend fun deleteEmoticon(id: Long) = apiClient.deleteEmoticon(token, DeleteEmoticonRequest(id)).also{
        if (it.isSuccessful) {
            emoticonDao.deleteEmoticon(id)
        }
    }
    /**
     * The new emoticon is not inserted into Room. The created list shows it only after its
     * mediator refreshes from the network.
     */
    suspend fun createEmoticon(content: String, tags: String) = apiClient.createEmoticon(token, CreateEmoticonRequest(content, tags))


    //ARTICLE RELATED
    suspend fun getArticleById(id: Long) = apiClient.getArticleById(token, id)
    /**
     * These article calls pass straight through to the API and update no cached rows.
     */
    suspend fun likeArticle(id: Long) = apiClient.likeArticle(token, id)
    suspend fun collectArticle(id: Long) = apiClient.collectArticle(token, id)
    suspend fun createArticle(title: String, content: String) = apiClient.createArticle(token, title, content)
    suspend fun editArticle(id: Long, title: String, content: String) = apiClient.editArticle(token, id, title, content)
    suspend fun deleteArticle(id: Long) = apiClient.deleteArticle(token, id)
    suspend fun insertDraft(uid: Long, title: String?,content: String?) {
        // the main draft always uses id 1
        val draft = Draft(
            id = 1L,
            title = title,
            content = content,
            uid = uid
        )
        // Because the id is fixed, drafts for every uid share one key. Whether a second insert
        // replaces the first depends on the DAO's conflict handling.
        emoticonDao.insertDraft(listOf(draft))
    }

    suspend fun deleteMainDraft() {
        // Deletes id 1 without checking uid, so it clears whichever user's draft occupies that
        // slot.
        emoticonDao.deleteDraft(1L)
    }
    /**
     * Looks up the draft by uid. It returns null when the DAO finds no matching row.
     */
    suspend fun getMainDraft(uid: Long): Draft? = emoticonDao.getMainDraft(uid)


    //NOTIFICATION RELATED
    @ExperimentalPagingApi
    fun getNotifications() =
        Pager(
            config = pageConfig,
            remoteMediator = NotificationsRemoteMediator(
                token, apiClient, database
            ),
            pagingSourceFactory = {
                emoticonDao.getNotifications()
            }
        ).flow

    suspend fun getUnreadNotificationCount() = apiClient.getUnreadNotificationCount(token)
    /**
     * The local update waits for server success. A failed call leaves every cached notification
     * unchanged.
     */
    suspend fun readNotification(id: Long) = apiClient.readNotification(token, id).also {
        if (it.isSuccessful) {
            // Id 0 is treated as "all". readNotification(0) marks every cached notification read,
            // while readNotification(7) marks only notification 7.
            if (id == 0L){
                emoticonDao.readAllNotification()
            } else {
                emoticonDao.readNotificationById(id)
            }
        }
    }

    suspend fun deleteNotify(id: Long){
        // Removing the notification and recording its id in DeletedNotify happen in one
        // transaction. A crash cannot leave one write done without the other. This runs locally
        // only, and the server is not told.
        database.withTransaction {
            emoticonDao.deleteNotify(id)
            emoticonDao.insertDeletedNotify(listOf(DeletedNotify(id)))
        }
    }

    suspend fun clearNotify() {
        database.withTransaction {
            // The ids must be collected before deleteAllNotify runs. Reading them afterwards would
            // find an empty table and record nothing. If the table is already empty, an empty list
            // is inserted.
            val ids = emoticonDao.getAllNotify().map { DeletedNotify(it.id) }
            emoticonDao.deleteAllNotify()
            emoticonDao.insertDeletedNotify(ids)
        }
    }
}
