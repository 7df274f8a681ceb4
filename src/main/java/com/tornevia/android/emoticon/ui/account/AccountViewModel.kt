/*
 * Holds the signed-in account for the account screen and handles logout, re-login and avatar
 * changes. Changing the avatar takes two network steps: uploadImage sends the file, and when the
 * response has a src, resetAvatar applies that URL on the server, updates the stored account user
 * and reports success under TAG_RESET_AVATAR. The isUploading flag spans both steps, and whichever
 * step ends the flow, on success or failure, clears it.
 */
package com.tornevia.android.emoticon.ui.account

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.tornevia.android.emoticon.AccountUser
import com.tornevia.android.emoticon.LoginReason
import com.tornevia.android.emoticon.domain.Utils
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.ui.BaseViewModel
import kotlinx.coroutines.launch
import java.io.File

class AccountViewModel(
    private val repository: EmoticonRepository,
    private val userPreferencesRepository: UserPreferencesRepository
) : BaseViewModel() {

    /**
     * Turns the stored account flow into LiveData, which collects only while it has active
     * observers.
     */
    val accountUser: LiveData<AccountUser> = userPreferencesRepository.accountUserFlow.asLiveData()
    /**
     * Deep link back to the "more" page, stored as the place to return to after login.
     */
    private val deepLink = Utils.getFullDeepLink("more")

    fun doLogout() {
        viewModelScope.launch {
            userPreferencesRepository.clearAccountUser()
        }
    }

    fun requestLogin() {
        viewModelScope.launch {
            // The login reason and return link are saved before the collected emoticons are
            // removed.
            userPreferencesRepository.setLoginReason(deepLink, LoginReason.Reason.UNBIND)
            repository.unCollectAllEmoticons()
        }
    }

    private var isUploading = false
    fun uploadImage(file: File) {
        // Drops repeated calls while an upload or avatar reset is still running.
        if (isUploading) return
        viewModelScope.launch {
            isUploading = true
            sendLoadingResult(TAG_RESET_AVATAR)
            try {
                val response = repository.uploadImage(file)
                // Goes on only if the call did not fail, the response reports success and a src is
                // present; any other case reports response.exception.
                if (!response.failed && response.isSuccessful && response.data?.src != null) {
                    // The flag stays set here, and resetAvatar clears it when it finishes.
                    resetAvatar(response.body.src!!)
                } else {
                    isUploading = false
                    sendFailureResult(response.exception, TAG_RESET_AVATAR)
                }
            } catch (e: Exception) {
                isUploading = false
                sendFailureResult(e, TAG_RESET_AVATAR)
            }
        }
    }

    private fun resetAvatar(url: String) {
        viewModelScope.launch {
            try {
                val response = repository.resetAvatar(url)
                // Cleared as soon as the reset call returns, before its outcome is checked.
                isUploading = false
                if (response.failed) { sendFailureResult(response.exception, TAG_RESET_AVATAR); return@launch }
                // The stored avatar changes only after the server has accepted the new URL.
                userPreferencesRepository.updateAccountUserAvatar(url)
                sendSuccessResult(url, TAG_RESET_AVATAR)
            } catch (e: Exception) {
                isUploading = false
                sendFailureResult(e, TAG_RESET_AVATAR)
            }
        }
    }

    companion object {
        const val TAG_RESET_AVATAR = "ResetAvatar"
    }
}
