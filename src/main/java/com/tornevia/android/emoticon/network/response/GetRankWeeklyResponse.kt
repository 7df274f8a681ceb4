/*
 * Wraps the JSON List field of a weekly ranking reply as Emoticon items.
 */
package com.tornevia.android.emoticon.network.response

import com.google.gson.annotations.SerializedName
import com.tornevia.android.emoticon.data.model.Emoticon

data class GetRankWeeklyResponse(
    @SerializedName("List")
    val items: List<Emoticon>,
)
