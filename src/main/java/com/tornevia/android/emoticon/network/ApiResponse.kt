package com.tornevia.android.emoticon.network

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these from the capitalized JSON keys (Ret, Data and so on); result is nullable
 * because Data may be absent.
 */
class ApiResponse<T>(
        @SerializedName("Ret") val ret: Int,
        @SerializedName("Msg") val msg: String = "",
        @SerializedName("ErrorCode") val errorCode: String?,
        @SerializedName("ErrorMsg") val errorMsg: String?,
        @SerializedName("Success") val success: Boolean,
        @SerializedName("Data") val result: T?
)
