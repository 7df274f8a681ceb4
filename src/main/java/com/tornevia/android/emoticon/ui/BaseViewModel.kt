/*
 * Gives view models one stream of ViewModelResult events (success, loading, failure) that the UI
 * collects as resultEvent. The send helpers suspend until a collector receives the event. Uncaught
 * errors in coroutines started with the handler arrive as failures tagged TAG_FATAL.
 */
package com.tornevia.android.emoticon.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.tornevia.android.emoticon.domain.ViewModelResult

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

open class BaseViewModel: ViewModel() {
    val TAG_FATAL = "TAG_FATAL"
    // Uncaught coroutine errors are reported to the UI as a fatal failure result
    val coroutineExceptionHandler = CoroutineExceptionHandler { _, exception ->
        viewModelScope.launch {
            // A new coroutine is launched because send suspends and the handler body is not a
            // suspend context.
            resultEventChannel.send(ViewModelResult.Failure(error = exception, tag = TAG_FATAL))
        }
    }
    /**
     * A default Channel is rendezvous, and receiveAsFlow hands each event to exactly one
     * collector.
     */
    private val resultEventChannel = Channel<ViewModelResult>()
    val resultEvent: Flow<ViewModelResult> = resultEventChannel.receiveAsFlow()

    suspend fun<T> sendSuccessResult(result: T? = null, tag: String? = null, message: String? = null) {
        resultEventChannel.send(ViewModelResult.Success(result, tag, message))
    }

    suspend fun sendLoadingResult(tag: String? = null) {
        resultEventChannel.send(ViewModelResult.Loading(tag))
    }

    suspend fun sendFailureResult(error: Throwable?=null, tag: String?=null) {
        resultEventChannel.send(ViewModelResult.Failure(error, tag))
    }
}
