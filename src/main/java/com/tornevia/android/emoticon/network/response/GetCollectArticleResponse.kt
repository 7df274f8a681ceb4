/*
 * Holds an article's collect status and count; isCollect is true only when Status equals 1.
 */
package com.tornevia.android.emoticon.network.response

import com.google.gson.annotations.SerializedName

data class GetCollectArticleResponse(
    @SerializedName("Status") val state: Int,
    @SerializedName("CollectCount") val collectedCount: Int
){
    val isCollect: Boolean get() = state == 1
}
