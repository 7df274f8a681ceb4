package com.tornevia.android.emoticon.data.model

import com.google.gson.annotations.SerializedName

data class EmoticonComment(
    val id: Long = 0,
    @SerializedName("FontsCommentId")
    val cid: Long,
    @SerializedName("Level")
    val level: Int,
    @SerializedName("FontsId")
    val emoticonId: Long,
    @SerializedName("Comment")
    val content: String? = null,
    @SerializedName("IsDelete")
    val deleteState: Int,
    @SerializedName("IsLike")
    val isLike: Boolean = false,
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
    val createTime: String
) {
    /**
     * Only a deleteState of exactly 2 counts as deleted. Any other value, including 1, shows the
     * comment as present.
     */
    val isDeleted: Boolean
        get() = deleteState == 2
    /**
     * This checks the parent's own state with the same rule, so a live reply can point at a
     * deleted parent.
     */
    val isParentDeleted: Boolean
        get() = parentDeleteState == 2
}
