package com.tornevia.android.emoticon.network

import com.tornevia.android.emoticon.LoginReason
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.network.request.LoginRequest
import com.tornevia.android.emoticon.network.request.NormalArticleRequest
import com.tornevia.android.emoticon.network.request.RegisterRequest
import com.tornevia.android.emoticon.network.request.ResetPasswordRequest
import com.tornevia.android.emoticon.network.request.SendVerifyCodeRequest
import com.tornevia.android.emoticon.network.response.GetCollectArticleResponse
import com.tornevia.android.emoticon.network.response.GetLikeArticleResponse
import com.tornevia.android.emoticon.network.response.GetLoginResponse

// Suspending network calls for articles (like and collect), login, registration,
// password reset and sending a verification code. Each call maps a failed or
// rejected response to a SimpleResponse failure, and an invalid token (ret 408)
// stores INVALID_TOKEN as the login reason.
class ApiClient(
    private val apiService: EmoticonService,
    private val userPreferencesRepository: UserPreferencesRepository
) {
    /**
     * Likes the article with the given id, passing the token to the service unchanged.
     */
    suspend fun likeArticle(
        token: String,
        id: Long,
    ): SimpleResponse<GetLikeArticleResponse> {
        return try {
            (apiService.likeArticle(token, NormalArticleRequest(id))
                .let {
                    // The branch follows the ret code in the response body, not the HTTP status.
                    // Its value becomes the result of the whole try.
                    return@let when (it.ret) {
                        200 -> {
                            // A ret of 200 alone is not success. If success is false, the call
                            // fails with ResultError carrying ret and msg; for example, ret 200
                            // with msg "x" gives ResultError(200, "x").
                            if (it.success) SimpleResponse.success(it.result)
                            else SimpleResponse.failure(
                                ResponseErrorType.ResultError(it.ret, it.msg)
                            )
                        }
                        // token rejected by the server
                        408 -> {
                            // The login reason is recorded before the failure is returned, so it
                            // is already stored when the caller sees InvalidToken.
                            userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
                            SimpleResponse.failure(ResponseErrorType.InvalidToken())
                        }
                        else -> {
                            // An empty msg is replaced by fallback text, so UnknownError never
                            // carries a blank message. For example, ret 500 with msg "" gives
                            // UnknownError(500, fallback text).
                            val msg = it.msg.ifEmpty { "响应错误，msg is empty" }
                            SimpleResponse.failure(ResponseErrorType.UnknownError(it.ret, msg))
                        }
                    }
                })
        } catch (e: Exception) {
            // Any exception from the service call or from the mapping above is returned as a
            // failure instead of reaching the caller.
            SimpleResponse.failure(e)
        }
    }

    /**
     * Collects the article with the given id. The ret mapping is the same as in likeArticle.
     */
    suspend fun collectArticle(
        token: String,
        id: Long
    ): SimpleResponse<GetCollectArticleResponse> {
        return try {
            (apiService.collectArticle(token, NormalArticleRequest(id))
                .let {
                    return@let when (it.ret) {
                        200 -> {
                            if (it.success) SimpleResponse.success(it.result)
                            else SimpleResponse.failure(
                                ResponseErrorType.ResultError(it.ret, it.msg)
                            )
                        }
                        // token rejected by the server
                        408 -> {
                            userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
                            SimpleResponse.failure(ResponseErrorType.InvalidToken())
                        }
                        else -> {
                            val msg = it.msg.ifEmpty { "响应错误，msg is empty" }
                            SimpleResponse.failure(ResponseErrorType.UnknownError(it.ret, msg))
                        }
                    }
                })
        } catch (e: Exception) {
            SimpleResponse.failure(e)
        }
    }

    /**
     * Logs in with email and password. On success the result is returned as received and nothing
     * is stored here; the ret mapping is the same as in likeArticle.
     */
    suspend fun login(email: String, password: String): SimpleResponse<GetLoginResponse> {
        return try {
            (apiService.login(LoginRequest(email, password))
                .let {
                    return@let when (it.ret) {
                        200 -> {
                            if (it.success) SimpleResponse.success(it.result)
                            else SimpleResponse.failure(
                                ResponseErrorType.ResultError(it.ret, it.msg)
                            )
                        }
                        // token rejected by the server
                        408 -> {
                            userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
                            SimpleResponse.failure(ResponseErrorType.InvalidToken())
                        }
                        else -> {
                            val msg = it.msg.ifEmpty { "响应错误，msg is empty" }
                            SimpleResponse.failure(ResponseErrorType.UnknownError(it.ret, msg))
                        }
                    }
                })
        } catch (e: Exception) {
            SimpleResponse.failure(e)
        }

    }

    /**
     * Registers an account and yields the same response type as login, with the same ret mapping.
     */
    suspend fun register(
        username: String,
        email: String,
        password: String,
    ): SimpleResponse<GetLoginResponse> {
        return try {
            (apiService.register(RegisterRequest(username, email, password))
                .let {
                    return@let when (it.ret) {
                        200 -> {
                            if (it.success) SimpleResponse.success(it.result)
                            else SimpleResponse.failure(
                                ResponseErrorType.ResultError(it.ret, it.msg)
                            )
                        }
                        // token rejected by the server
                        408 -> {
                            userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
                            SimpleResponse.failure(ResponseErrorType.InvalidToken())
                        }
                        else -> {
                            val msg = it.msg.ifEmpty { "响应错误，msg is empty" }
                            SimpleResponse.failure(ResponseErrorType.UnknownError(it.ret, msg))
                        }
                    }
                })
        } catch (e: Exception) {
            SimpleResponse.failure(e)
        }
    }

    /**
     * Resets the password for the email using the given code. It returns the same response type as
     * login.
     */
    suspend fun resetPassword(
        email: String,
        password: String,
        code: String
    ): SimpleResponse<GetLoginResponse> {
        return try {
            (apiService.resetPassword(ResetPasswordRequest(email, password, code))
                .let {
                    return@let when (it.ret) {
                        200 -> {
                            if (it.success) SimpleResponse.success(it.result)
                            else SimpleResponse.failure(
                                ResponseErrorType.ResultError(it.ret, it.msg)
                            )
                        }
                        // token rejected by the server
                        408 -> {
                            userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
                            SimpleResponse.failure(ResponseErrorType.InvalidToken())
                        }
                        else -> {
                            val msg = it.msg.ifEmpty { "响应错误，msg is empty" }
                            SimpleResponse.failure(ResponseErrorType.UnknownError(it.ret, msg))
                        }
                    }
                })
        } catch (e: Exception) {
            SimpleResponse.failure(e)
        }
    }

    /**
     * Requests a verification code for the email. The result is passed through as Any, and the ret
     * mapping is the same as in the other calls.
     */
    suspend fun sendCode(email: String): SimpleResponse<Any> {
        return try {
            (apiService.sendVerifyCode(SendVerifyCodeRequest(email))
                .let {
                    return@let when (it.ret) {
                        200 -> {
                            if (it.success) SimpleResponse.success(it.result)
                            else SimpleResponse.failure(
                                ResponseErrorType.ResultError(it.ret, it.msg)
                            )
                        }
                        // token rejected by the server
                        408 -> {
                            userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
                            SimpleResponse.failure(ResponseErrorType.InvalidToken())
                        }
                        else -> {
                            val msg = it.msg.ifEmpty { "响应错误，msg is empty" }
                            SimpleResponse.failure(ResponseErrorType.UnknownError(it.ret, msg))
                        }
                    }
                })
        } catch (e: Exception) {
            SimpleResponse.failure(e)
        }
    }
}
