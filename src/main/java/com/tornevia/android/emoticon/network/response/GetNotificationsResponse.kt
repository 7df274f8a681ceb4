/*
 * Holds one parsed page of notifications; items is nullable, while paging info is declared
 * non-null.
 */
package com.tornevia.android.emoticon.network.response

import com.google.gson.annotations.SerializedName
import com.tornevia.android.emoticon.data.model.Notify

data class GetNotificationsResponse(
    @SerializedName("List")
    val items: List<Notify>?=null,
    @SerializedName("Paging")
    val paging: PageInfo,
)
