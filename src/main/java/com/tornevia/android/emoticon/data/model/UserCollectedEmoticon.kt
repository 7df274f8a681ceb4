package com.tornevia.android.emoticon.data.model

/**
 * Equality compares only emoticonId, so two entries for the same emoticon are equal.
 */
data class UserCollectedEmoticon(
    val emoticonId: Long
)
