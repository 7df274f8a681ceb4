/*
 * Wraps one page of article comments with its paging info; the list is nullable, so callers must
 * check it first.
 */
package com.tornevia.android.emoticon.network.response

import com.google.gson.annotations.SerializedName
import com.tornevia.android.emoticon.data.model.ArticleComment

data class GetArticleCommentsResponse(
    @SerializedName("List") val comments: List<ArticleComment>? = null,
    @SerializedName("Paging") val paging: PageInfo
)
