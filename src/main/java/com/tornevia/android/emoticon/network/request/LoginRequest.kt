/*
 * Log-in request body; Gson writes the fields under the keys Email and Password.
 */
package com.tornevia.android.emoticon.network.request

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    @SerializedName("Email")
    val email: String,
    @SerializedName("Password")
    val password: String
)
