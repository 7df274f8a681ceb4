package com.tornevia.android.emoticon.network

import com.tornevia.android.emoticon.LoginReason
import com.tornevia.android.emoticon.data.model.Article
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.network.request.CreateArticleRequest
import com.tornevia.android.emoticon.network.request.CreateEmoticonRequest
import com.tornevia.android.emoticon.network.request.DeleteEmoticonRequest
import com.tornevia.android.emoticon.network.request.EditArticleRequest
import com.tornevia.android.emoticon.network.response.GetArticlesResponse

// Wraps the EmoticonService calls, turning each API response into a SimpleResponse.
// A ret of 408 means the token is no longer valid: the login reason is recorded and
// an InvalidToken failure is returned.
class ApiClient(
    private val apiService: EmoticonService,
    private val userPreferencesRepository: UserPreferencesRepository
) {

    /**
     * Fetches one page of liked articles. page is passed through without any range check.
     */
    suspend fun getArticleLiked(
        token: String,
        page: Int
    ): SimpleResponse<GetArticlesResponse> {
        // Exceptions from the service call, such as network or parsing errors, become a failure.
        // Because CancellationException is an Exception, cancelling the calling coroutine also
        // ends here as a failure rather than being rethrown.
        val response = try {
            apiService.getArticleLiked(token, page)
        } catch (e: Exception) {
            return SimpleResponse.failure(e)
        }

        // Any exception thrown while mapping the response, including one from setLoginReason, is
        // caught here and returned as a failure instead of propagating to the caller.
        try {
            // ret is checked before success, so success is only consulted when ret is 200. A
            // response with success set but any other ret falls through to UnknownError.
            when (response.ret) {
                200 -> {
                    return if (response.success) {
                        SimpleResponse.success(response.result)
                    } else {
                        // ret is 200 here but the server reported no success; ret and msg are
                        // passed on unchanged.
                        SimpleResponse.failure(ResponseErrorType.ResultError(response.ret, response.msg))
                    }
                }

                408 -> {
                    // The login reason is stored before the failure is returned. If storing it
                    // throws, the catch below returns that exception, not InvalidToken.
                    userPreferencesRepository.setLoginReason(
                        "",
                        LoginReason.Reason.INVALID_TOKEN
                    )
                    return SimpleResponse.failure(ResponseErrorType.InvalidToken())
                }

                else -> {
                    // An empty msg is replaced by fallback text, so UnknownError never carries an
                    // empty message. ResultError above gets no such fallback.
                    return SimpleResponse.failure(
                        ResponseErrorType.UnknownError(
                            response.ret,
                            response.msg.ifEmpty { "响应错误，msg is empty" }
                        )
                    )
                }
            }
        } catch (e: Exception) {
            return SimpleResponse.failure(e)
        }

    }

    /**
     * Same ret handling as getArticleLiked. The result is returned as Any with no shape check.
     */
    suspend fun createEmoticon(
        token: String,
        body: CreateEmoticonRequest
    ): SimpleResponse<Any> {
        val response = try {
            apiService.createEmoticon(token, body)
        } catch (e: Exception) {
            return SimpleResponse.failure(e)
        }

        try {
            when (response.ret) {
                200 -> {
                    return if (response.success) {
                        SimpleResponse.success(response.result)
                    } else {
                        SimpleResponse.failure(ResponseErrorType.ResultError(response.ret, response.msg))
                    }
                }

                408 -> {
                    userPreferencesRepository.setLoginReason(
                        "",
                        LoginReason.Reason.INVALID_TOKEN
                    )
                    return SimpleResponse.failure(ResponseErrorType.InvalidToken())
                }

                else -> {
                    return SimpleResponse.failure(
                        ResponseErrorType.UnknownError(
                            response.ret,
                            response.msg.ifEmpty { "响应错误，msg is empty" }
                        )
                    )
                }
            }
        } catch (e: Exception) {
            return SimpleResponse.failure(e)
        }
    }

    /**
     * Same ret handling as getArticleLiked. The body is forwarded as given.
     */
    suspend fun deleteEmoticon(
        token: String,
        body: DeleteEmoticonRequest
    ): SimpleResponse<Any> {
        val response = try {
            apiService.deleteEmoticon(token, body)
        } catch (e: Exception) {
            return SimpleResponse.failure(e)
        }

        try {
            when (response.ret) {
                200 -> {
                    return if (response.success) {
                        SimpleResponse.success(response.result)
                    } else {
                        SimpleResponse.failure(ResponseErrorType.ResultError(response.ret, response.msg))
                    }
                }

                408 -> {
                    userPreferencesRepository.setLoginReason(
                        "",
                        LoginReason.Reason.INVALID_TOKEN
                    )
                    return SimpleResponse.failure(ResponseErrorType.InvalidToken())
                }

                else -> {
                    return SimpleResponse.failure(
                        ResponseErrorType.UnknownError(
                            response.ret,
                            response.msg.ifEmpty { "响应错误，msg is empty" }
                        )
                    )
                }
            }
        } catch (e: Exception) {
            return SimpleResponse.failure(e)
        }
    }

    /**
     * Same ret handling as getArticleLiked. id is sent as is, with no check on its value.
     */
    suspend fun getArticleById(
        token: String,
        id: Long
    ): SimpleResponse<Article> {
        val response = try {
            apiService.getArticleById(token, id)
        } catch (e: Exception) {
            return SimpleResponse.failure(e)
        }

        try {
            when (response.ret) {
                200 -> {
                    return if (response.success) {
                        SimpleResponse.success(response.result)
                    } else {
                        SimpleResponse.failure(ResponseErrorType.ResultError(response.ret, response.msg))
                    }
                }

                408 -> {
                    userPreferencesRepository.setLoginReason(
                        "",
                        LoginReason.Reason.INVALID_TOKEN
                    )
                    return SimpleResponse.failure(ResponseErrorType.InvalidToken())
                }

                else -> {
                    return SimpleResponse.failure(
                        ResponseErrorType.UnknownError(
                            response.ret,
                            response.msg.ifEmpty { "响应错误，msg is empty" }
                        )
                    )
                }
            }
        } catch (e: Exception) {
            return SimpleResponse.failure(e)
        }

    }

    suspend fun createArticle(
        token: String,
        title: String,
        content: String
    ): SimpleResponse<Article> {
        val response = try {
            // The request is built inside the try, so an exception while constructing it is also
            // returned as a failure.
            val request = CreateArticleRequest(title, content)
            apiService.createArticle(token, request)
        } catch (e: Exception) {
            return SimpleResponse.failure(e)
        }

        try {
            when (response.ret) {
                200 -> {
                    return if (response.success) {
                        SimpleResponse.success(response.result)
                    } else {
                        SimpleResponse.failure(ResponseErrorType.ResultError(response.ret, response.msg))
                    }
                }

                408 -> {
                    userPreferencesRepository.setLoginReason(
                        "",
                        LoginReason.Reason.INVALID_TOKEN
                    )
                    return SimpleResponse.failure(ResponseErrorType.InvalidToken())
                }

                else -> {
                    return SimpleResponse.failure(
                        ResponseErrorType.UnknownError(
                            response.ret,
                            response.msg.ifEmpty { "响应错误，msg is empty" }
                        )
                    )
                }
            }
        } catch (e: Exception) {
            return SimpleResponse.failure(e)
        }
    }

    /**
     * Same ret handling as getArticleLiked. id, title and content go into one EditArticleRequest.
     */
    suspend fun editArticle(
        token: String,
        id: Long,
        title: String,
        content: String
    ): SimpleResponse<Any> {
        val response = try {
            // Building the request inside the try routes any exception from it to the same failure
            // path as the service call.
            val request = EditArticleRequest(id, title, content)
            apiService.editArticle(token, request)
        } catch (e: Exception) {
            return SimpleResponse.failure(e)
        }

        try {
            when (response.ret) {
                200 -> {
                    return if (response.success) {
                        SimpleResponse.success(response.result)
                    } else {
                        SimpleResponse.failure(ResponseErrorType.ResultError(response.ret, response.msg))
                    }
                }

                408 -> {
                    userPreferencesRepository.setLoginReason(
                        "",
                        LoginReason.Reason.INVALID_TOKEN
                    )
                    return SimpleResponse.failure(ResponseErrorType.InvalidToken())
                }

                else -> {
                    return SimpleResponse.failure(
                        ResponseErrorType.UnknownError(
                            response.ret,
                            response.msg.ifEmpty { "响应错误，msg is empty" }
                        )
                    )
                }
            }
        } catch (e: Exception) {
            return SimpleResponse.failure(e)
        }
    }
}
