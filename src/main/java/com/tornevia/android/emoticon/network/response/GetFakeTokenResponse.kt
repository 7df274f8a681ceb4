/*
 * Reads the Authorization value into token and the IsBind flag into isBind.
 */
package com.tornevia.android.emoticon.network.response

import com.google.gson.annotations.SerializedName

data class GetFakeTokenResponse(
    @SerializedName("Authorization")  val token: String,
    @SerializedName("IsBind")          val isBind: Boolean
)
