package com.tornevia.android.emoticon.network

import com.tornevia.android.emoticon.LoginReason
import com.tornevia.android.emoticon.data.model.ArticleComment
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.network.request.DeleteArticleCommentRequest
import com.tornevia.android.emoticon.network.request.DeleteEmoticonCommentRequest
import com.tornevia.android.emoticon.network.request.PostArticleCommentRequest
import com.tornevia.android.emoticon.network.request.ReportRequest
import com.tornevia.android.emoticon.network.response.GetEmoticonListResponse

// Each call sends a request through the emoticon service and turns the reply into a SimpleResponse.
// ret 200 means handled (check success), 408 means the token is no longer valid.
class ApiClient(private val apiService: EmoticonService,
                private val userPreferencesRepository: UserPreferencesRepository) {

    /**
     * All methods in this class map the reply the same way, so a change to how a ret code is
     * handled has to be repeated in each of them.
     */
    suspend fun postArticleComment(token: String, body: PostArticleCommentRequest)
    : SimpleResponse<ArticleComment> =
        try {
            val resp = apiService.postArticleComment(token, body)
            when (resp.ret) {
                200 -> {
                    // A 200 reply can still be a refusal: success tells the two apart, and the
                    // server's ret and msg are kept in ResultError.
                    if (resp.success) {
                        SimpleResponse.success(resp.result)
                    } else {
                        SimpleResponse.failure(
                            ResponseErrorType.ResultError(resp.ret, resp.msg)
                        )
                    }
                }
                408 -> {
                    // Saves the invalid-token login reason before returning, so anything that
                    // reads it already sees the new value when the caller handles InvalidToken.
                    userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
                    SimpleResponse.failure(ResponseErrorType.InvalidToken())
                }
                else -> {
                    // Every ret other than 200 and 408 lands here; an empty msg is replaced with a
                    // fixed text so the error always carries a message.
                    SimpleResponse.failure(
                        ResponseErrorType.UnknownError(resp.ret,
                        resp.msg.ifEmpty { "响应错误，msg is empty" })
                    )
                }
            }
        } catch (e: Exception) {
            // Any exception from the call or from reading the reply, such as a network or parsing
            // error, is returned as a failure instead of thrown, so callers only need to inspect
            // the SimpleResponse.
            SimpleResponse.failure(e)
        }

    /**
     * Only the id is passed in; it is wrapped in the request body here, and the result comes back
     * untyped.
     */
    suspend fun deleteEmoticonComment(token: String, id: Long): SimpleResponse<Any> =
        try {
            val resp = apiService.deleteEmoticonComment(token, DeleteEmoticonCommentRequest(id))
            when (resp.ret) {
                200 -> {
                    if (resp.success) {
                        SimpleResponse.success(resp.result)
                    } else {
                        SimpleResponse.failure(
                            ResponseErrorType.ResultError(resp.ret, resp.msg)
                        )
                    }
                }
                408 -> {
                    userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
                    SimpleResponse.failure(ResponseErrorType.InvalidToken())
                }
                else -> {
                    SimpleResponse.failure(
                        ResponseErrorType.UnknownError(resp.ret,
                            resp.msg.ifEmpty { "响应错误，msg is empty" })
                    )
                }
            }
        } catch (e: Exception) {
            SimpleResponse.failure(e)
        }

    suspend fun deleteArticleComment(token: String, id: Long): SimpleResponse<Any> =
        try {
            val resp = apiService.deleteArticleComment(token, DeleteArticleCommentRequest(id))
            when (resp.ret) {
                200 -> {
                    if (resp.success) {
                        SimpleResponse.success(resp.result)
                    } else {
                        SimpleResponse.failure(
                            ResponseErrorType.ResultError(resp.ret, resp.msg)
                        )
                    }
                }
                408 -> {
                    userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
                    SimpleResponse.failure(ResponseErrorType.InvalidToken())
                }
                else -> {
                    SimpleResponse.failure(
                        ResponseErrorType.UnknownError(resp.ret,
                            resp.msg.ifEmpty { "响应错误，msg is empty" })
                    )
                }
            }
        } catch (e: Exception) {
            SimpleResponse.failure(e)
        }

    /**
     * tagName, sort and page are forwarded as given, with no range or empty-value checks on this
     * side.
     */
    suspend fun getEmoticonsByTag(token: String,
                                  tagName: String,
                                  sort: Int,
                                  page: Int): SimpleResponse<GetEmoticonListResponse> =
        try {
            val resp = apiService.getEmoticonsByTag(token, tagName, sort, page)
            when (resp.ret) {
                200 -> {
                    if (resp.success) {
                        SimpleResponse.success(resp.result)
                    } else {
                        SimpleResponse.failure(
                            ResponseErrorType.ResultError(resp.ret, resp.msg)
                        )
                    }
                }
                408 -> {
                    userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
                    SimpleResponse.failure(ResponseErrorType.InvalidToken())
                }
                else -> {
                    SimpleResponse.failure(
                        ResponseErrorType.UnknownError(resp.ret,
                            resp.msg.ifEmpty { "响应错误，msg is empty" })
                    )
                }
            }
        } catch (e: Exception) {
            SimpleResponse.failure(e)
        }

    suspend fun reportResource(token: String, body: ReportRequest): SimpleResponse<Any> =
        try {
            val resp = apiService.report(token, body)
            when (resp.ret) {
                200 -> {
                    if (resp.success) {
                        SimpleResponse.success(resp.result)
                    } else {
                        SimpleResponse.failure(
                            ResponseErrorType.ResultError(resp.ret, resp.msg)
                        )
                    }
                }
                408 -> {
                    userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
                    SimpleResponse.failure(ResponseErrorType.InvalidToken())
                }
                else -> {
                    SimpleResponse.failure(
                        ResponseErrorType.UnknownError(resp.ret,
                            resp.msg.ifEmpty { "响应错误，msg is empty" })
                    )
                }
            }
        } catch (e: Exception) {
            SimpleResponse.failure(e)
        }
}
