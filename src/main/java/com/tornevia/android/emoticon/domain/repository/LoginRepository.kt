/*
 * Wraps the account network calls (login, register, password reset, verification code) and runs
 * each one on the injected background dispatcher. After a successful login, register or reset,
 * updateUserAccount caches the returned account: the token goes to shared preferences, the profile
 * goes to the AccountUser store, and the login reason is cleared. The response object is returned
 * to the caller unchanged whether or not it succeeded. sendVerifyCode only forwards its call and
 * stores nothing.
 */
package com.tornevia.android.emoticon.domain.repository

import com.tornevia.android.emoticon.network.ApiClient
import com.tornevia.android.emoticon.network.SimpleResponse
import com.tornevia.android.emoticon.network.response.GetLoginResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class LoginRepository constructor(
    private val apiClient: ApiClient,
    private val backgroundDispatcher: CoroutineDispatcher,
    private val userPreferencesRepository: UserPreferencesRepository
) {

    /**
     * 登陆结果包含accountInfo数据缓存到dataStore
     */
    suspend fun login(email: String, password: String): SimpleResponse<GetLoginResponse> =
        withContext(backgroundDispatcher) {
            // also returns the same response after the caching has run, so the stores are already
            // updated by the time login resumes in the caller.
            return@withContext apiClient.login(email, password).also { response ->
                if (response.isSuccessful) {
                    // A successful response is expected to carry data; this cache step is skipped
                    // on failure.
                    updateUserAccount(response.data!!)
                }
            }
        }

    /**
     * 注册成功后的返回结果包含accountInfo数据缓存到dataStore
     */
    suspend fun register(
        username: String,
        email: String,
        password: String,
    ): SimpleResponse<GetLoginResponse> =
        withContext(backgroundDispatcher) {
            return@withContext apiClient.register(username, email, password)
                .also { response ->
                    if (response.isSuccessful) {
                        updateUserAccount(response.data!!)
                    }
                }
        }

    /**
     * 验证身份成功后的返回结果包含accountInfo数据缓存到dataStore
     */
    suspend fun resetPassword(
        email: String,
        password: String,
        code: String
    ): SimpleResponse<GetLoginResponse> =
        withContext(backgroundDispatcher) {
            // Here the lambda's last expression is the result, so no labelled return is needed as
            // in login.
            apiClient.resetPassword(
                email,
                password,
                code
            ).also { response ->
                if (response.isSuccessful) {
                    updateUserAccount(response.data!!)
                }
            }
        }

    /**
     * Nothing is cached here, because the code only has to be sent before resetPassword can use
     * it.
     */
    suspend fun sendVerifyCode(email: String): SimpleResponse<Any> =
        withContext(backgroundDispatcher) {
            apiClient.sendCode(email)
        }

    /**
     * The token is written first, then the profile, then the login reason is cleared, and each
     * step uses UserPreferencesRepository.
     */
    private suspend fun updateUserAccount(accountInfo: GetLoginResponse) {
        userPreferencesRepository.setToken(accountInfo.token)
        // The fourth argument, true, marks the account as bound; clearAccountUser passes false in
        // the same position.
        userPreferencesRepository.updateAccountUser(
            accountInfo.id,
            accountInfo.username,
            accountInfo.isVIP,
            true,
            accountInfo.avatar
        )
        // Sets the stored reason to EMPTY and keeps any saved link.
        userPreferencesRepository.hasLogin()
    }
}
