/*
 * Room entity for rows of the tags table, also parsed by Gson from JSON fields TagsId and
 * TagsName.
 */
package com.tornevia.android.emoticon.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "tags")
data class Tag(
    @SerializedName("TagsId")
    @PrimaryKey
    val id: Long,
    @SerializedName("TagsName")
    val name: String
)
