/*
 * Request body that carries only the Email for sending a verification code.
 */
package com.tornevia.android.emoticon.network.request

import com.google.gson.annotations.SerializedName

data class SendVerifyCodeRequest(
    @SerializedName("Email")
    val email: String
)
