/*
 * Gson request body that sends the emoticon text as "Content" and all tags as a single "TagsIds"
 * string.
 */
package com.tornevia.android.emoticon.network.request

import com.google.gson.annotations.SerializedName

data class CreateEmoticonRequest(
    @SerializedName("Content")
    val content: String,
    @SerializedName("TagsIds")
    val tags: String,
)
