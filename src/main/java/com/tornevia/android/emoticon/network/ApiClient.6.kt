package com.tornevia.android.emoticon.network

import com.tornevia.android.emoticon.LoginReason
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.network.ResponseErrorType.InvalidToken
import com.tornevia.android.emoticon.network.ResponseErrorType.ResultError
import com.tornevia.android.emoticon.network.ResponseErrorType.UnknownError
import com.tornevia.android.emoticon.network.response.GetArticlesResponse
import com.tornevia.android.emoticon.network.response.GetEmoticonListResponse

/**
 * Turns each EmoticonService call into a SimpleResponse and never throws an Exception to the
 * caller. The outcome comes from the body's ret code, not the HTTP status. All five methods share
 * the same mapping, so a change to one branch must be copied to the others.
 */
class ApiClient(
    private val apiService: EmoticonService,
    private val userPreferencesRepository: UserPreferencesRepository
) {
    suspend fun searchArticle(token: String, query: String, page: Int): SimpleResponse<GetArticlesResponse> {
        try {
            val response = apiService.searchArticle(token, query, page)
            // Only 200 and 408 are given meaning here. Any other ret ends up in the else branch.
            when (response.ret) {
                200 -> {
                    // A 200 can still carry success = false. That case keeps the server's ret and
                    // msg as a ResultError instead of being treated as unknown.
                    return if (response.success) {
                        SimpleResponse.success(response.result)
                    } else {
                        SimpleResponse.failure(
                            ResultError(response.ret, response.msg)
                        )
                    }
                }
                // the server reports the token as invalid
                408 -> {
                    // The invalid-token login reason is saved before the failure is returned. This
                    // lets code that reacts to InvalidToken already read it from the preferences.
                    // If this write throws, the catch below returns that exception in place of
                    // InvalidToken.
                    userPreferencesRepository.setLoginReason("",LoginReason.Reason.INVALID_TOKEN)
                    return SimpleResponse.failure(InvalidToken())
                }
                else -> {
                    // Unrecognised codes keep their ret. A fixed text stands in when msg is empty,
                    // so the error never has a blank message.
                    return SimpleResponse.failure(
                        UnknownError(response.ret,
                            if (response.msg.isEmpty()) "响应错误，msg is empty" else response.msg
                        ))
                }
            }
        } catch (e: Exception) {
            // Any Exception from the request, from reading the response or from the preference
            // write becomes a failure result.
            return SimpleResponse.failure(e)
        }
    }

    /**
     * Same ret mapping as searchArticle, for emoticon search results.
     */
    suspend fun searchEmoticon(token: String, query: String, page: Int): SimpleResponse<GetEmoticonListResponse> {
        try {
            val response = apiService.searchEmoticon(token, query, page)
            when (response.ret) {
                200 -> {
                    return if (response.success) {
                        SimpleResponse.success(response.result)
                    } else {
                        SimpleResponse.failure(
                            ResultError(response.ret, response.msg)
                        )
                    }
                }
                // the server reports the token as invalid
                408 -> {
                    userPreferencesRepository.setLoginReason("",LoginReason.Reason.INVALID_TOKEN)
                    return SimpleResponse.failure(InvalidToken())
                }
                else -> {
                    return SimpleResponse.failure(
                        UnknownError(response.ret,
                            if (response.msg.isEmpty()) "响应错误，msg is empty" else response.msg
                        ))
                }
            }
        } catch (e: Exception) {
            return SimpleResponse.failure(e)
        }
    }

    /**
     * Same ret mapping as searchArticle. Only the endpoint and the result type differ.
     */
    suspend fun getEmoticonCreated(token: String, page: Int): SimpleResponse<GetEmoticonListResponse> {
        try {
            val response = apiService.getEmoticonsCreated(token, page,)
            when(response.ret) {
                200 -> return if (response.success) {
                    SimpleResponse.success(response.result)
                } else {
                    SimpleResponse.failure(
                        ResultError(response.ret, response.msg)
                    )
                }
                // the server reports the token as invalid
                408 -> {
                    userPreferencesRepository.setLoginReason("",LoginReason.Reason.INVALID_TOKEN)
                    return SimpleResponse.failure(InvalidToken())
                }
                else -> return SimpleResponse.failure(
                    UnknownError(response.ret,
                        if (response.msg.isEmpty()) "响应错误，msg is empty" else response.msg
                    )
                )
            }
        } catch (e: Exception) {
            return SimpleResponse.failure(e)
        }
    }

    suspend fun getEmoticonCollected(token: String, page: Int): SimpleResponse<GetEmoticonListResponse> {
        try {
            val response = apiService.getEmoticonsCollected(token, page)
            when(response.ret) {
                200 -> return if (response.success) {
                    SimpleResponse.success(response.result)
                } else {
                    SimpleResponse.failure(
                        ResultError(response.ret, response.msg)
                    )
                }
                // the server reports the token as invalid
                408 -> {
                    userPreferencesRepository.setLoginReason("",LoginReason.Reason.INVALID_TOKEN)
                    return SimpleResponse.failure(InvalidToken())
                }
                else -> return SimpleResponse.failure(
                    UnknownError(response.ret,
                        if (response.msg.isEmpty()) "响应错误，msg is empty" else response.msg
                    )
                )
            }
        } catch (e: Exception) {
            return SimpleResponse.failure(e)
        }
    }

    suspend fun getArticleCollected(token: String, page: Int): SimpleResponse<GetArticlesResponse> {
        try {
            val response = apiService.getArticleCollected(token, page)
            when(response.ret) {
                200 -> return if (response.success) {
                    SimpleResponse.success(response.result)
                } else {
                    SimpleResponse.failure(
                        ResultError(response.ret, response.msg)
                    )
                }
                // the server reports the token as invalid
                408 -> {
                    userPreferencesRepository.setLoginReason("",LoginReason.Reason.INVALID_TOKEN)
                    return SimpleResponse.failure(InvalidToken())
                }
                else -> return SimpleResponse.failure(
                    UnknownError(response.ret,
                        if (response.msg.isEmpty()) "响应错误，msg is empty" else response.msg
                    )
                )
            }
        } catch (e: Exception) {
            return SimpleResponse.failure(e)
        }
    }

}
