package com.tornevia.android.emoticon.network

import com.tornevia.android.emoticon.LoginReason
import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.network.request.CollectEmoticonRequest
import com.tornevia.android.emoticon.network.response.GetCollectEmoticonResponse
import com.tornevia.android.emoticon.network.response.GetEmoticonListResponse
import com.tornevia.android.emoticon.network.response.GetFakeTokenResponse
import com.tornevia.android.emoticon.network.response.GetTagListResponse

/**
 * Every call maps the reply the same way: ret 200 with success gives the result, ret 200 without
 * success gives ResultError, 408 gives InvalidToken, any other ret gives UnknownError, and a
 * thrown Exception comes back as a failure instead of propagating.
 */
class ApiClient(
    private val apiService: EmoticonService,
    private val userPreferencesRepository: UserPreferencesRepository
) {
    /**
     * This is the only call here that sends no token.
     */
    suspend fun getUnBindToken(): SimpleResponse<GetFakeTokenResponse> {
        return try {
            val response = apiService.getUnBindToken()
            when (response.ret) {
                200 -> if (response.success) {
                    SimpleResponse.success(response.result)
                } else {
                    // A 200 reply can still fail when success is false. This keeps the server's
                    // own ret and msg rather than treating it as unknown.
                    SimpleResponse.failure(ResponseErrorType.ResultError(response.ret, response.msg))
                }
                // 408: the token is no longer valid
                408 -> {
                    // The INVALID_TOKEN reason is stored before the failure is returned, so it is
                    // saved even if the caller ignores the result. If storing it throws, the catch
                    // returns failure(e) instead of InvalidToken.
                    userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
                    SimpleResponse.failure(ResponseErrorType.InvalidToken())
                }
                else -> SimpleResponse.failure(ResponseErrorType.UnknownError(response.ret, response.msg.ifEmpty { "响应错误，msg is empty" }))
            }
        } catch (e: Exception) {
            // This covers transport and parsing errors, and also anything thrown while mapping the
            // reply.
            SimpleResponse.failure(e)
        }
    }

    suspend fun getHomeEmoticons(token: String, sort: Int, page: Int): SimpleResponse<GetEmoticonListResponse> {
        return try {
            val response = apiService.getHomeList(token, sort, page)
            when (response.ret) {
                200 -> if (response.success) {
                    SimpleResponse.success(response.result)
                } else {
                    SimpleResponse.failure(ResponseErrorType.ResultError(response.ret, response.msg))
                }
                // 408: the token is no longer valid
                408 -> {
                    userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
                    SimpleResponse.failure(ResponseErrorType.InvalidToken())
                }
                else -> SimpleResponse.failure(ResponseErrorType.UnknownError(response.ret, response.msg.ifEmpty { "响应错误，msg is empty" }))
            }
        } catch (e: Exception) {
            SimpleResponse.failure(e)
        }
    }

    suspend fun getTagList(token: String, page: Int): SimpleResponse<GetTagListResponse> {
        return try {
            val response = apiService.getTagList(token, page)
            when (response.ret) {
                200 -> if (response.success) {
                    SimpleResponse.success(response.result)
                } else {
                    SimpleResponse.failure(ResponseErrorType.ResultError(response.ret, response.msg))
                }
                // 408: the token is no longer valid
                408 -> {
                    userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
                    SimpleResponse.failure(ResponseErrorType.InvalidToken())
                }
                else -> SimpleResponse.failure(ResponseErrorType.UnknownError(response.ret, response.msg.ifEmpty { "响应错误，msg is empty" }))
            }
        } catch (e: Exception) {
            SimpleResponse.failure(e)
        }
    }

    suspend fun getEmoticonDetail(token: String, id: Long): SimpleResponse<Emoticon> {
        return try {
            val response = apiService.getEmoticonDetail(token, id)
            when (response.ret) {
                200 -> if (response.success) {
                    SimpleResponse.success(response.result)
                } else {
                    SimpleResponse.failure(ResponseErrorType.ResultError(response.ret, response.msg))
                }
                // 408: the token is no longer valid
                408 -> {
                    userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
                    SimpleResponse.failure(ResponseErrorType.InvalidToken())
                }
                else -> SimpleResponse.failure(ResponseErrorType.UnknownError(response.ret, response.msg.ifEmpty { "响应错误，msg is empty" }))
            }
        } catch (e: Exception) {
            SimpleResponse.failure(e)
        }
    }

    suspend fun collectEmoticon(token: String, id: Long): SimpleResponse<GetCollectEmoticonResponse> {
        return try {
            // Unlike the other calls, the id travels in a request body rather than as a plain
            // argument.
            val response = apiService.collectedEmoticon(
                token,
                CollectEmoticonRequest(id)
            )
            when (response.ret) {
                200 -> if (response.success) {
                    SimpleResponse.success(response.result)
                } else {
                    SimpleResponse.failure(ResponseErrorType.ResultError(response.ret, response.msg))
                }
                // 408: the token is no longer valid
                408 -> {
                    userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
                    SimpleResponse.failure(ResponseErrorType.InvalidToken())
                }
                else -> SimpleResponse.failure(ResponseErrorType.UnknownError(response.ret, response.msg.ifEmpty { "响应错误，msg is empty" }))
            }
        } catch (e: Exception) {
            SimpleResponse.failure(e)
        }
    }

}
