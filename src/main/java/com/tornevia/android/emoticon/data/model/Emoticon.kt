package com.tornevia.android.emoticon.data.model

import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Emoticon model
 */
data class Emoticon(
    @SerializedName("FontsId")
    val id: Long,
    @SerializedName("Content")
    val content: String,
    @SerializedName("CommentCount")
    val commentCount: Int = 0,
    @SerializedName("CollectUserCount")
    var collectCount: Int = 0,
    @SerializedName("Tags")
    val tags: String? = null,
    @SerializedName("IsCollect")
    var isCollect: Boolean = false,
    @SerializedName("CreateTime")
    val createTime: String? = null,
    @SerializedName("CreateTimeStamp")
    val createTimestamp: Long,
    @SerializedName("CreateUsersId")
    val userId: Long,
    @SerializedName("UsersNickName")
    val userNickname: String? = null,
    @SerializedName("AvatarUrl")
    val userAvatar: String
) {
    /**
     * Null or empty tags give a one-element list holding "", not an empty list, because splitting
     * "" returns [""].
     */
    val tagList: List<String>
        get() = (tags ?: "").split(",")

    /**
     * createTimestamp is taken as seconds and scaled to milliseconds, so 86400 becomes 86400000.
     * The date uses the default time zone and locale.
     */
    val formatTime : String
        get() = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(createTimestamp*1000))
}
