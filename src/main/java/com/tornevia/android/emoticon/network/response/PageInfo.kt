/*
 * Holds paging metadata that Gson parses from a response, mapping JSON keys onto property names
 * such as CurrentIndex onto currentPage.
 */
package com.tornevia.android.emoticon.network.response

import com.google.gson.annotations.SerializedName

data class PageInfo(
    @SerializedName("PageSize") val pageSize: Int,
    @SerializedName("Pages") val pages: Int,
    @SerializedName("Totals") val totals: Int,
    @SerializedName("CurrentIndex") val currentPage: Int,
    @SerializedName("NextIndex") val nextPage: Int,
    @SerializedName("PreviousIndex") val prevPage: Int,
    @SerializedName("IsEnd") val isEnd: Boolean,
    @SerializedName("IsStart") val isStart: Boolean
)
