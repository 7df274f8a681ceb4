/*
 * Room table deleted_notify, keyed by a supplied, non-generated id.
 */
package com.tornevia.android.emoticon.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "deleted_notify")
data class DeletedNotify(
    @PrimaryKey
    val id: Long,
)
