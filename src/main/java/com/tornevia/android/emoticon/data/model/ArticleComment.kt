package com.tornevia.android.emoticon.data.model

import com.google.gson.annotations.SerializedName

data class ArticleComment(
    val id: Long = 0L,
    @SerializedName("ArticleCommentId")
    val cid: Long,
    @SerializedName("Level")
    val level: Int,
    @SerializedName("ArticleId")
    val articleId: Long,
    @SerializedName("Comment")
    val content: String? = null,
    @SerializedName("IsDelete")
    val deleteState: Int,
    @SerializedName("IsLike")
    val isLiked: Boolean = false,
    @SerializedName("IsOwner")
    val isOwner: Boolean = false,
    @SerializedName("LikeCount")
    val likeCount: Int,
    @SerializedName("PubUserId")
    val userId: Long,
    @SerializedName("PubUserAvatarUrl")
    val userAvatar: String,
    @SerializedName("PubUserNickName")
    val username: String,
    @SerializedName("ParentId")
    val parentId: Long,
    @SerializedName("ParentComment")
    val parentContent: String,
    @SerializedName("ParentIsDelete")
    val parentDeleteState: Int,
    @SerializedName("ParentUserId")
    val parentUserId: Long,
    @SerializedName("ParentUserAvatarUrl")
    val parentUserAvatar: String,
    @SerializedName("ParentUserNickName")
    val parentUsername: String,
    @SerializedName("CreateTime")
    val createTime: String,
) {
    /**
     * Only a deleteState of exactly 2 counts as deleted; any other value reads as not deleted.
     */
    val isDeleted: Boolean
        get() = deleteState == 2

    /**
     * Same rule as isDeleted, applied to parentDeleteState.
     */
    val isParentDeleted: Boolean
        get() = parentDeleteState == 2
}
