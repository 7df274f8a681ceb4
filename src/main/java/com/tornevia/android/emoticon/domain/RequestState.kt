/*
 * Request status as loading, success with an end-reached flag, or failure with an optional error.
 */
package com.tornevia.android.emoticon.domain

sealed class RequestState {
    class Loading(val message: String? = null): RequestState()
    class Success(val message: String? = null, val isEnd: Boolean = false): RequestState()
    class Failure(val error: Throwable? = null): RequestState()
}
