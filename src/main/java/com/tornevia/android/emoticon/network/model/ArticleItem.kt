/*
 * Holds one article parsed by Gson, mapping the server's capitalized JSON keys onto Kotlin
 * property names.
 */
package com.tornevia.android.emoticon.network.model

import com.google.gson.annotations.SerializedName

/**
 * Only title is nullable; author is parsed from a nested JSON object, while counts and timestamps
 * are plain numbers.
 */
data class ArticleItem(
    @SerializedName("ArticleId") val id: Long,
    @SerializedName("Author") val author: Author,
    @SerializedName("Title") val title: String? = null,
    @SerializedName("CollectCount") val collectCount: Int,
    @SerializedName("CommentCount") val commentCount: Int,
    @SerializedName("LikeCount") val likeCount: Int,
    @SerializedName("UsersId") val userId: Long,
    @SerializedName("UsersNickName") val userNickname: String,
    @SerializedName("CreateTimeStamp") val createTimestamp: Long,
    @SerializedName("ModifyTimeStamp") val modifyTimestamp: Long
)
