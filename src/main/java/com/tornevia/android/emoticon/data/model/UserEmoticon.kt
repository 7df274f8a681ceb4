/*
 * Room entity linking a uid to an emoticon id; Room assigns id when inserted as 0, so pairs may
 * repeat.
 */
package com.tornevia.android.emoticon.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "user_emoticons")
data class UserEmoticon(
    @PrimaryKey(autoGenerate = true)
    val id: Long,
    val uid: Long,
    @ColumnInfo(name = "emoticon_id")
    val emoticonId: Long,
)
