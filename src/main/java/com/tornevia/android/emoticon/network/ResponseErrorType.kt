/*
 * Typed failures for network responses, each an Exception with an optional numeric code and a
 * default message that subclasses override.
 */
package com.tornevia.android.emoticon.network

import java.net.HttpURLConnection

/**
 * code is nullable here, but every subclass shown supplies one.
 */
sealed class ResponseErrorType(open val code: Int?) : Exception() {
    /**
     * 请求超时或登陆过期
     */
    data class InvalidToken(
        override val message: String = "不合法的token,请重新登录"
    ) : ResponseErrorType(HttpURLConnection.HTTP_CLIENT_TIMEOUT)  // 408错误

    /**
     * 返回对象包含为您服务失败信息
     */
    data class ResultError(
        override val code: Int,
        override val message: String = "响应错误",
    ) : ResponseErrorType(code)

    /**
     * 最上层data.success是false
     */
    data class UnknownError(
        override val code: Int,
        override val message: String = "success is false"
    ) : ResponseErrorType(code)
}
