/*
 * Carries the password-reset request body, and Gson writes each field under its capitalized JSON
 * key.
 */
package com.tornevia.android.emoticon.network.request

import com.google.gson.annotations.SerializedName

data class ResetPasswordRequest(
    @SerializedName("Email") val email: String,
    @SerializedName("Password") val password: String,
    @SerializedName("Vcode") val verifyCode: String
)
