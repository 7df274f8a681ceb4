/*
 * Wraps one page of articles with its paging info; the list is nullable even though it defaults to
 * empty.
 */
package com.tornevia.android.emoticon.network.response

import com.google.gson.annotations.SerializedName
import com.tornevia.android.emoticon.network.model.ArticleItem

data class GetArticlesResponse(
    @SerializedName("List") val articles: List<ArticleItem>? = emptyList(),
    @SerializedName("Paging") val paging: PageInfo
)
