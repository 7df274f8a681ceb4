/*
 * Request body for setting an avatar; Gson writes url under the key AvatarUrl.
 */
package com.tornevia.android.emoticon.network.request

import com.google.gson.annotations.SerializedName

data class ResetAvatarRequest(
    @SerializedName("AvatarUrl")
    val url: String
)
