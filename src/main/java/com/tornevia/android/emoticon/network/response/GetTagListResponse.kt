/*
 * Holds one parsed page of tags plus paging info; tagList is nullable and defaults to empty.
 */
package com.tornevia.android.emoticon.network.response

import com.google.gson.annotations.SerializedName
import com.tornevia.android.emoticon.data.model.Tag

data class GetTagListResponse(
    @SerializedName("List")
    val tagList: List<Tag>? = listOf(),
    @SerializedName("Paging")
    val paging: PageInfo,
)
