/*
 * Gson request body that sends one article comment id under the JSON key "ArticleCommentId".
 */
package com.tornevia.android.emoticon.network.request

import com.google.gson.annotations.SerializedName

data class LikeArticleCommentRequest(
    @SerializedName("ArticleCommentId")
    val id: Long
)
