/*
 * Gson request body that sends one notice id under the JSON key "NoticeId".
 */
package com.tornevia.android.emoticon.network.request

import com.google.gson.annotations.SerializedName

data class ReadNotificationRequest(
    @SerializedName("NoticeId")
    val id: Long
)
