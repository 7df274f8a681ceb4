/*
 * Gson request body that sends an article id with a new title and content as "ArticleId", "Title"
 * and "Content".
 */
package com.tornevia.android.emoticon.network.request

import com.google.gson.annotations.SerializedName

data class EditArticleRequest(
    @SerializedName("ArticleId")
    val id: Long,
    @SerializedName("Title")
    val title: String,
    @SerializedName("Content")
    val content: String
)
