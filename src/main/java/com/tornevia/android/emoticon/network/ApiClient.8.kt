package com.tornevia.android.emoticon.network

import com.tornevia.android.emoticon.LoginReason
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.network.request.ReadNotificationRequest
import com.tornevia.android.emoticon.network.request.ResetAvatarRequest
import com.tornevia.android.emoticon.network.response.GetNotificationsResponse
import com.tornevia.android.emoticon.network.response.GetUnreadNotificationCountResponse
import com.tornevia.android.emoticon.network.response.GetUploadImageResponse
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Each call wraps an EmoticonService request in a SimpleResponse: ret 200 with success yields the
 * result, ret 200 without success yields ResultError, ret 408 yields InvalidToken, any other ret
 * yields UnknownError, and a thrown exception becomes failure(e).
 */
class ApiClient(
    private val apiService: EmoticonService,
    private val userPreferencesRepository: UserPreferencesRepository,
) {
    suspend fun uploadImage(token: String, file: File): SimpleResponse<GetUploadImageResponse> {
        // The file body is read from disk when OkHttp writes the request, so the file must still
        // exist and be readable until the call returns.
        val requestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        // The form field name "Image" and file.name are what the server receives for this part.
        val multipartBody = MultipartBody.Part.createFormData("Image", file.name, requestBody)
        return try {
            val response = apiService.uploadImage(token, multipartBody)
            // ret is the code from the response body, which is checked rather than an HTTP status.
            when (response.ret) {
                200 -> {
                    // A ret of 200 alone is not enough; success must also be true before the
                    // result is returned.
                    if (response.success) {
                        SimpleResponse.success(result = response.result)
                    } else {
                        SimpleResponse.failure(
                            error = ResponseErrorType.ResultError(
                                retCode = response.ret,
                                message = response.msg
                            )
                        )
                    }
                }
                408 -> {
                    // The invalid-token login reason is stored before the failure is returned, so
                    // it is already set when the caller handles InvalidToken.
                    userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
                    SimpleResponse.failure(error = ResponseErrorType.InvalidToken())
                }
                else -> {
                    // UnknownError never carries an empty message because ifEmpty substitutes a
                    // fixed text; ResultError above passes msg through unchanged, even when it is
                    // empty.
                    SimpleResponse.failure(
                        error = ResponseErrorType.UnknownError(
                            retCode = response.ret,
                            message = response.msg.ifEmpty { "响应错误，msg is empty" }
                        )
                    )
                }
            }
        } catch (e: Exception) {
            // Exceptions thrown while building or sending the request, or while parsing the
            // response, all end here instead of propagating to the caller.
            SimpleResponse.failure(e)
        }
    }

    /**
     * The response follows the same ret and success mapping as uploadImage, including the
     * login-reason update on 408.
     */
    suspend fun resetAvatar(token: String, url: String): SimpleResponse<Any?> {
        return try {
            val response = apiService.resetAvatar(token, ResetAvatarRequest(url))
            when (response.ret) {
                200 -> {
                    if (response.success) {
                        SimpleResponse.success(result = response.result)
                    } else {
                        SimpleResponse.failure(
                            error = ResponseErrorType.ResultError(
                                retCode = response.ret,
                                message = response.msg
                            )
                        )
                    }
                }
                408 -> {
                    userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
                    SimpleResponse.failure(error = ResponseErrorType.InvalidToken())
                }
                else -> {
                    SimpleResponse.failure(
                        error = ResponseErrorType.UnknownError(
                            retCode = response.ret,
                            message = response.msg.ifEmpty { "响应错误，msg is empty" }
                        )
                    )
                }
            }
        } catch (e: Exception) {
            SimpleResponse.failure(e)
        }
    }
    /**
     * page is passed to the service unchecked, so range validation is left to the server.
     */
    suspend fun getNotifications(token: String, page: Int): SimpleResponse<GetNotificationsResponse> {
        return try {
            val response = apiService.getNotifications(token, page)
            when (response.ret) {
                200 -> {
                    if (response.success) {
                        SimpleResponse.success(result = response.result)
                    } else {
                        SimpleResponse.failure(
                            error = ResponseErrorType.ResultError(
                                retCode = response.ret,
                                message = response.msg
                            )
                        )
                    }
                }
                408 -> {
                    userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
                    SimpleResponse.failure(error = ResponseErrorType.InvalidToken())
                }
                else -> {
                    SimpleResponse.failure(
                        error = ResponseErrorType.UnknownError(
                            retCode = response.ret,
                            message = response.msg.ifEmpty { "响应错误，msg is empty" }
                        )
                    )
                }
            }
        } catch (e: Exception) {
            SimpleResponse.failure(e)
        }
    }

    /**
     * This call needs only the token and uses the same 408 handling, so a stale token found while
     * polling the count also records the login reason.
     */
    suspend fun getUnreadNotificationCount(token: String): SimpleResponse<GetUnreadNotificationCountResponse> {
        return try {
            val response = apiService.getUnreadNotificationCount(token)
            when (response.ret) {
                200 -> {
                    if (response.success) {
                        SimpleResponse.success(result = response.result)
                    } else {
                        SimpleResponse.failure(
                            error = ResponseErrorType.ResultError(
                                retCode = response.ret,
                                message = response.msg
                            )
                        )
                    }
                }
                408 -> {
                    userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
                    SimpleResponse.failure(error = ResponseErrorType.InvalidToken())
                }
                else -> {
                    SimpleResponse.failure(
                        error = ResponseErrorType.UnknownError(
                            retCode = response.ret,
                            message = response.msg.ifEmpty { "响应错误，msg is empty" }
                        )
                    )
                }
            }
        } catch (e: Exception) {
            SimpleResponse.failure(e)
        }
    }

    /**
     * id is sent in the request body as ReadNotificationRequest, not as a path or query value.
     */
    suspend fun readNotification(token: String, id: Long): SimpleResponse<Any> {
        return try {
            val response = apiService.readNotification(token, ReadNotificationRequest(id))
            when (response.ret) {
                200 -> {
                    if (response.success) {
                        SimpleResponse.success(result = response.result)
                    } else {
                        SimpleResponse.failure(
                            error = ResponseErrorType.ResultError(
                                retCode = response.ret,
                                message = response.msg
                            )
                        )
                    }
                }
                408 -> {
                    userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
                    SimpleResponse.failure(error = ResponseErrorType.InvalidToken())
                }
                else -> {
                    SimpleResponse.failure(
                        error = ResponseErrorType.UnknownError(
                            retCode = response.ret,
                            message = response.msg.ifEmpty { "响应错误，msg is empty" }
                        )
                    )
                }
            }
        } catch (e: Exception) {
            SimpleResponse.failure(e)
        }
    }

    // Maps an ApiResponse to a SimpleResponse; ret 408 means the token is no longer valid.
    private suspend inline fun <T> safeApiCall(apiCall: () -> ApiResponse<T>): SimpleResponse<T> {
        // Because the function is inline, apiCall is inlined here and may call suspend service
        // methods directly.
        try {
            val response = apiCall()
            return when (response.ret) {
                200 -> {
                    if (response.success) {
                        SimpleResponse.success(result = response.result)
                    } else {
                        SimpleResponse.failure(
                            error = ResponseErrorType.ResultError(
                                retCode = response.ret,
                                message = response.msg
                            )
                        )
                    }
                }
                // This branch must behave like the 408 branches above so that every call path
                // records the same login reason.
                408 -> {
                    userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
                    SimpleResponse.failure(error = ResponseErrorType.InvalidToken())
                }
                else -> {
                    SimpleResponse.failure(
                        error = ResponseErrorType.UnknownError(
                            retCode = response.ret,
                            message = response.msg.ifEmpty { "响应错误，msg is empty" }
                        )
                    )
                }
            }
        } catch (e: Exception) {
            return SimpleResponse.failure(e)
        }
    }
}
