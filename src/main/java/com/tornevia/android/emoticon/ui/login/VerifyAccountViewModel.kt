/*
 * Sends a verification code to an email through the repository, then blocks further sends until a
 * countdown finishes. canSendCode acts as a lock: it is cleared before the request and set again
 * on failure or after the countdown. codeLimitSec publishes the seconds left, and results are
 * reported through the base class under TAG_SEND_CODE.
 */
package com.tornevia.android.emoticon.ui.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornevia.android.emoticon.domain.repository.LoginRepository
import com.tornevia.android.emoticon.ui.BaseViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VerifyAccountViewModel(
    private val repository: LoginRepository
) : BaseViewModel() {
    companion object {
        const val TAG_SEND_CODE = "TAG_SEND_CODE"

    }

    private val maxSeconds:Int = 30

    private val _canSendCode = MutableLiveData(true)
    val canSendCode: LiveData<Boolean> get() = _canSendCode

    private val _codeLimitSec = MutableLiveData<Int>()
    val codeLimitSec: LiveData<Int> get() = _codeLimitSec

    fun sendCode(email: String) {
        // The flag is cleared synchronously before the coroutine starts, so a second call made
        // before the request returns exits here instead of sending twice.
        if (!(_canSendCode.value ?: false)) return
        _canSendCode.value = false
        viewModelScope.launch {
            val result = repository.sendVerifyCode(email)
            // On failure the lock is released at once so the user can retry without waiting for a
            // countdown.
            if (result.failed || !result.isSuccessful) {
                _canSendCode.postValue(true)
                sendFailureResult(result.exception, TAG_SEND_CODE)
                return@launch
            }
            sendSuccessResult(null, TAG_SEND_CODE)
            // Counts 30 down to 0 inclusive, which posts 31 values over about 31 seconds before
            // sending is re-enabled.
            for (second in maxSeconds downTo 0) {
                _codeLimitSec.postValue(second)
                delay(1000)
            }
            _canSendCode.postValue(true)
        }
    }
}
