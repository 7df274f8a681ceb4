/*
 * Declares the app's HTTP endpoints as Retrofit suspend functions, and each one returns the
 * ApiResponse envelope, whose Data field Gson maps to that call's typed result. Reads send their
 * parameters as query strings. Paged reads use CurrentIndex for the page and PageSize for its
 * size, and PageSize defaults to 20. Writes send a request object as the JSON body, and
 * uploadImage sends one multipart part instead. Any call that takes a token gets it from its
 * caller as the Authorization header on each invocation, so the interface itself holds no session
 * state. searchArticle and getCommunityArticles hit the same article/list path, and only
 * searchArticle adds KeyWord to the query.
 */
package com.tornevia.android.emoticon.network

import com.tornevia.android.emoticon.data.model.Article
import com.tornevia.android.emoticon.data.model.ArticleComment
import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.data.model.EmoticonComment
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

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime and resolves each relative path against the base
 * URL given to its builder. The methods are suspend functions that return the body type directly,
 * so a non-2xx HTTP status surfaces as a thrown HttpException rather than a returned value. An
 * application-level failure inside a 2xx reply shows up only in the envelope's ret, success or
 * errorCode fields, and callers must check those. Several methods put a defaulted token ahead of
 * required parameters, so a caller who omits the token must name every later argument.
 */
interface EmoticonService {

    // 用户个人信息
    /**
     * 用户注册
     */
    @POST("user/register")
    suspend fun register(@Body body: RegisterRequest): ApiResponse<GetLoginResponse>

    /**
     * No Authorization header is sent, so this call does not depend on the user already holding a
     * token. The Any? type argument binds Data to no model, so Gson turns whatever arrives into
     * generic maps, lists, strings, numbers or booleans, and result stays null when Data is
     * absent. Only ret, success and the message fields have a fixed meaning to read.
     */
    @POST("user/send/vcode")
    suspend fun sendVerifyCode(@Body body: SendVerifyCodeRequest): ApiResponse<Any?>

    /**
     * 重置密码
     */
    @POST("user/reset/password")
    suspend fun resetPassword(@Body body: ResetPasswordRequest): ApiResponse<GetLoginResponse>

    /**
     * 重置头像
     */
    @POST("user/reset/avatar")
    suspend fun resetAvatar(@Header("Authorization") token: String, @Body body: ResetAvatarRequest): ApiResponse<Any?>


    /**
     * 用户登录
     */
    @POST("user/login")
    suspend fun login(@Body body: LoginRequest): ApiResponse<GetLoginResponse>

    /**
     * 用户信息
     * 1 获取用户信息
     */
    @GET("user/detail")
    suspend fun getUserInfo(@Header("Authorization") token: String, @Query("UsersId") uid: Long): ApiResponse<GetUserInfoResponse>


    /**
     * 首页
     * 1 获取表情图列表
     */
    @GET("home/list")
    suspend fun getHomeList(@Header("Authorization") token: String = "", @Query("Sort") sort: Int, @Query("CurrentIndex") page: Int, @Query("PageSize") pageSize: Int=20): ApiResponse<GetEmoticonListResponse>

    /**
     * 标签
     * 1 获取所有标签
     */
    @GET("tags/all")
    suspend fun getTagList(@Header("Authorization") token: String = "", @Query("CurrentIndex") page: Int, @Query("PageSize") pageSize: Int=20): ApiResponse<GetTagListResponse>

    /**
     * 排行榜
     * 1 周排行榜
     */
    @GET("rank/collect/week")
    suspend fun getRankWeekly(@Header("Authorization") token: String = ""): ApiResponse<GetRankWeeklyResponse>

    /**
     * 创作者排行榜
     * 1 获取创造者排行榜
     */
    @GET("rank/fonts/created")
    suspend fun getRankCreator(@Header("Authorization") token: String = ""): ApiResponse<GetRankCreatorListResponse>

    /**
     * 上传图片
     * 1 获取上传图片链接
     */
    @Multipart
    @POST("resource/upload_image_base64")
    suspend fun uploadImage(@Header("Authorization") token: String, @Part file: MultipartBody.Part): ApiResponse<GetUploadImageResponse>

    /**
     * 上报
     * 上报
     */
    @POST("feedback/report")
    suspend fun report(@Header("Authorization") token: String, @Body body: ReportRequest): ApiResponse<Any?>

    /**
     * 表情帖子
     * 1 创建帖子
     */
    @POST("fonts/add")
    suspend fun createEmoticon(@Header("Authorization") token: String = "", @Body body: CreateEmoticonRequest): ApiResponse<Emoticon>

    /**
     * 表情帖子
     * 1 获取我创建的帖子
     */
    @GET("fonts/add/list")
    suspend fun getEmoticonsCreated(@Header("Authorization") token: String = "", @Query("CurrentIndex")page: Int, @Query("PageSize")pageSize: Int=20): ApiResponse<GetEmoticonListResponse>

    /**
     * 表情帖子
     * 1 获取我收藏的帖子
     */
    @GET("fonts/collect/list")
    suspend fun getEmoticonsCollected(@Header("Authorization") token: String = "", @Query("CurrentIndex")page: Int, @Query("PageSize")pageSize: Int=20): ApiResponse<GetEmoticonListResponse>

    /**
     * 表情帖子
     * 1 删除帖子
     */
    @POST("fonts/delete")
    suspend fun deleteEmoticon(@Header("Authorization") token: String = "", @Body body: DeleteEmoticonRequest): ApiResponse<Any?>

    /**
     * 表情帖子
     * 1 获取单个表情详情
     */
    @GET("fonts/detail")
    suspend fun getEmoticonDetail(@Header("Authorization") token: String = "", @Query("FontsId") id: Long): ApiResponse<Emoticon>

    /**
     * 表情帖子
     * 1 收藏表情帖子
     */
    @POST("fonts/collect")
    suspend fun collectedEmoticon(@Header("Authorization") token: String = "", @Body body: CollectEmoticonRequest): ApiResponse<GetCollectEmoticonResponse>

    /**
     * 表情帖子
     * 1 获取表情评论
     */
    @GET("fonts/comment/list")
    suspend fun getEmoticonComments(
            @Header("Authorization") token: String,
            @Query("FontsId") emoticonId: Long,
            @Query("Sort") sort: Int,
            @Query("CurrentIndex") page: Int,
            @Query("PageSize") pageSize: Int = 20
    ): ApiResponse<GetEmoticonCommentsResponse>

    /**
     * 表情帖子
     * 1 发表评论
     */
    @POST("fonts/comment/add")
    suspend fun postEmoticonComment(@Header("Authorization") token: String, @Body body: PostEmoticonCommentRequest): ApiResponse<EmoticonComment>

    /**
     * 表情帖子
     * 1 点赞评论
     */
    @POST("fonts/comment/like")
    suspend fun likeEmoticonComment(@Header("Authorization") token: String, @Body body: LikeEmoticonCommentRequest): ApiResponse<GetLikeCommentResponse>

    /**
     * 表情帖子
     * 1 删除评论
     */
    @POST("fonts/comment/delete")
    suspend fun deleteEmoticonComment(@Header("Authorization") token: String, @Body body: DeleteEmoticonCommentRequest): ApiResponse<Any?>

    /**
     * 表情帖子
     * 1 获取假的Token
     */
    @GET("wechat/getVerifyCode")
    suspend fun getUnBindToken(): ApiResponse<GetFakeTokenResponse>

    /**
     * 表情帖子
     * 1 搜索表情图
     */
    @GET("fonts/search")
    suspend fun searchEmoticon(@Header("Authorization") token: String = "", @Query("TagsName") text: String, @Query("CurrentIndex") page: Int, @Query("PageSize") pageSize: Int=20): ApiResponse<GetEmoticonListResponse>

    /**
     * 表情帖子
     * 1 通过标签搜索图
     */
    @GET("fonts/list")
    suspend fun getEmoticonsByTag(@Header("Authorization") token: String = "", @Query("TagsName") tag: String, @Query("Sort") sort: Int, @Query("CurrentIndex") page: Int, @Query("PageSize") pageSize: Int=20): ApiResponse<GetEmoticonListResponse>

    /**
     * 消息列表
     * 1 获取消息列表
     */
    @GET("notice/list")
    suspend fun getNotifications(@Header("Authorization") token: String, @Query("CurrentIndex") page: Int, @Query("PageSize") pageSize: Int=20): ApiResponse<GetNotificationsResponse>

    /**
     * 消息列表
     * 1 设置消息已读
     */
    @POST("notice/set/read")
    suspend fun readNotification(@Header("Authorization") token: String, @Body body: ReadNotificationRequest): ApiResponse<Any?>

    /**
     * 是否有未读的消息
     * 1 获取未读消息数量
     */
    @GET("notice/unread/count")
    suspend fun getUnreadNotificationCount(@Header("Authorization") token: String): ApiResponse<GetUnreadNotificationCountResponse>

    /**
     * 用户信息
     * 1 创建文章
     */
    @POST("article/add")
    suspend fun createArticle(@Header("Authorization") token: String, @Body body: CreateArticleRequest): ApiResponse<Article>

    /**
     * 用户信息
     * 1 查看用户帖子列表
     */
    @GET("user/article/publish/list")
    suspend fun getUserArticles(@Header("Authorization") token: String, @Query("UserId") uid: Long, @Query("CurrentIndex") page: Int, @Query("PageSize") pageSize: Int=20): ApiResponse<GetArticlesResponse>

    /**
     * 用户信息
     * 1 查看用户点赞的文章列表
     */
    @GET("user/article/like/list")
    suspend fun getArticleLiked(@Header("Authorization") token: String, @Query("CurrentIndex") page: Int, @Query("PageSize") pageSize: Int=20): ApiResponse<GetArticlesResponse>

    /**
     * 用户信息
     * 1 查看用户收藏的
     */
    @GET("user/article/collect/list")
    suspend fun getArticleCollected(@Header("Authorization") token: String, @Query("CurrentIndex") page: Int, @Query("PageSize") pageSize: Int=20): ApiResponse<GetArticlesResponse>

    /**
     * 社区
     * 1 查找帖子
     */
    @GET("article/list")
    suspend fun searchArticle(@Header("Authorization") token: String = "", @Query("KeyWord") text: String, @Query("CurrentIndex") page: Int, @Query("PageSize") pageSize: Int=20): ApiResponse<GetArticlesResponse>

    /**
     * 社区
     * 1 获取社区文章
     */
    @GET("article/list")
    suspend fun getCommunityArticles(@Header("Authorization") token: String, @Query("CurrentIndex") page: Int, @Query("PageSize") pageSize: Int=20): ApiResponse<GetArticlesResponse>

    /**
     * 文章
     * 1 获取文章
     */
    @GET("article/detail")
    suspend fun getArticleById(@Header("Authorization") token: String, @Query("ArticleId") id: Long): ApiResponse<Article>

    /**
     * 文章
     * 1 删除文章
     */
    @POST("article/delete")
    suspend fun deleteArticle(@Header("Authorization") token: String, @Body body: NormalArticleRequest): ApiResponse<Any?>

    /**
     * 文章
     * 1 编辑文章
     */
    @POST("article/edit")
    suspend fun editArticle(@Header("Authorization") token: String, @Body body: EditArticleRequest): ApiResponse<Any?>

    /**
     * 文章
     * 1 收藏文章
     */
    @POST("article/collect")
    suspend fun collectArticle(@Header("Authorization") token: String, @Body body: NormalArticleRequest): ApiResponse<GetCollectArticleResponse>

    /**
     * 文章
     * 1 获取文章评论
     */
    @GET("article/comment/list")
    suspend fun getArticleComments(
            @Header("Authorization") token: String,
            @Query("ArticleId") id: Long,
            @Query("Sort") sort: Int,
            @Query("CurrentIndex") page: Int,
            @Query("PageSize") pageSize: Int = 20
    ): ApiResponse<GetArticleCommentsResponse>

    /**
     * 帖子
     * 1 点赞文章
     */
    @POST("article/like")
    suspend fun likeArticle(@Header("Authorization") token: String, @Body body: NormalArticleRequest): ApiResponse<GetLikeArticleResponse>

    /**
     * 帖子
     * 1 点赞评论
     */
    @POST("article/comment/like")
    suspend fun likeArticleComment(@Header("Authorization") token: String, @Body body: LikeArticleCommentRequest): ApiResponse<GetLikeCommentResponse>

    /**
     * 帖子
     * 1 发表评论
     */
    @POST("article/comment/add")
    suspend fun postArticleComment(@Header("Authorization") token: String, @Body body: PostArticleCommentRequest): ApiResponse<ArticleComment>

    /**
     * 帖子
     * 1 删除评论
     */
    @POST("article/comment/delete")
    suspend fun deleteArticleComment(@Header("Authorization") token: String, @Body body: DeleteArticleCommentRequest): ApiResponse<Any?>
}
