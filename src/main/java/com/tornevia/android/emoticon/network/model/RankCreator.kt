/*
 * Holds one creator ranking entry parsed by Gson; avatar is nullable, and the Count key maps onto
 * creatorCount.
 */
package com.tornevia.android.emoticon.network.model

import com.google.gson.annotations.SerializedName

data class RankCreator(
    @SerializedName("UsersId") val uid: Long,
    @SerializedName("NickName") val username: String,
    @SerializedName("AvatarUrl") val avatar: String?,
    @SerializedName("Count") val creatorCount: Int
)
