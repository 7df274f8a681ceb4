/*
 * Maps the JSON body of a login reply onto Kotlin properties; isVIP is the only var, so it can
 * change after parsing.
 */
package com.tornevia.android.emoticon.network.response

import com.google.gson.annotations.SerializedName

data class GetLoginResponse(
    @SerializedName("UsersId")
    val id: Long,
    @SerializedName("Token")
    val token: String,
    @SerializedName("NickName")
    val username: String,
    @SerializedName("IsVIP")
    var isVIP: Boolean = false,
    @SerializedName("AvatarUrl")
    val avatar: String = "",
)
