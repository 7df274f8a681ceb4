package com.tornevia.android.emoticon.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "latest_emoticons"
)
/**
 * Row of latest_emoticons; the primary key allows one row per id.
 */
data class LatestEmoticon(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id")
    val id:Long,
    @ColumnInfo(name = "emoticon_id")
    val emoticonId:Long
)
