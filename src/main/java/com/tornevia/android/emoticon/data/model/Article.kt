/*
 * Holds one article parsed by Gson from the JSON keys named in SerializedName, with its counts,
 * the current viewer's like, collect and owner flags, and author details. Only title and content
 * may be null. getFormatTime turns the creation timestamp into a display date.
 */
package com.tornevia.android.emoticon.data.model

import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class Article(
    @SerializedName("ArticleId")
    val id: Long,
    @SerializedName("Title")
    val title: String? = null,
    @SerializedName("Content")
    val content: String? = null,
    @SerializedName("CollectCount")
    val collectCount: Int,
    @SerializedName("CommentCount")
    val commentCount: Int,
    @SerializedName("LikeCount")
    val likeCount: Int,
    @SerializedName("ReadCount")
    val readCount: Int,
    @SerializedName("IsGood")
    val isGood: Boolean = false,
    @SerializedName("IsLike")
    val isLiked: Boolean = false,
    @SerializedName("IsCollect")
    val isCollected: Boolean = false,
    @SerializedName("IsOwner")
    val isOwner: Boolean = false,
    @SerializedName("AvatarUrl")
    val userAvatar: String,
    @SerializedName("UsersId")
    val userId: Long,
    @SerializedName("UsersNickName")
    val userNickname: String,
    @SerializedName("CreateTimeStamp")
    val createTimestamp: Long,
    @SerializedName("ModifyTimeStamp")
    val modifyTimestamp: Long,
) {
    /**
     * The timestamp is taken as seconds and multiplied by 1000 to get the milliseconds Date
     * expects, so 5 becomes 5000. A new formatter is built on each call, and it uses the device's
     * default locale and time zone.
     */
    fun getFormatTime(): String {
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(
            Date(
                createTimestamp * 1000
            )
        )
    }
}
