package com.tornevia.android.emoticon.data.model

import com.google.gson.annotations.SerializedName

/**
 * JSON keys come from the annotations, not the property names, so properties can be renamed but
 * the annotation strings must match the payload.
 */
data class Tag(
    @SerializedName("TagsId")
    val id: Long,
    @SerializedName("TagsName")
    val name: String
)
