/*
 * Room entity listing collected emoticons by id; the id is the key, so each appears at most once.
 */
package com.tornevia.android.emoticon.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "user_collected_emoticons")
data class UserCollectedEmoticon(
    @PrimaryKey
    @ColumnInfo(name = "emoticon_id")
    val emoticonId: Long
)
