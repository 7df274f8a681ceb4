package com.tornevia.android.emoticon.network

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these from the capitalized JSON keys (Ret, Data and so on); result is nullable
 * because Data may be absent. Every parameter has a default, so Gson builds through the no-argument
 * constructor and a reply without Msg keeps msg "".
 */
class ApiResponse<T>(
        @SerializedName("Ret") val ret: Int = 0,
        @SerializedName("Msg") val msg: String = "",
        @SerializedName("ErrorCode") val errorCode: String? = null,
        @SerializedName("ErrorMsg") val errorMsg: String? = null,
        @SerializedName("Success") val success: Boolean = false,
        @SerializedName("Data") val result: T? = null
)
