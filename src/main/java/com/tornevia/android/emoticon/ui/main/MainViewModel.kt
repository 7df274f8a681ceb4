/*
 * Main-screen state. It exposes the stored login reason as LiveData and keeps an
 * unread-notification count fed from the repository. It writes deep-link and login-reason changes
 * in viewModelScope, and reads and writes the exit timestamp by blocking the caller.
 */
package com.tornevia.android.emoticon.ui.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.tornevia.android.emoticon.LoginReason
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.ui.BaseViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class MainViewModel(
    private val repository: EmoticonRepository,
    private val userPreferencesRepository: UserPreferencesRepository
) : BaseViewModel() {
    /**
     * The stored login-reason flow turned into LiveData, active only while observed.
     */
    val loginReason: LiveData<LoginReason> = userPreferencesRepository.loginReasonFlow.asLiveData()

    /**
     * The count starts at 0 until the first successful fetch.
     */
    private val _unreadNotificationCount = MutableLiveData(0)
    val unreadNotificationCount: LiveData<Int> = _unreadNotificationCount

    fun afterNavigateDeepLink() {
        // Clears the stored deep link once it has been followed, so it is not opened again.
        viewModelScope.launch { userPreferencesRepository.setDeepLinkForLogin("") }
    }

    fun userDismissLoginDialog() {
        // Resets the stored reason to EMPTY once the user closes the login dialog.
        viewModelScope.launch { userPreferencesRepository.setLoginReason("", LoginReason.Reason.EMPTY) }
    }

    fun getUnreadNotificationCount() {
        viewModelScope.launch {
            val response = repository.getUnreadNotificationCount()
            // Only a successful reply updates the count; on failure the old value stays.
            if (response.isSuccessful) _unreadNotificationCount.postValue(response.body.count)
        }
    }

    fun clearUnreadNotification() {
        // postValue lets this be called from any thread; the badge goes back to 0.
        _unreadNotificationCount.postValue(0)
    }

    /**
     * Called after the activity's onDestroy, when viewModelScope is already cancelled.
     */
    fun saveExitTimestamp(value: Long) = runBlocking {
        // runBlocking holds the calling thread until the timestamp is written.
        userPreferencesRepository.saveExitTimestamp(value)
    }

    /**
     * Blocks until the flow emits its first stored value.
     */
    fun getExitTimestamp(): Long = runBlocking { userPreferencesRepository.exitStampFlow.first() }
}
