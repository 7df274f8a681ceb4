/*
 * Runs the repositories and remote mediators against the server run by StubServerRule, and checks
 * what they leave in the Room cache and the user preferences. Accounts and content are first
 * created through ApiClient directly. A mediator is then loaded once with an empty paging state,
 * and the cached rows are read back through the DAO's paging sources. The repository, the
 * mediators and the assertions all take their objects from the rule's get.
 */
package com.tornevia.android.emoticon.domain

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import com.tornevia.android.emoticon.StubServerRule
import com.tornevia.android.emoticon.data.EmoticonDatabase
import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.data.model.Notify
import com.tornevia.android.emoticon.domain.paging.ArticleCommentsRemoteMediator
import com.tornevia.android.emoticon.domain.paging.EmoticonCollectedRemoteMediator
import com.tornevia.android.emoticon.domain.paging.HomeRemoteMediator
import com.tornevia.android.emoticon.domain.paging.NotificationsRemoteMediator
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.domain.repository.LoginRepository
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.network.ApiClient
import com.tornevia.android.emoticon.network.request.CreateEmoticonRequest
import com.tornevia.android.emoticon.network.request.PostArticleCommentRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The repository paths the jobs rest on, against the server stand-in. */
@OptIn(ExperimentalPagingApi::class)
@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * Getters rather than stored fields, so the lookup runs while the rule is active, not when the
     * test instance is built.
     */
    private val prefs get() = stub.get<UserPreferencesRepository>()
    private val db get() = stub.get<EmoticonDatabase>()

    /**
     * Runs one mediator load with no loaded pages, no anchor position and a page size of 20. The
     * cast fails the test when the mediator returns an error.
     */
    private fun <T : Any> RemoteMediator<Int, T>.loadOnce(type: LoadType) = runBlocking {
        load(type, PagingState(emptyList(), null, PagingConfig(20), 0)) as RemoteMediator.MediatorResult.Success
    }

    /**
     * One refresh of up to 100 rows, more than any list these tests build.
     */
    private fun <T : Any> PagingSource<Int, T>.all() = runBlocking {
        (load(PagingSource.LoadParams.Refresh(null, 100, false)) as PagingSource.LoadResult.Page).data
    }

    private suspend fun signUp(name: String): String =
        stub.get<ApiClient>().register(name, "$name@example.com", "secret1").body.token

    @Test
    fun logInStoresTokenAndAccount() = runBlocking {
        // The token from sign-up is ignored; login must obtain and store its own.
        signUp("mei")
        val response = stub.get<LoginRepository>().login("mei@example.com", "secret1")
        assertTrue(response.isSuccessful)
        assertEquals(response.body.token, prefs.getToken())
        assertEquals("mei", prefs.getAccountUser().username)
        assertTrue(prefs.getAccountUser().isBind)
    }

    @Test
    fun homeListReachesItsSecondPage() = runBlocking {
        val token = signUp("maker")
        // Makes 25 emoticons, more than one page and fewer than two. The refresh is not at the
        // end, one append reaches it, and together they cache all 25.
        repeat(25) { stub.get<ApiClient>().createEmoticon(token, CreateEmoticonRequest("(o_o)$it", "face")) }
        val mediator = HomeRemoteMediator("", ListOrder.Latest, stub.get(), db)

        assertEquals(false, mediator.loadOnce(LoadType.REFRESH).endOfPaginationReached)
        assertEquals(true, mediator.loadOnce(LoadType.APPEND).endOfPaginationReached)
        assertEquals(25, db.emoticonDao().getEmoticonsOrderByTime().all().size)
    }

    @Test
    fun collectTogglesAndWritesTheCount() = runBlocking {
        val token = signUp("fan")
        stub.get<ApiClient>().createEmoticon(token, CreateEmoticonRequest("(*_*)", "star"))
        // The repository is not handed a token, so the acting user is set through the preferences.
        prefs.setToken(token)
        HomeRemoteMediator(token, ListOrder.Latest, stub.get(), db).loadOnce(LoadType.REFRESH)
        val id = db.emoticonDao().getEmoticonsOrderByTime().all().single().id
        val repository = stub.get<EmoticonRepository>()

        // collectEmoticon toggles. The first call marks the cached row collected with count 1, and
        // the second call takes both back to 0 and not collected.
        assertTrue(repository.collectEmoticon(id).body.isCollect)
        var stored: Emoticon = db.emoticonDao().getEmoticonsOrderByTime().all().single()
        assertEquals(1, stored.collectCount)
        assertTrue(stored.isCollect)
        repository.collectEmoticon(id)
        stored = db.emoticonDao().getEmoticonsOrderByTime().all().single()
        assertEquals(0, stored.collectCount)
        assertEquals(false, stored.isCollect)
    }

    @Test
    fun deletedNotificationsStayHiddenAfterRefresh() = runBlocking {
        val api = stub.get<ApiClient>()
        val owner = signUp("owner")
        val fan = signUp("another")
        api.createEmoticon(owner, CreateEmoticonRequest("(T_T)", "sad"))
        // The list is fetched with an empty token, 2 and 1. Its single emoticon gives the id the
        // fan collects.
        val id = api.getHomeEmoticons("", 2, 1).body.emoticonList!!.single().id
        // After these three collect calls by the fan, the owner's refresh below is expected to
        // store two notifications.
        api.collectEmoticon(fan, id)
        api.collectEmoticon(fan, id)
        api.collectEmoticon(fan, id)
        prefs.setToken(owner)
        val repository = stub.get<EmoticonRepository>()
        val mediator = NotificationsRemoteMediator(owner, api, db)
        fun stored(): List<Notify> = db.emoticonDao().getNotifications().all()

        mediator.loadOnce(LoadType.REFRESH)
        assertEquals(2, stored().size)
        assertEquals(2, repository.getUnreadNotificationCount().body.count)
        // A deletion must survive the next refresh: the reload stores one notification, not two
        // again.
        repository.deleteNotify(stored().first().id)
        mediator.loadOnce(LoadType.REFRESH)
        assertEquals(1, stored().size)

        // With argument 0, readNotification leaves every stored notification read, and the unread
        // count from the server falls to 0.
        repository.readNotification(0)
        assertTrue(stored().all { it.isRead })
        assertEquals(0, repository.getUnreadNotificationCount().body.count)
        repository.clearNotify()
        mediator.loadOnce(LoadType.REFRESH)
        assertEquals(0, stored().size)
    }

    @Test
    fun collectedListKeepsItsCacheAndEmptiesWhenNothingIsCollected() = runBlocking {
        val api = stub.get<ApiClient>()
        val token = signUp("keeper")
        api.createEmoticon(token, CreateEmoticonRequest("(^o^)", "joy"))
        val id = api.getHomeEmoticons("", 2, 1).body.emoticonList!!.single().id
        // One collect by the owner puts a single row in the collected list.
        api.collectEmoticon(token, id)
        val mediator = EmoticonCollectedRemoteMediator(token, api, db)
        fun stored() = db.emoticonDao().getEmoticonsOfUserCollected().all()

        mediator.loadOnce(LoadType.REFRESH)
        assertEquals(1, stored().size)
        // With a filled cache, initialize skips the first refresh, so the list opens from what is
        // stored.
        assertEquals(RemoteMediator.InitializeAction.SKIP_INITIAL_REFRESH, mediator.initialize())
        // A second collect call uncollects. The next refresh must then empty the cached list, not
        // keep the old row.
        api.collectEmoticon(token, id)
        mediator.loadOnce(LoadType.REFRESH)
        assertEquals(0, stored().size)
    }

    @Test
    fun articleCommentsGoneFromTheServerLeaveTheCache() = runBlocking {
        val api = stub.get<ApiClient>()
        val token = signUp("writer")
        val article = api.createArticle(token, "Post", "<p>hi</p>").body.id
        api.postArticleComment(token, PostArticleCommentRequest(article, "nice", 0))
        val mediator = ArticleCommentsRemoteMediator(token, article, ListOrder.Latest, api, db)
        fun stored() = db.emoticonDao().getArticleComments(article).all()

        mediator.loadOnce(LoadType.REFRESH)
        assertEquals(listOf("nice"), stored().map { it.content })
        // After the article is deleted on the server, a refresh must remove its cached comments
        // too.
        api.deleteArticle(token, article)
        mediator.loadOnce(LoadType.REFRESH)
        assertEquals(0, stored().size)
    }
}
