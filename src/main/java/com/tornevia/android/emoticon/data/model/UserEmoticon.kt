package com.tornevia.android.emoticon.data.model

/**
 * Equality covers id, uid and emoticonId, so two records with the same uid and emoticonId but
 * different id are unequal.
 */
data class UserEmoticon(
    val id: Long,
    val uid: Long,
    val emoticonId: Long,
)
