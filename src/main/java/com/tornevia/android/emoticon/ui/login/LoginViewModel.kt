/*
 * Runs a login request on the view model's coroutine scope and reports its progress through the
 * base view model's loading, success and failure results, each tagged with TAG_LOGIN.
 */
package com.tornevia.android.emoticon.ui.login

import androidx.lifecycle.viewModelScope
import com.tornevia.android.emoticon.domain.repository.LoginRepository
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.ui.BaseViewModel
import kotlinx.coroutines.launch

class LoginViewModel (
    private val repository: LoginRepository, private val userPreferencesRepository: UserPreferencesRepository
) : BaseViewModel() {

    companion object {
        const val TAG_LOGIN = "TAG_LOGIN"
    }

    fun login(email: String, password: String) {
        viewModelScope.launch {
            // Loading is sent before the repository call, so it always comes before that request's
            // outcome.
            sendLoadingResult(TAG_LOGIN)
            repository.login(email, password)
                .also {
                    // Success needs both flags to agree; any other combination reports failure
                    // with the result's exception.
                    if (!it.failed && it.isSuccessful) {
                        sendSuccessResult(null, TAG_LOGIN)
                    } else {
                        sendFailureResult(it.exception, TAG_LOGIN)
                    }
                }
        }
    }
}
