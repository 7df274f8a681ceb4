/*
 * Request body for creating an article; Gson sends the fields as Title and Content.
 */
package com.tornevia.android.emoticon.network.request

import com.google.gson.annotations.SerializedName

data class CreateArticleRequest(
    @SerializedName("Title")
    val title: String,
    @SerializedName("Content")
    val content: String
)
