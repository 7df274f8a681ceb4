package com.tornevia.android.emoticon.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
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
 * Any change to these entities needs a version bump and a matching Migration in create().
 * exportSchema writes the schema JSON that migrations are checked against.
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
 * These converters apply to every entity and DAO in this database.
 */
@TypeConverters(EmoticonTypeConverters::class)
abstract class EmoticonDatabase : RoomDatabase() {

    abstract fun emoticonDao(): EmoticonDao

    abstract fun remoteKeysDao(): RemoteKeysDao

    companion object {
        /**
         * Only the 2→3 and 3→4 migrations are registered, so any other version change has no path
         * and opening the database fails. Each call builds a new database object, so callers keep
         * a single instance.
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
