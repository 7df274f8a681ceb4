/*
 * Runs a password reset through the login repository in the view model's coroutine scope,
 * reporting loading and then success or failure under one tag.
 */
package com.tornevia.android.emoticon.ui.login

import androidx.lifecycle.viewModelScope
import com.tornevia.android.emoticon.domain.repository.LoginRepository
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.ui.BaseViewModel
import kotlinx.coroutines.launch

class ResetPasswordViewModel(
    private val repository: LoginRepository,
    private val userPreferencesRepository: UserPreferencesRepository
) : BaseViewModel() {

    companion object {
        /**
         * Every result this view model sends carries this tag.
         */
        const val TAG_RESET_PASSWORD = "TAG_RESET_PASSWORD"
    }

    fun resetPassword(email: String, password: String, code: String) {
        viewModelScope.launch {
            // Loading goes out before the request is made.
            sendLoadingResult(TAG_RESET_PASSWORD)
            val response = repository.resetPassword(email, password, code)
            // Either flag alone marks the reset as failed; success sends no payload.
            if (response.failed || !response.isSuccessful) {
                sendFailureResult(response.exception, TAG_RESET_PASSWORD)
            } else {
                sendSuccessResult(null, TAG_RESET_PASSWORD)
            }
        }
    }

}
