package com.tornevia.android.emoticon.network

import com.tornevia.android.emoticon.LoginReason
import com.tornevia.android.emoticon.data.model.EmoticonComment
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.network.request.LikeArticleCommentRequest
import com.tornevia.android.emoticon.network.request.LikeEmoticonCommentRequest
import com.tornevia.android.emoticon.network.request.PostEmoticonCommentRequest
import com.tornevia.android.emoticon.network.response.GetArticleCommentsResponse
import com.tornevia.android.emoticon.network.response.GetEmoticonCommentsResponse
import com.tornevia.android.emoticon.network.response.GetLikeCommentResponse

/**
 * Wraps each EmoticonService call in a SimpleResponse, so callers get a result value instead of an
 * exception. All five methods map ret the same way, so a change to that mapping has to be made in
 * every method.
 */
class ApiClient  constructor(
    private val apiService: EmoticonService,
    private val userPreferencesRepository: UserPreferencesRepository,
) {

    suspend fun getEmoticonComments(
        token: String,
        id: Long,
        sort: Int,
        page: Int
    ): SimpleResponse<GetEmoticonCommentsResponse> {
        // The service call and the mapping both sit inside the try, so an Exception thrown by
        // either becomes a failure result.
        return try {
            val resp = apiService.getEmoticonComments(token,id,sort,page)
            when (resp.ret) {
                // A ret of 200 alone is not enough; a false success flag still gives a ResultError
                // carrying the server's ret and msg.
                200 -> if (resp.success) {
                    SimpleResponse.success(resp.result)
                } else {
                    SimpleResponse.failure(ResponseErrorType.ResultError(resp.ret, resp.msg))
                }

                // invalid user token
                408 -> {
                    // Storing INVALID_TOKEN here is a lasting side effect that happens before the
                    // failure is returned. Any caller that gets a 408 therefore leaves the login
                    // reason set, even if it ignores the result.
                    userPreferencesRepository.setLoginReason(
                        reason = LoginReason.Reason.INVALID_TOKEN,
                        id = ""
                    )
                    SimpleResponse.failure(ResponseErrorType.InvalidToken())
                }
                else -> {
                    // UnknownError always gets a non-empty message: an empty msg from the server
                    // is replaced by the fixed fallback text.
                    val msg = if (resp.msg.isEmpty()) "响应错误，msg is empty" else resp.msg
                    SimpleResponse.failure(
                        ResponseErrorType.UnknownError(
                            code = resp.ret,
                            msg = msg
                        )
                    )
                }
            }
        } catch (e: Exception) {
            // Any Exception is returned as a failure and never rethrown, so callers must check the
            // result rather than rely on try/catch.
            SimpleResponse.failure(e)
        }
    }

    suspend fun getArticleComments(
        token: String,
        id: Long,
        sort: Int,
        page: Int
    ): SimpleResponse<GetArticleCommentsResponse> {
        return try {
            val resp = apiService.getArticleComments(token,id,sort,page)
            when (resp.ret) {
                200 -> if (resp.success) {
                    SimpleResponse.success(resp.result)
                } else {
                    SimpleResponse.failure(ResponseErrorType.ResultError(resp.ret, resp.msg))
                }

                // Same 408 handling as in getEmoticonComments: the login reason is stored before
                // the failure is returned.
                408 -> {
                    userPreferencesRepository.setLoginReason(
                        reason = LoginReason.Reason.INVALID_TOKEN,
                        id = ""
                    )
                    SimpleResponse.failure(ResponseErrorType.InvalidToken())
                }
                else -> {
                    val msg = if (resp.msg.isEmpty()) "响应错误，msg is empty" else resp.msg
                    SimpleResponse.failure(
                        ResponseErrorType.UnknownError(
                            code = resp.ret,
                            msg = msg
                        )
                    )
                }
            }
        } catch (e: Exception) {
            SimpleResponse.failure(e)
        }
    }

    suspend fun likeEmoticonComment(
        token: String,
        id: Long
    ): SimpleResponse<GetLikeCommentResponse> {
        return try {
            // The request body holds only the comment id; the token is passed to the service
            // separately.
            val body = LikeEmoticonCommentRequest(id)
            val resp = apiService.likeEmoticonComment(token, body)
            when (resp.ret) {
                200 -> if (resp.success) {
                    SimpleResponse.success(resp.result)
                } else {
                    SimpleResponse.failure(ResponseErrorType.ResultError(resp.ret, resp.msg))
                }

                408 -> {
                    userPreferencesRepository.setLoginReason(
                        reason = LoginReason.Reason.INVALID_TOKEN,
                        id = ""
                    )
                    SimpleResponse.failure(ResponseErrorType.InvalidToken())
                }
                else -> {
                    val msg = if (resp.msg.isEmpty()) "响应错误，msg is empty" else resp.msg
                    SimpleResponse.failure(
                        ResponseErrorType.UnknownError(
                            code = resp.ret,
                            msg = msg
                        )
                    )
                }
            }
        } catch (e: Exception) {
            SimpleResponse.failure(e)
        }
    }

    suspend fun likeArticleComment(
        token: String,
        id: Long
    ): SimpleResponse<GetLikeCommentResponse> {
        return try {
            val body = LikeArticleCommentRequest(id)
            val resp = apiService.likeArticleComment(token, body)
            when (resp.ret) {
                200 -> if (resp.success) {
                    SimpleResponse.success(resp.result)
                } else {
                    SimpleResponse.failure(ResponseErrorType.ResultError(resp.ret, resp.msg))
                }

                408 -> {
                    userPreferencesRepository.setLoginReason(
                        reason = LoginReason.Reason.INVALID_TOKEN,
                        id = ""
                    )
                    SimpleResponse.failure(ResponseErrorType.InvalidToken())
                }
                else -> {
                    val msg = if (resp.msg.isEmpty()) "响应错误，msg is empty" else resp.msg
                    SimpleResponse.failure(
                        ResponseErrorType.UnknownError(
                            code = resp.ret,
                            msg = msg
                        )
                    )
                }
            }
        } catch (e: Exception) {
            SimpleResponse.failure(e)
        }
    }

    suspend fun postEmoticonComment(
        token: String,
        body: PostEmoticonCommentRequest
    ): SimpleResponse<EmoticonComment> {
        return try {
            // The result is an EmoticonComment object, while the other methods return response
            // wrapper types.
            val resp = apiService.postEmotionComment(token,body)
            when (resp.ret) {
                200 -> if (resp.success) {
                    SimpleResponse.success(resp.result)
                } else {
                    SimpleResponse.failure(ResponseErrorType.ResultError(resp.ret, resp.msg))
                }

                408 -> {
                    userPreferencesRepository.setLoginReason(
                        reason = LoginReason.Reason.INVALID_TOKEN,
                        id = ""
                    )
                    SimpleResponse.failure(ResponseErrorType.InvalidToken())
                }
                else -> {
                    val msg = if (resp.msg.isEmpty()) "响应错误，msg is empty" else resp.msg
                    SimpleResponse.failure(
                        ResponseErrorType.UnknownError(
                            code = resp.ret,
                            msg = msg
                        )
                    )
                }
            }
        } catch (e: Exception) {
            SimpleResponse.failure(e)
        }
    }

}
