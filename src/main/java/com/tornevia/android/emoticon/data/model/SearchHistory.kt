/*
 * Room entity storing search queries; text is the primary key, so each distinct query gets one
 * row.
 */
package com.tornevia.android.emoticon.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Calendar
import java.util.Date

/**
 * createTime defaults to the moment the object is constructed.
 */
@Entity(tableName = "search_history")
data class SearchHistory(
    @PrimaryKey
    val text: String,
    @ColumnInfo(name = "create_at")
    val createTime: Date = Calendar.getInstance().time
)
