/*
 * Carries the unread notification count from JSON, defaulting to zero.
 */
package com.tornevia.android.emoticon.network.response

import com.google.gson.annotations.SerializedName

data class GetUnreadNotificationCountResponse(
    @SerializedName("Count")
    val count: Int = 0
)
