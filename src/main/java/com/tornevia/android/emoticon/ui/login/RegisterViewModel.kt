/*
 * Runs account registration in viewModelScope: register reports loading, calls the repository,
 * then reports failure or success through BaseViewModel's result methods, each tagged with
 * TAG_REGISTER.
 */
package com.tornevia.android.emoticon.ui.login

import androidx.lifecycle.viewModelScope
import com.tornevia.android.emoticon.domain.repository.LoginRepository
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.ui.BaseViewModel
import kotlinx.coroutines.launch

class RegisterViewModel(
    private val repository: LoginRepository,
    private val userPreferencesRepository: UserPreferencesRepository
): BaseViewModel() {

    fun register(username: String, email: String, password: String) {
        viewModelScope.launch {
            sendLoadingResult(TAG_REGISTER)
            val result = repository.register(username, email, password)
            // A failed call or an unsuccessful result both count as failure, and result.exception
            // is passed on as is.
            if (result.failed || !result.isSuccessful) {
                sendFailureResult(result.exception, TAG_REGISTER)
            } else {
                // Success carries no payload, only the tag.
                sendSuccessResult(null, TAG_REGISTER)
            }
        }
    }

    companion object {
        const val TAG_REGISTER = "TAG_REGISTER"
    }
}
