/*
 * Sends one content report through the repository and reports the outcome through the base class's
 * success and failure results, tagged with TAG_REPORT. The requesting LiveData is true from the
 * start of doReport until the repository call returns, and calls made during that time are
 * ignored.
 */
package com.tornevia.android.emoticon.ui.report

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.ui.BaseViewModel
import kotlinx.coroutines.launch

class ReportViewModel(
    private val repository: EmoticonRepository
) : BaseViewModel() {


    companion object {
        const val TAG_REPORT = "Report"
    }

    private val _requesting = MutableLiveData(false)

    val requesting: LiveData<Boolean>
        get() = _requesting

    fun doReport(targetId: Long, targetType: Int, reportType: Int, reason: String) {
        // Any call made while a report is pending is dropped, not queued.
        if (requesting.value == true) return
        _requesting.value = true
        viewModelScope.launch {
            val response = repository.reportResource(targetId, targetType, reportType, reason)
            // Cleared before either result is sent, whether or not the call succeeded.
            _requesting.postValue(false)
            if (!response.failed && response.isSuccessful) {
                sendSuccessResult(null, TAG_REPORT)
            } else {
                sendFailureResult(response.exception, TAG_REPORT)
            }
        }
    }
}
