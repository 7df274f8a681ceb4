/*
 * Tests the Room DAOs of EmoticonDatabase against an in-memory database. Each test writes rows
 * through emoticonDao or remoteKeysDao and reads them back through paging sources or single-row
 * queries, checking order, joins, updates and deletes. The database is built with each test
 * instance. It is closed in close, which also calls stopKoin so no global Koin context carries
 * into the next test.
 */
package com.tornevia.android.emoticon.data

import androidx.paging.PagingSource
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.tornevia.android.emoticon.data.model.Draft
import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.data.model.EmoticonCreated
import com.tornevia.android.emoticon.data.model.PopularEmoticon
import com.tornevia.android.emoticon.data.model.RemoteKeys
import com.tornevia.android.emoticon.data.model.UserCollectedEmoticon
import com.tornevia.android.emoticon.data.model.UserEmoticon
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.koin.core.context.stopKoin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EmoticonDatabaseTest {
    /**
     * allowMainThreadQueries lets the runBlocking DAO calls run on the test thread. JUnit makes a
     * new instance per test, so each test starts with an empty in-memory database.
     */
    private val db = Room.inMemoryDatabaseBuilder(
        ApplicationProvider.getApplicationContext(), EmoticonDatabase::class.java
    ).allowMainThreadQueries().build()
    private val dao = db.emoticonDao()
    private val keys = db.remoteKeysDao()

    @After
    fun close() {
        db.close()
        stopKoin()
    }

    /**
     * createTimestamp defaults to the id. For example, emoticon(1, 30) sorts by 30, not 1, in
     * time-ordered queries.
     */
    private fun emoticon(id: Long, time: Long = id) =
        Emoticon(id = id, content = "(^_^)$id", createTimestamp = time, userId = 7, userAvatar = "")

    /**
     * Loads one refresh page of up to 50 rows from the start and keeps only the ids, in the order
     * the source returned them. The cast fails the test if the load returns an error instead of a
     * page.
     */
    private fun ids(source: PagingSource<Int, Emoticon>) = runBlocking {
        (source.load(PagingSource.LoadParams.Refresh(null, 50, false)) as PagingSource.LoadResult.Page).data.map { it.id }
    }

    @Test
    fun homeListsShareEmoticonRowsAndKeepTheirOwnOrder() = runBlocking {
        // Timestamps 30, 10 and 20 make the time order 1, 3, 2, which differs from both the
        // insertion order and the id order.
        dao.insertEmoticons(listOf(emoticon(1, 30), emoticon(2, 10), emoticon(3, 20)))
        // A second list stores an emoticon that is already cached.
        dao.insertEmoticons(listOf(emoticon(2, 10).copy(collectCount = 5)))
        // The popular rows take id 0 and point at emoticons 2 and 3. The popular query must return
        // them in that order while reading the same emoticon rows the time list uses.
        dao.insertPopularEmoticons(listOf(PopularEmoticon(0, 2), PopularEmoticon(0, 3)))

        assertEquals(listOf(2L, 3L), ids(dao.getEmoticonsOrderByPopular()))
        // Re-inserting emoticon 2 must neither duplicate nor drop it. Newest first by timestamp
        // gives 1 (30), 3 (20), 2 (10).
        assertEquals(listOf(1L, 3L, 2L), ids(dao.getEmoticonsOrderByTime()))
        dao.clearPopularEmoticons()
        assertEquals(emptyList<Long>(), ids(dao.getEmoticonsOrderByPopular()))
    }

    @Test
    fun joinedListsReturnTheEmoticonsOwnIds() = runBlocking {
        dao.insertEmoticons(listOf(emoticon(40), emoticon(41), emoticon(42)))
        dao.insertEmoticonCreated(listOf(EmoticonCreated(0L, 41)))
        // Only the row for user 9 points at 42. The row for user 8 checks that getUserEmoticons
        // filters by user.
        dao.insertUserEmoticon(listOf(UserEmoticon(0, 9, 42), UserEmoticon(0, 8, 40)))
        dao.insertEmoticonsOfUserCollected(listOf(UserCollectedEmoticon(40)))

        // Each joined query must yield the emoticon's own id (40, 41, 42), not the id of its link
        // row.
        assertEquals(listOf(41L), ids(dao.getCreatedEmoticons()))
        assertEquals(listOf(42L), ids(dao.getUserEmoticons(9)))
        assertEquals(listOf(40L), ids(dao.getEmoticonsOfUserCollected()))
        // Deleting emoticon 41 must also drop it from the created list, although its
        // EmoticonCreated row is not deleted here.
        dao.deleteEmoticon(41)
        assertEquals(emptyList<Long>(), ids(dao.getCreatedEmoticons()))
    }

    @Test
    fun collectUpdateWritesCountAndState() = runBlocking {
        dao.insertEmoticons(listOf(emoticon(5)))
        // Sets the collect count to 3 and the collected state to true for id 5. The refresh of
        // page size 5 then reads the only stored row.
        dao.updateEmoticonCollectData(5, 3, true)
        val stored = (dao.getEmoticonsOrderByTime().load(PagingSource.LoadParams.Refresh(null, 5, false))
                as PagingSource.LoadResult.Page).data.single()
        assertEquals(3, stored.collectCount)
        assertTrue(stored.isCollect)
        dao.unCollectAllEmoticons()
        assertEquals(false, (dao.getEmoticonsOrderByTime().load(PagingSource.LoadParams.Refresh(null, 5, false))
                as PagingSource.LoadResult.Page).data.single().isCollect)
    }

    @Test
    fun remoteKeysAreKeptPerLabel() = runBlocking {
        // The keys differ only by label and next key. A null next key gives isEnd true.
        fun key(label: String, next: Int?) = RemoteKeys(label, null, next, 1, next == null, 2, 30, 20, 1L)
        keys.insertAll(listOf(key("home_popular", 2), key("home_latest", 2), key("tags", 2)))
        // A second insert for home_popular must replace the first, so its stored isEnd turns true.
        keys.insertAll(listOf(key("home_popular", null)))

        assertEquals(true, keys.remoteKeysLabel("home_popular")!!.isEnd)
        // Only the home labels are removed: home_latest goes, while tags keeps its next key of 2.
        keys.deleteHomeRemoteKeys()
        assertNull(keys.remoteKeysLabel("home_latest"))
        assertEquals(2, keys.remoteKeysLabel("tags")!!.nextKey)
    }

    @Test
    fun mainDraftIsTheUsersNewest() = runBlocking {
        // User 3 has drafts at 1000 and 2000, and user 4 has one at 3000. The main draft for user
        // 3 is the newest of that user's own, not the newest overall.
        dao.insertDraft(listOf(Draft(id = 1, title = "old", uid = 3, createTime = Date(1000))))
        dao.insertDraft(listOf(Draft(id = 2, title = "new", uid = 3, createTime = Date(2000))))
        dao.insertDraft(listOf(Draft(id = 3, title = "other", uid = 4, createTime = Date(3000))))

        assertEquals("new", dao.getMainDraft(3)?.title)
        // Once the newest draft is deleted, the older draft of the same user becomes the main one.
        dao.deleteDraft(2)
        assertEquals("old", dao.getMainDraft(3)?.title)
    }
}
