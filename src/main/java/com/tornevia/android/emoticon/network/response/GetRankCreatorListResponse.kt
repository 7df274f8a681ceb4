/*
 * Wraps the JSON List field of a creator ranking reply as RankCreator items.
 */
package com.tornevia.android.emoticon.network.response

import com.google.gson.annotations.SerializedName
import com.tornevia.android.emoticon.network.model.RankCreator

data class GetRankCreatorListResponse(
    @SerializedName("List")
    val items: List<RankCreator>,
)
