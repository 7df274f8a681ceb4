/*
 * Backs a paged notification list: it hands out a cached paging flow from the repository and
 * mirrors the account's bind flag into LiveData. Delete, clear and read actions go to the
 * repository in viewModelScope. Failures and read successes are sent through the base result
 * calls, tagged with the companion constants so observers can tell the operations apart.
 */
package com.tornevia.android.emoticon.ui.notification

import android.os.Parcelable

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.ExperimentalPagingApi
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.tornevia.android.emoticon.data.model.Notify
import com.tornevia.android.emoticon.domain.Utils
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.ui.BaseViewModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

@Suppress("PrivatePropertyName", "MemberVisibilityCanBePrivate")
class NotificationViewModel(
    private val repository: EmoticonRepository,
    private val userPreferencesRepository: UserPreferencesRepository
) : BaseViewModel() {
    companion object {
        const val TAG_GET_LIST = "GetNotifications"
        const val TAG_READ_NOTIFY = "ReadNotify"
    }

    /**
     * Lets only one readNotify request run at a time; other calls are dropped until the flag
     * resets on a response or an exception.
     */
    private var isReading = false

    /**
     * Holds the list's saved scroll state across view recreation; this class never reads it.
     */
    var listState: Parcelable? = null

    private val _isBind = MutableLiveData(false)
    val isBind: LiveData<Boolean> = _isBind


    private val deepLink = Utils.getFullDeepLink("notify")

    /**
     * Updates isBind on each account emission for as long as viewModelScope lives; postValue
     * allows setting it off the main thread.
     */
    init {
        viewModelScope.launch {
            userPreferencesRepository.accountUserFlow.collect {
                _isBind.postValue(it.isBind)
            }
        }
    }

    fun setLoginReason() {
        viewModelScope.launch {
            userPreferencesRepository.setDeepLinkForLogin(deepLink)
        }
    }

    @ExperimentalPagingApi
    fun doRequest(): Flow<PagingData<Notify>> {
        // cachedIn shares loaded pages within viewModelScope, so collecting again reuses them;
        // catch reports load errors under TAG_GET_LIST.
        return repository.getNotifications()
            .catch { sendFailureResult(it, TAG_GET_LIST) }
            .cachedIn(viewModelScope)
    }

    fun deleteNotify(id: Long) {
        viewModelScope.launch { repository.deleteNotify(id) }
    }

    fun clearNotify(callback: () -> Unit) {
        viewModelScope.launch {
            repository.clearNotify()
            // Runs only if clearNotify returns without throwing.
            callback()
        }
    }

    fun readNotify(id: Long, callback: () -> Unit) {
        if (isReading) return
        isReading = true
        viewModelScope.launch {
            try {
                val resp = repository.readNotification(id)
                // Reset before reporting so the callback can start another read.
                isReading = false
                if (resp.failed || !resp.isSuccessful) sendFailureResult(
                    resp.exception,
                    TAG_READ_NOTIFY
                )
                else {
                    callback()
                    sendSuccessResult(id, TAG_READ_NOTIFY)
                }
            } catch (e: Exception) {
                isReading = false
                sendFailureResult(e, TAG_READ_NOTIFY)
            }
        }
    }
}
