/*
 * Holds a user's profile, article count and emoticon list parsed from JSON, and turns the
 * account's creation timestamp into a day-level date string.
 */
package com.tornevia.android.emoticon.network.response

import com.google.gson.annotations.SerializedName
import com.tornevia.android.emoticon.data.model.Emoticon
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class GetUserInfoResponse(
        @SerializedName("UsersId") val uid: Long,
        @SerializedName("NickName") val username: String,
        @SerializedName("AvatarUrl") val avatar: String,
        @SerializedName("ArticleCount") val articleCount: Int,
        @SerializedName("CreateTimeStamp") val createTimestamp: Long,
        @SerializedName("List") val emoticonList: List<Emoticon>?
) {
        // createTimestamp is in seconds
        fun getFormatTime(): String {
                // Multiplies by 1000 because Date expects milliseconds; for example 86400 becomes
                // 86400000, shown as 1970-01-02 when the default time zone is UTC.
                return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(createTimestamp * 1000))
        }
}
