/*
 * Holds an article's like status and count; isLike is true only when Status equals 1.
 */
package com.tornevia.android.emoticon.network.response

import com.google.gson.annotations.SerializedName

data class GetLikeArticleResponse(
    @SerializedName("Status") val state: Int,
    @SerializedName("LikeCount") val count: Int
){
    val isLike: Boolean get() = state == 1
}
