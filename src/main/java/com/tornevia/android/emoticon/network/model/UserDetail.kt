/*
 * Holds a user's profile parsed by Gson, together with their emoticons, which are read from the
 * JSON array under the List key.
 */
package com.tornevia.android.emoticon.network.model

import com.google.gson.annotations.SerializedName
import com.tornevia.android.emoticon.data.model.Emoticon

data class UserDetail(
    @SerializedName("UsersId") val uid: Long,
    @SerializedName("NickName") val name: String,
    @SerializedName("AvatarUrl") val avatar: String?,
    @SerializedName("List") val emoticons: List<Emoticon>
)
