/*
 * Carries one comment with its author, its like state and the parent comment it replies to, and
 * reduces its timestamp to a date.
 */
package com.tornevia.android.emoticon.domain.model

import java.text.SimpleDateFormat
import java.util.Locale

data class UiComment(
    val id: Long,
    val commentId: Long,
    val level: Int,
    val content: String,
    val isDelete: Boolean,
    val isLiked: Boolean,
    val isOwner: Boolean,
    val likeCount: Int,
    val userId: Long,
    val userAvatar: String,
    val username: String,
    val parentContent: String,
    val parentIsDeleted: Boolean,
    val parentUserId: Long,
    val parentUsername: String,
    val createTime: String
){
    /**
     * Computed once, on first access, into yyyy-MM-dd form, dropping the time and zone; a
     * createTime that does not match the pattern makes parse throw.
     */
    val formatCreateTime: String by lazy {
        val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.getDefault()).parse(createTime)
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        date?.run { format.format(date) }.orEmpty()
    }
}
