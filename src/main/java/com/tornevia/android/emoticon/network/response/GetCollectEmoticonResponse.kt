/*
 * Holds the collect result for the item read from FontsId, with its user count; isCollect is true
 * only when Status equals 1.
 */
package com.tornevia.android.emoticon.network.response

import com.google.gson.annotations.SerializedName

data class GetCollectEmoticonResponse(
    @SerializedName("FontsId")       val eid: Long,
    @SerializedName("Status")        val state: Int,
    @SerializedName("CollectUserCount") val collectedCount: Int
){
    val isCollect: Boolean get() = state == 1
}
