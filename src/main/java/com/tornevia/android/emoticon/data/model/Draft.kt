package com.tornevia.android.emoticon.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Calendar
import java.util.Date

/**
 * Draft model
 */
@Entity(tableName = "drafts")
data class Draft(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 1,
    val title: String? = null,
    val content: String? = null,
    val uid: Long,
    @ColumnInfo(name = "create_at")
    val createTime: Date = Calendar.getInstance().getTime()
)
