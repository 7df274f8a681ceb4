/*
 * Gson request body that sends one emoticon comment id under the JSON key "FontsCommentId".
 */
package com.tornevia.android.emoticon.network.request

import com.google.gson.annotations.SerializedName

data class DeleteEmoticonCommentRequest(
    @SerializedName("FontsCommentId")
    val id: Long
)
