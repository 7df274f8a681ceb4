package com.tornevia.android.emoticon.data.model

import java.util.Calendar
import java.util.Date

/**
 * createTime defaults to the moment the object is built, and data-class equality includes it, so
 * two searches for the same text are unequal.
 */
data class SearchHistory(
    val text: String,
    val createTime: Date = Calendar.getInstance().time
)
