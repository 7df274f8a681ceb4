/*
 * Holds an article's author as Gson parses it from the nested Author JSON object.
 */
package com.tornevia.android.emoticon.network.model

import com.google.gson.annotations.SerializedName

data class Author(
    @SerializedName("UsersId") val id: Long,
    @SerializedName("NickName") val username: String,
    @SerializedName("HeadUrl") val avatar: String
)
