package com.tornevia.android.emoticon.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "emoticon_latest_remote_keys"
)
/**
 * Row of emoticon_latest_remote_keys; the primary key allows one row per id.
 */
data class LatestEmoticon(
    @PrimaryKey @ColumnInfo(name = "id")
    val id:Long,
    @ColumnInfo(name = "emoticon_id")
    val emoticonId:Long
)
