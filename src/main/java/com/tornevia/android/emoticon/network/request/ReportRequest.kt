/*
 * Gson request body that sends a reported id, two integer type codes ("ResourceType",
 * "ReasonType") and an optional free-text "Reason".
 */
package com.tornevia.android.emoticon.network.request

import com.google.gson.annotations.SerializedName

data class ReportRequest(
    @SerializedName("ReportedId")
    val id: Long,
    @SerializedName("ResourceType")
    val targetType: Int,
    @SerializedName("ReasonType")
    val reportType: Int,
    @SerializedName("Reason")
    val reason: String?
)
