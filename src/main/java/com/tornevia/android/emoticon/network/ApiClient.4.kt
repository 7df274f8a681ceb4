package com.tornevia.android.emoticon.network

import com.tornevia.android.emoticon.LoginReason
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.network.request.NormalArticleRequest
import com.tornevia.android.emoticon.network.response.GetArticlesResponse
import com.tornevia.android.emoticon.network.response.GetRankCreatorListResponse
import com.tornevia.android.emoticon.network.response.GetRankWeeklyResponse
import com.tornevia.android.emoticon.network.response.GetUserInfoResponse

// Suspend calls that fetch user info, user and community articles, and rankings,
// and that delete an article. Each call turns the server response into a
// SimpleResponse, and a non-success code is handled here.
class ApiClient(
  private val apiService: EmoticonService,
  private val userPreferencesRepository: UserPreferencesRepository
) {

  /**
   * Only code 200 with success set gives a success result. Code 408 also records INVALID_TOKEN as
   * the login reason before failing.
   */
  suspend fun getUserInfo(token: String, uid: Long): SimpleResponse<GetUserInfoResponse> {
    // Any Exception from the service call, from reading the response or from storing the login
    // reason is returned as a failure, so Exceptions never reach the caller.
    return try {
      val response = apiService.getUserInfo(token, uid)
      // Any code other than 200 and 408 becomes an UnknownError. An empty msg is replaced by a
      // fixed text, so the error always carries a message.
      return when (response.ret) {
        200 -> {
          // A 200 code alone is not success. The body's success flag must also be true, or the
          // code and message are returned as a ResultError.
          if (response.success) {
            SimpleResponse.success(response.result)
          } else {
            SimpleResponse.failure(ResponseErrorType.ResultError(response.ret, response.msg))
          }
        }

        // 408: the token is no longer valid, so the user has to log in again
        408 -> {
          // The login reason is stored before the failure is built. If storing it throws, the
          // catch below returns that exception instead of InvalidToken.
          userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
          SimpleResponse.failure(ResponseErrorType.InvalidToken())
        }

        else -> SimpleResponse.failure(
          ResponseErrorType.UnknownError(
            response.ret,
            msg = response.msg.ifEmpty { "响应错误，msg is empty" }
          )
        )
      }
    } catch (exception: Exception) {
      SimpleResponse.failure(exception)
    }
  }

  /**
   * The response codes are handled as in getUserInfo. page is passed through unchanged.
   */
  suspend fun getUserArticles(
    token: String,
    uid: Long,
    page: Int
  ): SimpleResponse<GetArticlesResponse> {
    return try {
      val response = apiService.getUserArticles(token, uid, page)
      return when (response.ret) {
        200 -> {
          if (response.success) {
            SimpleResponse.success(response.result)
          } else {
            SimpleResponse.failure(ResponseErrorType.ResultError(response.ret, response.msg))
          }
        }

        // As in getUserInfo, an invalid token records INVALID_TOKEN as the login reason.
        408 -> {
          userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
          SimpleResponse.failure(ResponseErrorType.InvalidToken())
        }

        else -> SimpleResponse.failure(
          ResponseErrorType.UnknownError(
            response.ret,
            msg = response.msg.ifEmpty { "响应错误，msg is empty" }
          )
        )
      }
    } catch (exception: Exception) {
      SimpleResponse.failure(exception)
    }
  }

  suspend fun getCommunityArticles(
    token: String,
    page: Int
  ): SimpleResponse<GetArticlesResponse> {
    return try {
      val response = apiService.getCommunityArticles(token, page)
      return when (response.ret) {
        200 -> {
          if (response.success) {
            SimpleResponse.success(response.result)
          } else {
            SimpleResponse.failure(ResponseErrorType.ResultError(response.ret, response.msg))
          }
        }

        408 -> {
          userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
          SimpleResponse.failure(ResponseErrorType.InvalidToken())
        }

        else -> SimpleResponse.failure(
          ResponseErrorType.UnknownError(
            response.ret,
            msg = response.msg.ifEmpty { "响应错误，msg is empty" }
          )
        )
      }
    } catch (exception: Exception) {
      SimpleResponse.failure(exception)
    }
  }

  /**
   * The response codes are handled as in getUserInfo, with the same failure types.
   */
  suspend fun getRankCreator(token: String): SimpleResponse<GetRankCreatorListResponse> {
    return try {
      val response = apiService.getRankCreator(token)
      return when (response.ret) {
        200 -> {
          if (response.success) {
            SimpleResponse.success(response.result)
          } else {
            SimpleResponse.failure(ResponseErrorType.ResultError(response.ret, response.msg))
          }
        }

        408 -> {
          userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
          SimpleResponse.failure(ResponseErrorType.InvalidToken())
        }

        else -> SimpleResponse.failure(
          ResponseErrorType.UnknownError(
            response.ret,
            msg = response.msg.ifEmpty { "响应错误，msg is empty" }
          )
        )
      }
    } catch (exception: Exception) {
      SimpleResponse.failure(exception)
    }
  }

  suspend fun getRankWeekly(token: String): SimpleResponse<GetRankWeeklyResponse> {
    return try {
      val response = apiService.getRankWeekly(token)
      return when (response.ret) {
        200 -> {
          if (response.success) {
            SimpleResponse.success(response.result)
          } else {
            SimpleResponse.failure(ResponseErrorType.ResultError(response.ret, response.msg))
          }
        }

        408 -> {
          userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
          SimpleResponse.failure(ResponseErrorType.InvalidToken())
        }

        else -> SimpleResponse.failure(
          ResponseErrorType.UnknownError(
            response.ret,
            msg = response.msg.ifEmpty { "响应错误，msg is empty" }
          )
        )
      }
    } catch (exception: Exception) {
      SimpleResponse.failure(exception)
    }
  }

  /**
   * The id goes to the server inside a NormalArticleRequest body. The result is passed on as Any,
   * with no typed payload.
   */
  suspend fun deleteArticle(token: String, id: Long): SimpleResponse<Any> {
    return try {
      val request = NormalArticleRequest(id)
      val response = apiService.deleteArticle(token, request)
      return when (response.ret) {
        200 -> {
          if (response.success) {
            SimpleResponse.success(response.result)
          } else {
            SimpleResponse.failure(ResponseErrorType.ResultError(response.ret, response.msg))
          }
        }

        408 -> {
          userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
          SimpleResponse.failure(ResponseErrorType.InvalidToken())
        }

        else -> SimpleResponse.failure(
          ResponseErrorType.UnknownError(
            response.ret,
            msg = response.msg.ifEmpty { "响应错误，msg is empty" }
          )
        )
      }
    } catch (exception: Exception) {
      SimpleResponse.failure(exception)
    }
  }

}
