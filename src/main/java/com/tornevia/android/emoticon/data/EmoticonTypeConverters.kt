/*
 * Lets Room store UUIDs as their string form and Dates as epoch milliseconds, passing null through
 * unchanged in both directions.
 */
package com.tornevia.android.emoticon.data

import androidx.room.TypeConverter
import java.util.Date
import java.util.UUID

class EmoticonTypeConverters {
    // UUID
    @TypeConverter
    fun toUUID(uuid: String?): UUID? {
        // UUID.fromString throws IllegalArgumentException when a stored string is not a valid
        // UUID.
        return if (uuid == null) null else UUID.fromString(uuid)
    }

    @TypeConverter
    fun fromUUID(uuid: UUID?): String? {
        return uuid?.toString()
    }

    // Date
    @TypeConverter
    fun fromDate(date: Date?): Long? {
        return date?.time
    }

    @TypeConverter
    fun toDate(millisSinceEpoch: Long?): Date? {
        return millisSinceEpoch?.let {
            Date(millisSinceEpoch)
        }
    }
}
