package com.tornevia.android.emoticon.data.model

/**
 * Holds only an id; nothing here says what kind of item was deleted.
 */
data class DeletedNotify(
    val id: Long,
)
