/*
 * Declares the queries Room runs on the cached emoticon lists, comments, drafts and notifications.
 * Emoticon rows live in one shared table, and each emoticon list is its own table of emoticon ids
 * joined back to it. Refreshing a list therefore means clearing its id table and reinserting ids,
 * while emoticon rows are replaced in place. Paged reads return PagingSource objects that Room
 * invalidates when their tables change; one-off reads and writes are suspend functions.
 */
package com.tornevia.android.emoticon.data.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tornevia.android.emoticon.data.model.ArticleComment
import com.tornevia.android.emoticon.data.model.DeletedNotify
import com.tornevia.android.emoticon.data.model.Draft
import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.data.model.EmoticonComment
import com.tornevia.android.emoticon.data.model.EmoticonCreated
import com.tornevia.android.emoticon.data.model.LatestEmoticon
import com.tornevia.android.emoticon.data.model.Notify
import com.tornevia.android.emoticon.data.model.PopularEmoticon
import com.tornevia.android.emoticon.data.model.Tag
import com.tornevia.android.emoticon.data.model.UserCollectedEmoticon
import com.tornevia.android.emoticon.data.model.UserEmoticon
import com.tornevia.android.emoticon.domain.ListOrder

@Dao
interface EmoticonDao {

    /**
     * EMOTICONS
     */
    @Query("SELECT emoticons.* FROM emoticons INNER JOIN popular_emoticons ON emoticons.id = popular_emoticons.emoticon_id ORDER BY popular_emoticons.id")
    fun getEmoticonsOrderByPopular(): PagingSource<Int, Emoticon>

    /**
     * Sorts by the stored creation timestamp, newest first. latest_emoticons is not joined, so
     * every emoticon in the table appears here, including those cached for other lists.
     */
    @Query("SELECT * FROM emoticons ORDER BY create_timestamp DESC")
    fun getEmoticonsOrderByTime(): PagingSource<Int, Emoticon>

    /**
     * Picks the PagingSource for the requested order. The when is an expression with no else, so a
     * new ListOrder value will not compile until it has a branch here.
     */
    fun getEmoticonsByOrder(order: ListOrder) = when (order) {
        ListOrder.Popular -> getEmoticonsOrderByPopular()
        ListOrder.Latest -> getEmoticonsOrderByTime()
    }

    /**
     * Updates the collect count and collect state of an emoticon
     */
    @Query(
        "UPDATE emoticons SET collect_count = :collectCount, is_collect = :isCollect " +
            "WHERE id == :id"
    )
    /**
     * Changes only rows already stored; an id that is not in the table updates nothing.
     */
    suspend fun updateEmoticonCollectData(id: Long, collectCount: Int, isCollect: Boolean)

    /**
     * Several lists share this table, so REPLACE overwrites an emoticon that is already stored.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEmoticons(items: List<Emoticon>)

    @Query("DELETE FROM emoticons")
    suspend fun clearEmoticons()

    /**
     * Removes only the emoticon row. Ids that point to it stay in the list tables, but the inner
     * joins no longer return it.
     */
    @Query("DELETE FROM emoticons WHERE id = :id")
    suspend fun deleteEmoticon(id: Long)


    /**
     * POPULAR EMOTICONS
     */
    @Insert
    suspend fun insertPopularEmoticons(items: List<PopularEmoticon>)

    /**
     * Used alongside insertPopularEmoticons; AUTOINCREMENT keeps counting after a clear, so the
     * order still follows insertion.
     */
    @Query("DELETE FROM popular_emoticons")
    suspend fun clearPopularEmoticons()

    /**
     * LATEST EMOTICONS
     */
    @Insert
    suspend fun insertLatestEmoticons(items: List<LatestEmoticon>)

    @Query("DELETE FROM latest_emoticons")
    suspend fun clearLatestEmoticons()

    /**
     *  TAGS
     */
    @Query("""SELECT * FROM `tags`""")
    fun getAllTags(): PagingSource<Int, Tag>

    /**
     * IGNORE keeps the stored tag when an id repeats, so a new name for an existing id is not
     * written.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertTags(items: List<Tag>)

    @Query("DELETE FROM tags")
    suspend fun deleteAllTags()


    /**
     * COLLECTED
     */
    @Query("""
        SELECT * FROM emoticons 
        INNER JOIN user_collected_emoticons 
        ON emoticons.id = user_collected_emoticons.emoticon_id 
        """
    )
    fun getEmoticonsOfUserCollected(): PagingSource<Int, Emoticon>

    /**
     * REPLACE on the emoticon_id key means adding an id that is already collected leaves one row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEmoticonsOfUserCollected(items: List<UserCollectedEmoticon>)

    @Query("DELETE FROM user_collected_emoticons")
    suspend fun clearEmoticonsOfUserCollected()

    /**
     * UN-COLLECT
     */
    @Query("UPDATE emoticons SET is_collect = 0")
    suspend fun unCollectAllEmoticons()


    /*
      * ARTICLE COMMENTS
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertArticleComments(items: List<ArticleComment>)

    @Query("SELECT * FROM article_comments WHERE article_id = :articleId")
    fun getArticleComments(articleId: Long):PagingSource<Int, ArticleComment>

    @Query("DELETE FROM article_comments WHERE article_id = :articleId")
    suspend fun clearArticleComments(articleId: Long)

    /**
     * Deletes by cid rather than by the local row id, so every stored copy of that comment goes.
     */
    @Query("DELETE FROM article_comments WHERE cid = :cid")
    suspend fun deleteArticleComment(cid: Long)

    /**
     * Writes the like count and state the caller supplies; nothing is computed here.
     */
    @Query("UPDATE article_comments SET is_like = :isLike,like_count= :likeCount WHERE cid = :cid")
    suspend fun updateArticleCommentLikeState(cid: Long, likeCount: Int, isLike: Boolean)


    /**
     * EMOTICON COMMENTS
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEmoticonComments(items: List<EmoticonComment>)
    /**
     * Works like the article comment queries, keyed by emoticon_id instead of article_id.
     */
    @Query("SELECT * FROM emoticon_comments WHERE emoticon_id = :emoticonId")
    fun getEmoticonComments(emoticonId: Long):PagingSource<Int, EmoticonComment>

    @Query("DELETE FROM emoticon_comments WHERE emoticon_id = :emoticonId")
    suspend fun clearEmoticonComments(emoticonId: Long)

    @Query("DELETE FROM emoticon_comments WHERE cid = :cid")
    suspend fun deleteEmoticonComment(cid: Long)

    @Query("UPDATE emoticon_comments SET is_like = :isLike,like_count= :likeCount WHERE cid = :cid")
    suspend fun updateEmoticonCommentLikeState(cid: Long, likeCount: Int, isLike: Boolean)

    /**
     * CREATED
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEmoticonCreated(items: List<EmoticonCreated>)

    /**
     * Selects only emoticon columns, so no column of the join table reaches the Emoticon mapping.
     */
    @Query("""
        SELECT emoticons.* FROM emoticons 
        INNER JOIN emoticon_created 
        ON emoticons.id = emoticon_created.emoticon_id 
        """
    )
    fun getCreatedEmoticons(): PagingSource<Int, Emoticon>

    @Query("DELETE FROM emoticon_created")
    suspend fun clearEmoticonCreated()


    /**
     * USER EMOTICONS
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUserEmoticon(items: List<UserEmoticon>)

    @Query("""
        SELECT emoticons.* FROM emoticons 
        INNER JOIN user_emoticons 
        ON emoticons.id = user_emoticons.emoticon_id 
        WHERE uid = :uid
        """
    )
    /**
     * Only rows for the given uid match, so lists for several users can be cached at once.
     */
    fun getUserEmoticons(uid: Long): PagingSource<Int, Emoticon>

    /**
     * Clears one user's list; the emoticon rows stay in the shared table.
     */
    @Query("DELETE FROM user_emoticons WHERE uid = :uid")
    suspend fun deleteUserEmoticon(uid: Long)


    /**
     * DRAFT
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDraft(items: List<Draft>)

    /**
     * Returns the user's newest draft by create_at, or null when the user has none.
     */
    @Query("SELECT * FROM drafts WHERE uid = :uid ORDER BY create_at DESC LIMIT 1")
    suspend fun getMainDraft(uid: Long): Draft?

    @Query("DELETE FROM drafts WHERE id = :id")
    suspend fun deleteDraft(id: Long)


    /**
     * 消息通知表
     */
    @Query("delete from notify WHERE id = :id")
    suspend fun deleteNotify(id: Long)

    /**
     * Loads the whole table at once, without paging.
     */
    @Query("select * from notify")
    suspend fun getAllNotify(): List<Notify>

    @Query("delete from notify")
    suspend fun deleteAllNotify()

    /**
     * 通知表
     */
    @Query("select * from notify order by create_at DESC")
    fun getNotifications(): PagingSource<Int, Notify>

    /**
     * Uses the default ABORT strategy, so inserting a notification whose id is already stored
     * throws and the insert fails.
     */
    @Insert
    suspend fun insertNotification(items: List<Notify>)

    /**
     * Runs the same statement as deleteAllNotify.
     */
    @Query("delete from notify")
    suspend fun clearNotification()

    /**
     * Marks one notification as read; an id that is not stored changes nothing.
     */
    @Query("update notify set is_read = 1 WHERE id = :id")
    suspend fun readNotificationById(id: Long)

    @Query("update notify set is_read = 1")
    suspend fun readAllNotification()

    /**
     * Ids of notifications deleted locally.
     */
    @Query("select * from deleted_notify")
    suspend fun getDeletedNotifyList(): List<DeletedNotify>

    /**
     * Also uses ABORT, so adding an id that is already in deleted_notify throws.
     */
    @Insert
    suspend fun insertDeletedNotify(items: List<DeletedNotify>)
}
