/*
 * Room entity for the remote_keys table, holding one row per label with that label's paging state:
 * previous, next and current keys, an end flag that defaults to false, page count, totals, page
 * size and a lastUpdated value.
 */
package com.tornevia.android.emoticon.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "remote_keys"
)
data class RemoteKeys(
    @PrimaryKey @ColumnInfo(name = "label") val label:String,
    @ColumnInfo(name = "prev_key") val prevKey: Int?,
    @ColumnInfo(name = "next_key") val nextKey: Int?,
    @ColumnInfo(name = "current_key") val currentKey:Int?,
    @ColumnInfo(name = "is_end") val isEnd:Boolean = false,
    @ColumnInfo(name = "pages") val pages:Int?,
    @ColumnInfo(name = "totals") val totals:Int?,
    @ColumnInfo(name = "page_size") val pageSize:Int?,
    @ColumnInfo(name = "lastUpdated") val lastUpdated: Long
)
