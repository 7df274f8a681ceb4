/*
 * Gson request body that sends one article id under the JSON key "ArticleId".
 */
package com.tornevia.android.emoticon.network.request

import com.google.gson.annotations.SerializedName

data class NormalArticleRequest(
    @SerializedName("ArticleId")
    val id: Long
)
