/*
 * Gson request body that sends one article comment id under the JSON key "ArticleCommentId".
 */
package com.tornevia.android.emoticon.network.request

import com.google.gson.annotations.SerializedName

data class DeleteArticleCommentRequest(
    @SerializedName("ArticleCommentId")
    val id: Long
)
