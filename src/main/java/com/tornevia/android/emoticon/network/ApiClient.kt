/*
 * Turns each EmoticonService call into a suspend method that returns a SimpleResponse, so callers
 * check a result value instead of catching exceptions. Each public method sends one request,
 * building the request body from its arguments where needed, and then reads the reply's ret field.
 * For ret 200, the method returns a success carrying result when success is true, and a
 * ResultError otherwise. For ret 408, it records INVALID_TOKEN as the login reason through
 * UserPreferencesRepository and returns InvalidToken. Any other code becomes an UnknownError
 * carrying the server message, or a fixed fallback text when that message is empty. The two
 * injected dependencies are the only state, and the preferences write on 408 is the only side
 * effect besides the request itself.
 */
package com.tornevia.android.emoticon.network

import com.tornevia.android.emoticon.LoginReason
import com.tornevia.android.emoticon.data.model.Article
import com.tornevia.android.emoticon.data.model.ArticleComment
import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.data.model.EmoticonComment
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.network.ResponseErrorType.InvalidToken
import com.tornevia.android.emoticon.network.ResponseErrorType.ResultError
import com.tornevia.android.emoticon.network.ResponseErrorType.UnknownError
import com.tornevia.android.emoticon.network.request.CollectEmoticonRequest
import com.tornevia.android.emoticon.network.request.CreateArticleRequest
import com.tornevia.android.emoticon.network.request.CreateEmoticonRequest
import com.tornevia.android.emoticon.network.request.DeleteArticleCommentRequest
import com.tornevia.android.emoticon.network.request.DeleteEmoticonCommentRequest
import com.tornevia.android.emoticon.network.request.DeleteEmoticonRequest
import com.tornevia.android.emoticon.network.request.EditArticleRequest
import com.tornevia.android.emoticon.network.request.LikeArticleCommentRequest
import com.tornevia.android.emoticon.network.request.LikeEmoticonCommentRequest
import com.tornevia.android.emoticon.network.request.LoginRequest
import com.tornevia.android.emoticon.network.request.NormalArticleRequest
import com.tornevia.android.emoticon.network.request.PostArticleCommentRequest
import com.tornevia.android.emoticon.network.request.PostEmoticonCommentRequest
import com.tornevia.android.emoticon.network.request.ReadNotificationRequest
import com.tornevia.android.emoticon.network.request.RegisterRequest
import com.tornevia.android.emoticon.network.request.ReportRequest
import com.tornevia.android.emoticon.network.request.ResetAvatarRequest
import com.tornevia.android.emoticon.network.request.ResetPasswordRequest
import com.tornevia.android.emoticon.network.request.SendVerifyCodeRequest
import com.tornevia.android.emoticon.network.response.GetArticleCommentsResponse
import com.tornevia.android.emoticon.network.response.GetArticlesResponse
import com.tornevia.android.emoticon.network.response.GetCollectArticleResponse
import com.tornevia.android.emoticon.network.response.GetCollectEmoticonResponse
import com.tornevia.android.emoticon.network.response.GetEmoticonCommentsResponse
import com.tornevia.android.emoticon.network.response.GetEmoticonListResponse
import com.tornevia.android.emoticon.network.response.GetFakeTokenResponse
import com.tornevia.android.emoticon.network.response.GetLikeArticleResponse
import com.tornevia.android.emoticon.network.response.GetLikeCommentResponse
import com.tornevia.android.emoticon.network.response.GetLoginResponse
import com.tornevia.android.emoticon.network.response.GetNotificationsResponse
import com.tornevia.android.emoticon.network.response.GetRankCreatorListResponse
import com.tornevia.android.emoticon.network.response.GetRankWeeklyResponse
import com.tornevia.android.emoticon.network.response.GetTagListResponse
import com.tornevia.android.emoticon.network.response.GetUnreadNotificationCountResponse
import com.tornevia.android.emoticon.network.response.GetUploadImageResponse
import com.tornevia.android.emoticon.network.response.GetUserInfoResponse
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class ApiClient(
    private val apiService: EmoticonService,
    private val userPreferencesRepository: UserPreferencesRepository
) {
    /**
     * Calls getUnBindToken with no token and no body, then maps the reply like every other method
     * in the class. Because no token is sent, a 408 here still writes INVALID_TOKEN even though
     * the caller supplied no credentials.
     */
    suspend fun getUnBindToken(): SimpleResponse<GetFakeTokenResponse> {
        return try {
            val response = apiService.getUnBindToken()
            // ret is checked before success, and only the 200 branch looks at success. For
            // example, ret 200 with success false and msg "busy" becomes ResultError(200, "busy"),
            // while ret 500 with success true still becomes UnknownError.
            when (response.ret) {
                200 -> if (response.success) {
                    SimpleResponse.success(response.result)
                } else {
                    SimpleResponse.failure(ResponseErrorType.ResultError(response.ret, response.msg))
                }
                // 408: the token is no longer valid
                408 -> {
                    // The login reason is written before the failure is built. If that write
                    // throws, the catch below returns a failure carrying that exception instead of
                    // InvalidToken.
                    userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
                    SimpleResponse.failure(ResponseErrorType.InvalidToken())
                }
                else -> SimpleResponse.failure(ResponseErrorType.UnknownError(response.ret, response.msg.ifEmpty { "响应错误，msg is empty" }))
            }
        } catch (e: Exception) {
            // Any Exception thrown by the service call or by the branches above ends up here and
            // is returned as a failure, so this method does not throw ordinary exceptions to its
            // caller.
            SimpleResponse.failure(e)
        }
    }

    /**
     * Passes sort and page to getHomeList exactly as given. Nothing here checks their ranges, so
     * page numbering and the meaning of each sort value are whatever the service accepts.
     */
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

    /**
     * Same mapping as above, for the tag list. This request takes a page but no sort, so a caller
     * cannot reorder tags through this method.
     */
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

    /**
     * The success value is an Emoticon model itself rather than a list wrapper. The id goes to the
     * service unchanged, and an unknown id is reported only through whatever ret and success the
     * server returns.
     */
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

    /**
     * The id is wrapped in a CollectEmoticonRequest body rather than sent as a query value. The
     * service method is collectedEmoticon, and its reply is handed back as a
     * GetCollectEmoticonResponse.
     */
    suspend fun collectEmoticon(token: String, id: Long): SimpleResponse<GetCollectEmoticonResponse> {
        return try {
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

    /**
     * Works like getHomeEmoticons, but fetches the comments of one emoticon selected by id. sort
     * and page are forwarded unchanged, in the order token, id, sort, page.
     */
    suspend fun getEmoticonComments(
        token: String,
        id: Long,
        sort: Int,
        page: Int
    ): SimpleResponse<GetEmoticonCommentsResponse> {
        return try {
            val resp = apiService.getEmoticonComments(token,id,sort,page)
            when (resp.ret) {
                200 -> if (resp.success) {
                    SimpleResponse.success(resp.result)
                } else {
                    SimpleResponse.failure(ResponseErrorType.ResultError(resp.ret, resp.msg))
                }

                // invalid user token
                408 -> {
                    // link and reason are passed by name here. The positional calls elsewhere pass
                    // link first and reason second, so this is the same call that the other 408
                    // branches make.
                    userPreferencesRepository.setLoginReason(
                        reason = LoginReason.Reason.INVALID_TOKEN,
                        link = ""
                    )
                    SimpleResponse.failure(ResponseErrorType.InvalidToken())
                }
                else -> {
                    // An explicit isEmpty test is used here instead of ifEmpty, with the same
                    // result. For example, resp.msg "" gives the fallback text and "x" gives "x".
                    val msg = if (resp.msg.isEmpty()) "响应错误，msg is empty" else resp.msg
                    SimpleResponse.failure(
                        ResponseErrorType.UnknownError(
                            code = resp.ret,
                            message = msg
                        )
                    )
                }
            }
        } catch (e: Exception) {
            SimpleResponse.failure(e)
        }
    }

    /**
     * The article counterpart of getEmoticonComments, with the same arguments in the same order.
     * The result type is GetArticleCommentsResponse, and it is returned unchanged on success.
     */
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

                // The login reason is recorded first, so anything that reads the stored reason
                // sees INVALID_TOKEN by the time this failure reaches the caller.
                408 -> {
                    userPreferencesRepository.setLoginReason(
                        reason = LoginReason.Reason.INVALID_TOKEN,
                        link = ""
                    )
                    SimpleResponse.failure(ResponseErrorType.InvalidToken())
                }
                else -> {
                    // The fallback is chosen here, before UnknownError is built. A server code
                    // such as 403 keeps its number in code, and only the message is replaced when
                    // it is empty.
                    val msg = if (resp.msg.isEmpty()) "响应错误，msg is empty" else resp.msg
                    SimpleResponse.failure(
                        ResponseErrorType.UnknownError(
                            code = resp.ret,
                            message = msg
                        )
                    )
                }
            }
        } catch (e: Exception) {
            SimpleResponse.failure(e)
        }
    }

    /**
     * Builds the LikeEmoticonCommentRequest body inside the try, so a failure while building it is
     * also returned as a failure. The reply is a GetLikeCommentResponse.
     */
    suspend fun likeEmoticonComment(
        token: String,
        id: Long
    ): SimpleResponse<GetLikeCommentResponse> {
        return try {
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
                        link = ""
                    )
                    SimpleResponse.failure(ResponseErrorType.InvalidToken())
                }
                else -> {
                    // The same fallback rule as the other methods applies: an empty server msg is
                    // replaced and a non-empty one is kept unchanged.
                    val msg = if (resp.msg.isEmpty()) "响应错误，msg is empty" else resp.msg
                    SimpleResponse.failure(
                        ResponseErrorType.UnknownError(
                            code = resp.ret,
                            message = msg
                        )
                    )
                }
            }
        } catch (e: Exception) {
            SimpleResponse.failure(e)
        }
    }

    /**
     * Same as likeEmoticonComment, but the id is wrapped in a LikeArticleCommentRequest and sent
     * to likeArticleComment. Both methods share the GetLikeCommentResponse result type.
     */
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
                        link = ""
                    )
                    SimpleResponse.failure(ResponseErrorType.InvalidToken())
                }
                else -> {
                    val msg = if (resp.msg.isEmpty()) "响应错误，msg is empty" else resp.msg
                    SimpleResponse.failure(
                        ResponseErrorType.UnknownError(
                            code = resp.ret,
                            message = msg
                        )
                    )
                }
            }
        } catch (e: Exception) {
            SimpleResponse.failure(e)
        }
    }

    /**
     * The caller builds the PostEmoticonCommentRequest, and it is forwarded untouched. On success,
     * the created EmoticonComment from result is returned to the caller.
     */
    suspend fun postEmoticonComment(
        token: String,
        body: PostEmoticonCommentRequest
    ): SimpleResponse<EmoticonComment> {
        return try {
            val resp = apiService.postEmoticonComment(token,body)
            when (resp.ret) {
                200 -> if (resp.success) {
                    SimpleResponse.success(resp.result)
                } else {
                    SimpleResponse.failure(ResponseErrorType.ResultError(resp.ret, resp.msg))
                }

                408 -> {
                    userPreferencesRepository.setLoginReason(
                        reason = LoginReason.Reason.INVALID_TOKEN,
                        link = ""
                    )
                    SimpleResponse.failure(ResponseErrorType.InvalidToken())
                }
                else -> {
                    val msg = if (resp.msg.isEmpty()) "响应错误，msg is empty" else resp.msg
                    SimpleResponse.failure(
                        ResponseErrorType.UnknownError(
                            code = resp.ret,
                            message = msg
                        )
                    )
                }
            }
        } catch (e: Exception) {
            SimpleResponse.failure(e)
        }
    }

    /**
     * Expression-bodied: the try/catch is itself the return value, so each branch's SimpleResponse
     * becomes the result without a return keyword. On success, it yields the posted
     * ArticleComment.
     */
    suspend fun postArticleComment(token: String, body: PostArticleCommentRequest)
    : SimpleResponse<ArticleComment> =
        try {
            val resp = apiService.postArticleComment(token, body)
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
                // Same 408 handling as the block-bodied methods. The positional arguments are
                // link, then reason.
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
     * The result is typed Any, so whatever result the server sends is passed on without being
     * read. Callers should rely only on success versus failure here.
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

    /**
     * Same as deleteEmoticonComment, but the id is wrapped in a DeleteArticleCommentRequest. The
     * untyped result is again passed through unchanged.
     */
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
     * tagName is sent as given, with no trimming or encoding here, and sort and page follow it.
     * The reply uses the same GetEmoticonListResponse type as the home list and the searches.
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

    /**
     * The caller supplies the whole ReportRequest, and it goes to apiService.report. The untyped
     * result is passed back on success.
     */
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

  /**
   * The try is the function's value, but each branch is also wrapped in its own return when. The
   * inner return leaves the function directly, which gives the same result as falling through to
   * the outer return.
   */
  suspend fun getUserInfo(token: String, uid: Long): SimpleResponse<GetUserInfoResponse> {
    return try {
      val response = apiService.getUserInfo(token, uid)
      return when (response.ret) {
        200 -> {
          if (response.success) {
            SimpleResponse.success(response.result)
          } else {
            SimpleResponse.failure(ResponseErrorType.ResultError(response.ret, response.msg))
          }
        }

        // 408: the token is no longer valid, so the user has to log in again
        408 -> {
          // The login reason is stored before InvalidToken is returned, as in every other 408
          // branch.
          userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
          SimpleResponse.failure(ResponseErrorType.InvalidToken())
        }

        else -> SimpleResponse.failure(
          ResponseErrorType.UnknownError(
            response.ret,
            message = response.msg.ifEmpty { "响应错误，msg is empty" }
          )
        )
      }
    } catch (exception: Exception) {
      SimpleResponse.failure(exception)
    }
  }

  /**
   * Fetches one user's articles by uid and page, and returns a GetArticlesResponse. That type is
   * shared with the community, search, collected and liked article lists.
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

        408 -> {
          userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
          SimpleResponse.failure(ResponseErrorType.InvalidToken())
        }

        else -> SimpleResponse.failure(
          ResponseErrorType.UnknownError(
            response.ret,
            message = response.msg.ifEmpty { "响应错误，msg is empty" }
          )
        )
      }
    } catch (exception: Exception) {
      SimpleResponse.failure(exception)
    }
  }

  /**
   * The community list takes only the token and page, with no uid or sort. It is otherwise
   * identical to getUserArticles.
   */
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
            message = response.msg.ifEmpty { "响应错误，msg is empty" }
          )
        )
      }
    } catch (exception: Exception) {
      SimpleResponse.failure(exception)
    }
  }

  /**
   * Takes no paging argument: a single call returns whatever GetRankCreatorListResponse the server
   * builds.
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
            message = response.msg.ifEmpty { "响应错误，msg is empty" }
          )
        )
      }
    } catch (exception: Exception) {
      SimpleResponse.failure(exception)
    }
  }

  /**
   * Like getRankCreator, this takes only the token and maps the reply into a
   * GetRankWeeklyResponse.
   */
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
            message = response.msg.ifEmpty { "响应错误，msg is empty" }
          )
        )
      }
    } catch (exception: Exception) {
      SimpleResponse.failure(exception)
    }
  }

  /**
   * The id is wrapped in a NormalArticleRequest, the same body type that likeArticle and
   * collectArticle send. Only the service method differs between the three.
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
            message = response.msg.ifEmpty { "响应错误，msg is empty" }
          )
        )
      }
    } catch (exception: Exception) {
      SimpleResponse.failure(exception)
    }
  }

    /**
     * The reply is mapped inside let, and the parenthesized let expression becomes the try's
     * value. The outcomes are the same as in the when-based methods above.
     */
    suspend fun likeArticle(
        token: String,
        id: Long,
    ): SimpleResponse<GetLikeArticleResponse> {
        return try {
            (apiService.likeArticle(token, NormalArticleRequest(id))
                .let {
                    // return@let ends only the lambda and hands the when result to let. It does
                    // not return from likeArticle, which returns the value through the outer
                    // return try.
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
                            // The fallback text is computed once into msg before UnknownError is
                            // built. For example, it.msg "" with ret 502 gives UnknownError(502,
                            // fallback text).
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
     * Same let-based shape as likeArticle. The NormalArticleRequest goes to collectArticle, and
     * the reply is a GetCollectArticleResponse.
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
     * Sends email and password in a LoginRequest without any token. The 408 branch still writes
     * INVALID_TOKEN and returns InvalidToken if the server answers login with that code.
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
                            // Recorded exactly as in the methods that do take a token, since this
                            // branch is copied unchanged.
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
     * Sends username, email and password in a RegisterRequest. On success, it returns the same
     * GetLoginResponse type as login.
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
     * Sends email, the new password and the code in a ResetPasswordRequest, with no token. The
     * reply is also typed GetLoginResponse.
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
     * Sends only the email in a SendVerifyCodeRequest. The untyped result is passed through on
     * success, so callers learn only whether the send was accepted.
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

    /**
     * Here the try is a statement, not an expression, so every branch and the catch need their own
     * return. A branch added without a return would not compile, because the function must return
     * a value.
     */
    suspend fun searchArticle(token: String, query: String, page: Int): SimpleResponse<GetArticlesResponse> {
        try {
            val response = apiService.searchArticle(token, query, page)
            when (response.ret) {
                200 -> {
                    return if (response.success) {
                        SimpleResponse.success(response.result)
                    } else {
                        // ResultError, InvalidToken and UnknownError are imported directly, so
                        // these short names refer to the same ResponseErrorType members used
                        // elsewhere.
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
     * Same shape as searchArticle, but query and page go to searchEmoticon and the result is an
     * emoticon list.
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
     * The trailing comma in the getEmoticonsCreated call is allowed in Kotlin and does not change
     * the arguments. Only the token and page are sent.
     */
    suspend fun getEmoticonCreated(token: String, page: Int): SimpleResponse<GetEmoticonListResponse> {
        try {
            val response = apiService.getEmoticonsCreated(token, page,)
            when(response.ret) {
                // return is placed before the whole if, so either the success or the ResultError
                // leaves the function from this branch.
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

    /**
     * Lists the emoticons the token's user has collected, page by page, using the same mapping as
     * getEmoticonCreated.
     */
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

    /**
     * The article counterpart of getEmoticonCollected, returning a GetArticlesResponse.
     */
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

    /**
     * Splits the work into two try blocks. Only the service call is in the first, so a failed
     * request returns at once, before any ret handling runs.
     */
    suspend fun getArticleLiked(
        token: String,
        page: Int
    ): SimpleResponse<GetArticlesResponse> {
        // When the service call throws, the early return in the catch leaves the function, so
        // response is only ever assigned a completed reply.
        val response = try {
            apiService.getArticleLiked(token, page)
        } catch (e: Exception) {
            return SimpleResponse.failure(e)
        }

        // This second try catches anything thrown while mapping, for example by setLoginReason.
        // Such an error becomes a plain failure instead of InvalidToken.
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
     * Uses the same two-stage try as getArticleLiked. The caller-built CreateEmoticonRequest is
     * sent as given, and the untyped result is passed back on success.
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
     * Unlike deleteArticle, which builds its body from an id, this takes a ready-made
     * DeleteEmoticonRequest from the caller.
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
     * Fetches a single Article by id with the two-stage try. A thrown request returns early, and
     * mapping errors are caught separately.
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

    /**
     * CreateArticleRequest is built inside the first try together with the call, so an error while
     * building it is also returned as a failure. On success, the created Article is returned.
     */
    suspend fun createArticle(
        token: String,
        title: String,
        content: String
    ): SimpleResponse<Article> {
        val response = try {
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
     * Sends id, title and content together in an EditArticleRequest, replacing both title and
     * content. The untyped result is passed through.
     */
    suspend fun editArticle(
        token: String,
        id: Long,
        title: String,
        content: String
    ): SimpleResponse<Any> {
        val response = try {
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

    /**
     * Uploads one file as a multipart form part. On success, it returns the GetUploadImageResponse
     * from result.
     */
    suspend fun uploadImage(token: String, file: File): SimpleResponse<GetUploadImageResponse> {
        // The body and part are built before the try. Anything these two lines throw propagates to
        // the caller instead of being returned as a failure.
        val requestBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        // The form field is named "Image", and the file's own name is sent as the part's filename.
        // For example, a file /tmp/a.png is sent with filename a.png.
        val multipartBody = MultipartBody.Part.createFormData("Image", file.name, requestBody)
        return try {
            val response = apiService.uploadImage(token, multipartBody)
            when (response.ret) {
                200 -> {
                    if (response.success) {
                        // Arguments are named here (data, exception, code, message), but the
                        // branches are the same as in the positional methods.
                        SimpleResponse.success(data = response.result)
                    } else {
                        SimpleResponse.failure(
                            exception = ResponseErrorType.ResultError(
                                code = response.ret,
                                message = response.msg
                            )
                        )
                    }
                }
                408 -> {
                    userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
                    SimpleResponse.failure(exception = ResponseErrorType.InvalidToken())
                }
                else -> {
                    SimpleResponse.failure(
                        exception = ResponseErrorType.UnknownError(
                            code = response.ret,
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
     * Wraps the url in a ResetAvatarRequest. The result is typed Any? rather than Any, so a
     * success may carry a null result.
     */
    suspend fun resetAvatar(token: String, url: String): SimpleResponse<Any?> {
        return try {
            val response = apiService.resetAvatar(token, ResetAvatarRequest(url))
            when (response.ret) {
                200 -> {
                    if (response.success) {
                        SimpleResponse.success(data = response.result)
                    } else {
                        SimpleResponse.failure(
                            exception = ResponseErrorType.ResultError(
                                code = response.ret,
                                message = response.msg
                            )
                        )
                    }
                }
                408 -> {
                    userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
                    SimpleResponse.failure(exception = ResponseErrorType.InvalidToken())
                }
                else -> {
                    SimpleResponse.failure(
                        exception = ResponseErrorType.UnknownError(
                            code = response.ret,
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
     * Fetches one page of notifications and returns a GetNotificationsResponse.
     */
    suspend fun getNotifications(token: String, page: Int): SimpleResponse<GetNotificationsResponse> {
        return try {
            val response = apiService.getNotifications(token, page)
            when (response.ret) {
                200 -> {
                    if (response.success) {
                        SimpleResponse.success(data = response.result)
                    } else {
                        SimpleResponse.failure(
                            exception = ResponseErrorType.ResultError(
                                code = response.ret,
                                message = response.msg
                            )
                        )
                    }
                }
                408 -> {
                    userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
                    SimpleResponse.failure(exception = ResponseErrorType.InvalidToken())
                }
                else -> {
                    SimpleResponse.failure(
                        exception = ResponseErrorType.UnknownError(
                            code = response.ret,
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
     * Takes no page and returns a GetUnreadNotificationCountResponse. A 408 here updates the login
     * reason like every other call.
     */
    suspend fun getUnreadNotificationCount(token: String): SimpleResponse<GetUnreadNotificationCountResponse> {
        return try {
            val response = apiService.getUnreadNotificationCount(token)
            when (response.ret) {
                200 -> {
                    if (response.success) {
                        SimpleResponse.success(data = response.result)
                    } else {
                        SimpleResponse.failure(
                            exception = ResponseErrorType.ResultError(
                                code = response.ret,
                                message = response.msg
                            )
                        )
                    }
                }
                408 -> {
                    userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
                    SimpleResponse.failure(exception = ResponseErrorType.InvalidToken())
                }
                else -> {
                    SimpleResponse.failure(
                        exception = ResponseErrorType.UnknownError(
                            code = response.ret,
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
     * Marks one notification by wrapping its id in a ReadNotificationRequest. On success, the
     * untyped result is passed back.
     */
    suspend fun readNotification(token: String, id: Long): SimpleResponse<Any> {
        return try {
            val response = apiService.readNotification(token, ReadNotificationRequest(id))
            when (response.ret) {
                200 -> {
                    if (response.success) {
                        SimpleResponse.success(data = response.result)
                    } else {
                        SimpleResponse.failure(
                            exception = ResponseErrorType.ResultError(
                                code = response.ret,
                                message = response.msg
                            )
                        )
                    }
                }
                408 -> {
                    userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
                    SimpleResponse.failure(exception = ResponseErrorType.InvalidToken())
                }
                else -> {
                    SimpleResponse.failure(
                        exception = ResponseErrorType.UnknownError(
                            code = response.ret,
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
        // Because safeApiCall is inline, the apiCall lambda is inlined into the suspend caller, so
        // it may itself call suspend service methods even though its type is not suspend.
        try {
            val response = apiCall()
            // The same three-way mapping as the public methods: 200 checks success, 408 stores
            // INVALID_TOKEN and returns InvalidToken, and anything else becomes UnknownError.
            return when (response.ret) {
                200 -> {
                    if (response.success) {
                        SimpleResponse.success(data = response.result)
                    } else {
                        SimpleResponse.failure(
                            exception = ResponseErrorType.ResultError(
                                code = response.ret,
                                message = response.msg
                            )
                        )
                    }
                }
                408 -> {
                    // As elsewhere, a throwing preferences write is caught below and returned as a
                    // plain failure instead of InvalidToken.
                    userPreferencesRepository.setLoginReason("", LoginReason.Reason.INVALID_TOKEN)
                    SimpleResponse.failure(exception = ResponseErrorType.InvalidToken())
                }
                else -> {
                    SimpleResponse.failure(
                        exception = ResponseErrorType.UnknownError(
                            code = response.ret,
                            message = response.msg.ifEmpty { "响应错误，msg is empty" }
                        )
                    )
                }
            }
        } catch (e: Exception) {
            // Catches only exceptions thrown inside this try, which, once apiCall is inlined,
            // include those from the service call the lambda makes.
            return SimpleResponse.failure(e)
        }
    }
}
