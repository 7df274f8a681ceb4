/*
 * Holds a user as parsed by Gson; email and token are nullable, so either may be absent or null in
 * a response.
 */
package com.tornevia.android.emoticon.network.model

import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("UsersId") val uid: Long,
    @SerializedName("NickName") val name: String,
    @SerializedName("AvatarUrl") val avatar: String,
    @SerializedName("Email") val email: String?,
    @SerializedName("Token") val token: String?
)
