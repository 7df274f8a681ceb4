/*
 * Gson request body for a comment on an emoticon ("FontsId") and its level; if parentId and
 * parentUserId are left unset, they default to 0 and are still sent as zeros.
 */
package com.tornevia.android.emoticon.network.request

import com.google.gson.annotations.SerializedName

data class PostEmoticonCommentRequest(
    @SerializedName("FontsId")
    val id: Long,
    @SerializedName("Comment")
    val content: String,
    @SerializedName("Level")
    val level: Int,
    @SerializedName("ParentId")
    val parentId: Long = 0,
    @SerializedName("ParentUserId")
    val parentUserId: Long = 0
)
