/*
 * Holds one comment on an article, parsed by Gson from JSON and also stored by Room in the
 * article_comments table. Each row carries a flattened copy of its parent comment's text, author
 * and delete state, so a reply can show its parent without a second lookup.
 */
package com.tornevia.android.emoticon.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * id is a local Room key that is generated when the value is 0. cid is the comment's own JSON id.
 * Properties without ColumnInfo, such as cid, level and username, take their property names as
 * column names.
 */
@Entity(tableName = "article_comments")
data class ArticleComment(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L,
    @SerializedName("ArticleCommentId")
    val cid: Long,
    @SerializedName("Level")
    val level: Int,
    @SerializedName("ArticleId")
    @ColumnInfo(name = "article_id")
    val articleId: Long,
    @SerializedName("Comment")
    val content: String? = null,
    @SerializedName("IsDelete")
    @ColumnInfo(name = "is_delete")
    val deleteState: Int,
    @SerializedName("IsLike")
    @ColumnInfo(name = "is_like")
    val isLiked: Boolean = false,
    @SerializedName("IsOwner")
    @ColumnInfo(name = "is_owner")
    val isOwner: Boolean = false,
    @SerializedName("LikeCount")
    @ColumnInfo(name = "like_count")
    val likeCount: Int,
    @SerializedName("PubUserId")
    @ColumnInfo(name = "user_id")
    val userId: Long,
    @SerializedName("PubUserAvatarUrl")
    @ColumnInfo(name = "user_avatar")
    val userAvatar: String,
    @SerializedName("PubUserNickName")
    val username: String,
    @SerializedName("ParentId")
    @ColumnInfo(name = "parent_id")
    val parentId: Long,
    @SerializedName("ParentComment")
    @ColumnInfo(name = "parent_content")
    val parentContent: String,
    @SerializedName("ParentIsDelete")
    @ColumnInfo(name = "parent_is_delete")
    val parentDeleteState: Int,
    @SerializedName("ParentUserId")
    @ColumnInfo(name = "parent_user_id")
    val parentUserId: Long,
    @SerializedName("ParentUserAvatarUrl")
    @ColumnInfo(name = "parent_user_avatar")
    val parentUserAvatar: String,
    @SerializedName("ParentUserNickName")
    @ColumnInfo(name = "parent_user_name")
    val parentUsername: String,
    @SerializedName("CreateTime")
    @ColumnInfo(name = "create_at")
    val createTime: String,
) {
    // True only when deleteState is exactly 2. For example, 0 or 1 reads as not deleted.
    val isDeleted: Boolean
        get() = deleteState == 2

    // This follows the same rule for the parent's state, so a reply can show its parent as deleted
    // while it is not deleted itself.
    val isParentDeleted: Boolean
        get() = parentDeleteState == 2
}
