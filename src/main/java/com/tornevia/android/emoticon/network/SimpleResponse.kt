/*
 * Wraps a call outcome as either success with nullable data or failure with an exception, and the
 * companion factories keep status and fields consistent.
 */
package com.tornevia.android.emoticon.network

data class SimpleResponse<T>(
        val status: Status,
        val data: T?,
        val exception: Exception?
) {
    sealed class Status {
        object Success : Status()
        object Failure : Status()
    }

    val failed get() = status == Status.Failure
    val isSuccessful get() = !failed
    /**
     * Throws NullPointerException on failure, or on a success built with null data, so check
     * isSuccessful first.
     */
    val body get() = data!!

    companion object {
        fun <T> success(data: T?): SimpleResponse<T> {
            return SimpleResponse(Status.Success, data, null)
        }

        fun <T> failure(exception: Exception): SimpleResponse<T> {
            return SimpleResponse(Status.Failure, null, exception)
        }
    }
}
