/*
 * Defines the Room database for the emoticon cache and the steps that bring older files up to
 * schema version 4. create builds the database from the entity list and registers the two
 * migrations, which Room chains, so a version 2 file runs MIGRATION_2_3 and then MIGRATION_3_4.
 * After migrating, Room checks each table against the entity definitions, so the SQL here must
 * match those entities column for column. The rest of the code reaches these tables only through
 * the two DAO accessors.
 */
package com.tornevia.android.emoticon.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.tornevia.android.emoticon.data.dao.EmoticonDao
import com.tornevia.android.emoticon.data.dao.RemoteKeysDao
import com.tornevia.android.emoticon.data.model.ArticleComment
import com.tornevia.android.emoticon.data.model.DeletedNotify
import com.tornevia.android.emoticon.data.model.Draft
import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.data.model.EmoticonComment
import com.tornevia.android.emoticon.data.model.EmoticonCreated
import com.tornevia.android.emoticon.data.model.LatestEmoticon
import com.tornevia.android.emoticon.data.model.Notify
import com.tornevia.android.emoticon.data.model.PopularEmoticon
import com.tornevia.android.emoticon.data.model.RemoteKeys
import com.tornevia.android.emoticon.data.model.SearchHistory
import com.tornevia.android.emoticon.data.model.Tag
import com.tornevia.android.emoticon.data.model.UserCollectedEmoticon
import com.tornevia.android.emoticon.data.model.UserEmoticon

/**
 * Raising version needs a Migration from the previous number added in create, or Room cannot open
 * a file left at the old version.
 */
@Database(
    entities = [
        Emoticon::class,
        Tag::class,
        RemoteKeys::class,
        SearchHistory::class,
        PopularEmoticon::class,
        LatestEmoticon::class,
        UserCollectedEmoticon::class,
        ArticleComment::class,
        EmoticonComment::class,
        EmoticonCreated::class,
        UserEmoticon::class,
        Draft::class,
        Notify::class,
        DeletedNotify::class,
    ],
    version = 4,
    exportSchema = true
)
/**
 * Registers the UUID and Date converters, so entity fields of those types can be stored as TEXT
 * and INTEGER columns.
 */
@TypeConverters(EmoticonTypeConverters::class)
abstract class EmoticonDatabase : RoomDatabase() {

    /**
     * Room generates the bodies of this accessor and the next.
     */
    abstract fun emoticonDao(): EmoticonDao

    abstract fun remoteKeysDao(): RemoteKeysDao

    companion object {
        /**
         * Each call builds a separate database instance over the file named DB_NAME. No migration
         * starts at version 1, so a version 1 file has no upgrade path.
         */
        fun create(context: Context): EmoticonDatabase {
            return Room.databaseBuilder(
                    context,
                    EmoticonDatabase::class.java,
                    DB_NAME
                )
                .addMigrations(MIGRATION_2_3, MIGRATION_3_4)
                .build()
        }
    }
}

/**
 * File name that Room opens in the app's database directory.
 */
internal const val DB_NAME = "emoticon_database"

/**
 * Rebuilds the schema from scratch. Each old table is dropped with IF EXISTS, so the step succeeds
 * whichever of them exist, and the version 3 tables are created empty, so no cached row survives
 * the upgrade.
 */
val MIGRATION_2_3: Migration = object : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE IF EXISTS users_table")
        database.execSQL("DROP TABLE IF EXISTS emoticons_table")
        database.execSQL("DROP TABLE IF EXISTS user_created_emoticons_table")
        database.execSQL("DROP TABLE IF EXISTS user_collected_emoticons_table")
        database.execSQL("DROP TABLE IF EXISTS tags_table")
        database.execSQL("DROP TABLE IF EXISTS remote_keys")
        database.execSQL("DROP TABLE IF EXISTS tag_emoticons_table")
        database.execSQL("DROP TABLE IF EXISTS search_history_table")
        database.execSQL("DROP TABLE IF EXISTS emoticons")
        // In version 3, user_id and user_avatar are nullable; the 3→4 migration makes them NOT
        // NULL.
        database.execSQL("CREATE TABLE `emoticons` (`id` INTEGER NOT NULL, `content` TEXT NOT NULL, `comment_count` INTEGER NOT NULL, `collect_count` INTEGER NOT NULL, `tags` TEXT, `is_collect` INTEGER NOT NULL, `create_time` TEXT, `create_timestamp` INTEGER NOT NULL, `user_id` INTEGER, `user_nickname` TEXT, `user_avatar` TEXT, PRIMARY KEY(`id`))")
        database.execSQL("DROP TABLE IF EXISTS popular_emoticons")
        // The autoincrement id records insertion order, and getEmoticonsOrderByPopular sorts by
        // it. Rows must therefore be inserted in ranking order: the first emoticon inserted after
        // a clear gets the smallest id and is listed first.
        database.execSQL("CREATE TABLE `popular_emoticons` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `emoticon_id` INTEGER NOT NULL)")
        database.execSQL("DROP TABLE IF EXISTS latest_emoticons")
        database.execSQL("CREATE TABLE `latest_emoticons` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `emoticon_id` INTEGER NOT NULL)")
        database.execSQL("DROP TABLE IF EXISTS tags")
        database.execSQL("CREATE TABLE `tags` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))")
        database.execSQL("DROP TABLE IF EXISTS remote_keys")
        // label is the key, so the table holds one row per list, and RemoteKeysDao.insertAll
        // replaces that row.
        database.execSQL("CREATE TABLE `remote_keys` (`label` TEXT NOT NULL, `prev_key` INTEGER, `next_key` INTEGER, `current_key` INTEGER, `is_end` INTEGER NOT NULL, `pages` INTEGER, `totals` INTEGER, `page_size` INTEGER, `lastUpdated` INTEGER NOT NULL, PRIMARY KEY(`label`))")
        database.execSQL("DROP TABLE IF EXISTS search_history")
        // text is the primary key, so each query string is stored at most once.
        database.execSQL("CREATE TABLE `search_history` (`text` TEXT NOT NULL, `create_at` INTEGER NOT NULL, PRIMARY KEY(`text`))")
        database.execSQL("DROP TABLE IF EXISTS article_comments")
        // Only the local autoincrement id is unique; cid and article_id are plain columns that
        // EmoticonDao filters on.
        database.execSQL("CREATE TABLE `article_comments` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cid` INTEGER NOT NULL, `level` INTEGER NOT NULL, `article_id` INTEGER NOT NULL, `content` TEXT, `is_delete` INTEGER NOT NULL, `is_like` INTEGER NOT NULL, `is_owner` INTEGER NOT NULL, `like_count` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `user_avatar` TEXT NOT NULL, `username` TEXT NOT NULL, `parent_id` INTEGER NOT NULL, `parent_content` TEXT NOT NULL, `parent_is_delete` INTEGER NOT NULL, `parent_user_id` INTEGER NOT NULL, `parent_user_avatar` TEXT NOT NULL, `parent_user_name` TEXT NOT NULL, `create_at` TEXT NOT NULL)")
        database.execSQL("DROP TABLE IF EXISTS emoticon_comments")
        database.execSQL("CREATE TABLE `emoticon_comments` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cid` INTEGER NOT NULL, `level` INTEGER NOT NULL, `emoticon_id` INTEGER NOT NULL, `content` TEXT, `is_delete` INTEGER NOT NULL, `is_like` INTEGER NOT NULL, `is_owner` INTEGER NOT NULL, `like_count` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `user_avatar` TEXT NOT NULL, `username` TEXT NOT NULL, `parent_id` INTEGER NOT NULL, `parent_content` TEXT NOT NULL, `parent_is_delete` INTEGER NOT NULL, `parent_user_id` INTEGER NOT NULL, `parent_user_avatar` TEXT NOT NULL, `parent_username` TEXT NOT NULL, `create_at` TEXT NOT NULL)")
        database.execSQL("DROP TABLE IF EXISTS emoticon_created")
        database.execSQL("CREATE TABLE `emoticon_created` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `emoticon_id` INTEGER NOT NULL)")
        database.execSQL("DROP TABLE IF EXISTS user_emoticons")
        // uid records which user's list each emoticon_id belongs to, so one table serves several
        // users' lists.
        database.execSQL("CREATE TABLE `user_emoticons` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `emoticon_id` INTEGER NOT NULL)")
        database.execSQL("DROP TABLE IF EXISTS drafts")
        // create_at decides which draft getMainDraft returns.
        database.execSQL("CREATE TABLE `drafts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `content` TEXT, `uid` INTEGER NOT NULL, `create_at` INTEGER NOT NULL)")
    }
}

/**
 * Replaces the emoticons table with one whose user_id and user_avatar are NOT NULL, and adds the
 * three tables that version 4 introduces.
 */
val MIGRATION_3_4: Migration = object : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // SQLite cannot add NOT NULL to an existing column, so the table is dropped and recreated,
        // and its cached rows are lost.
        database.execSQL("DROP TABLE IF EXISTS emoticons")
        database.execSQL("CREATE TABLE `emoticons` " +
                "(`id` INTEGER NOT NULL, " +
                "`content` TEXT NOT NULL, " +
                "`comment_count` INTEGER NOT NULL, " +
                "`collect_count` INTEGER NOT NULL, " +
                "`tags` TEXT, " +
                "`is_collect` INTEGER NOT NULL, " +
                "`create_time` TEXT, " +
                "`create_timestamp` INTEGER NOT NULL, " +
                "`user_id` INTEGER NOT NULL, " +
                "`user_nickname` TEXT, " +
                "`user_avatar` TEXT NOT NULL, " +
                "PRIMARY KEY(`id`))")
        // These CREATE statements have no IF NOT EXISTS, so each one fails if a table of that name
        // already exists; MIGRATION_2_3 creates none of the three.
        database.execSQL("CREATE TABLE `notify` (`id` INTEGER NOT NULL, `host_id` INTEGER NOT NULL, `is_read` INTEGER NOT NULL, `host_uid` INTEGER NOT NULL, `host_username` TEXT NOT NULL, `host_avatar` TEXT NOT NULL, `origin_type` INTEGER NOT NULL, `title` TEXT NOT NULL, `type` INTEGER NOT NULL, `content` TEXT NOT NULL, `uid` INTEGER NOT NULL, `username` TEXT NOT NULL, `avatar` TEXT NOT NULL, `create_at` INTEGER NOT NULL, PRIMARY KEY(`id`));")
        // emoticon_id is the key, so each emoticon is marked as collected at most once.
        database.execSQL("CREATE TABLE `user_collected_emoticons` (`emoticon_id` INTEGER NOT NULL, PRIMARY KEY(`emoticon_id`))")
        // Holds only notification ids. EmoticonDao reads and adds to it separately from notify.
        database.execSQL("CREATE TABLE `deleted_notify` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))")
    }
}
