/*
 * Results a view model exposes, each with an optional tag; Success also carries a generic body, a
 * message and an end flag, and Failure carries an optional error.
 */
package com.tornevia.android.emoticon.domain

sealed class ViewModelResult {
    data class Loading(val tag: String? = null): ViewModelResult()
    data class Success<T>(val body: T? = null, val tag: String? = null, val message: String? = null, val isEnd: Boolean = false) :
        ViewModelResult()
    data class Failure(val error: Throwable? = null, val tag: String? = null) : ViewModelResult()
}
