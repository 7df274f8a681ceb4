/*
 * Creates an emoticon via the repository in a view-model coroutine, reporting loading and then
 * success or failure under TAG_CREATE; the isLoading flag ignores new calls until the running
 * request ends or throws.
 */
package com.tornevia.android.emoticon.ui.createemoticon

import androidx.lifecycle.viewModelScope
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.ui.BaseViewModel
import kotlinx.coroutines.launch

class CreateEmoticonViewModel(private val repository: EmoticonRepository) : BaseViewModel() {
	private var isLoading = false

	fun doCreate(content: String, tags: String) {
		if (isLoading) {
			return
		}
		isLoading = true
		viewModelScope.launch {
			try {
				sendLoadingResult(TAG_CREATE)
				val response = repository.createEmoticon(content = content, tags = tags)
				isLoading = false
				// Either flag signals failure; success is reported with no payload.
				if (response.failed || !response.isSuccessful) {
					sendFailureResult(response.exception, TAG_CREATE)
				} else {
					sendSuccessResult(null, TAG_CREATE)
				}
			} catch (e: Exception) {
				isLoading = false
				sendFailureResult(e, TAG_CREATE)
			}
		}
	}

	companion object {
		const val TAG_CREATE = "CreateEmoticon"
	}
}
