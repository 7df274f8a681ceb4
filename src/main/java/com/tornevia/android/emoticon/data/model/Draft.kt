package com.tornevia.android.emoticon.data.model

import java.util.Calendar
import java.util.Date

/**
 * Draft model
 */
data class Draft(
    val id: Long = 1,
    val title: String? = null,
    val content: String? = null,
    val uid: Long,
    val createTime: Date = Calendar.getInstance().getTime()
)
