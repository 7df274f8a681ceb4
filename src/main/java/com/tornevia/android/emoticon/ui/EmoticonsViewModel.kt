/*
 * Base view model for emoticon screens that allows collecting and commenting only when the account
 * user is bound. Each action launches in viewModelScope and checks the lazily loaded accountUser.
 * If bound, it calls the repository; otherwise it records an UNBIND login reason with
 * getDeepLink(). Collect outcomes go out through sendSuccessResult or sendFailureResult under
 * TAG_COLLECT_EMOTICON.
 */
package com.tornevia.android.emoticon.ui

import android.os.Parcelable
import androidx.lifecycle.viewModelScope
import com.tornevia.android.emoticon.AccountUser
import com.tornevia.android.emoticon.LoginReason
import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import kotlinx.coroutines.launch

open class EmoticonsViewModel(
        protected val repository: EmoticonRepository,
        protected val userPreferencesRepository: UserPreferencesRepository)
    : BaseViewModel() {

    companion object {
        const val TAG_COLLECT_EMOTICON = "collectEmoticon"
    }

    /**
     * Read from preferences only on first access, then cached for the view model's lifetime.
     */
    protected val accountUser: AccountUser by lazy { userPreferencesRepository.getAccountUser() }
    /**
     * The default throws NotImplementedError, so the unbound branch of every action fails unless a
     * subclass overrides this.
     */
    open fun getDeepLink():String = TODO("Not implementation")

    var listState: Parcelable? = null
    var currentEmoticon: Emoticon? = null

    fun doCollect(emoticonId: Long, callback: (() -> Unit)? = null) {
        viewModelScope.launch {
            if (accountUser.isBind) {
                val response = repository.collectEmoticon(emoticonId)
                // Success needs both flags; a response that is not failed but also not successful
                // still reports response.exception.
                if (!response.failed && response.isSuccessful) {
                    callback?.invoke()
                    sendSuccessResult(null, TAG_COLLECT_EMOTICON)
                } else {
                    sendFailureResult(response.exception, TAG_COLLECT_EMOTICON)
                }
            } else {
                // Unbound users get no result under TAG_COLLECT_EMOTICON.
                userPreferencesRepository.setLoginReason(getDeepLink(), LoginReason.Reason.UNBIND)
            }
        }
    }

    fun doCollect(item: Emoticon, callback: () -> Unit) {
        viewModelScope.launch {
            if (accountUser.isBind) {
                val response = repository.collectEmoticon(item.id)
                if (!response.failed && response.isSuccessful) {
                    // Copies the server's count and state into the caller's item before callback
                    // runs, so the callback sees the updated values.
                    item.apply {
                        collectCount = response.body.collectedCount
                        isCollect = response.body.isCollect
                    }
                    callback()
                    sendSuccessResult(null, TAG_COLLECT_EMOTICON)
                } else {
                    sendFailureResult(response.exception, TAG_COLLECT_EMOTICON)
                }
            } else {
                userPreferencesRepository.setLoginReason(getDeepLink(), LoginReason.Reason.UNBIND)
            }
        }
    }

    fun showCommentDialog(emoticon: Emoticon, callback: () -> Unit) {
        viewModelScope.launch {
            if (accountUser.isBind) {
                // Stored before callback so the callback can read the chosen emoticon.
                currentEmoticon = emoticon
                callback()
            } else {
                userPreferencesRepository.setLoginReason(getDeepLink(), LoginReason.Reason.UNBIND)
            }
        }
    }
}
