/*
 * Loads one emoticon's detail by id and exposes it, with a request state, through LiveData, and
 * lets collecting and commenting go ahead only when the account is bound. The account user is read
 * asynchronously at construction, and isBind reports false until that read finishes. So an early
 * tap counts as unbound and records a login reason tied to this emoticon's deep link. Collect
 * results go to a callback, plus a success or failure result tagged with TAG_COLLECT from the base
 * class.
 */
package com.tornevia.android.emoticon.ui.emoticon

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornevia.android.emoticon.AccountUser
import com.tornevia.android.emoticon.LoginReason
import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.domain.RequestState
import com.tornevia.android.emoticon.domain.Utils
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.ui.BaseViewModel
import kotlinx.coroutines.launch

class EmoticonDetailViewModel(
    private val repository: EmoticonRepository,
    private val userPreferencesRepository: UserPreferencesRepository,
    private val id: Long
) : BaseViewModel() {

    companion object{
        const val TAG_COLLECT = "DoCollect"
    }

    private var accountUser: AccountUser? = null
    private val _emoticon = MutableLiveData<Emoticon>()
    val emoticon : LiveData<Emoticon> = _emoticon
    /**
     * Starts as Loading so observers see a loading state before doRequest runs.
     */
    private val _state = MutableLiveData<RequestState>(RequestState.Loading())
    val state : LiveData<RequestState> = _state
    private val deepLink = Utils.getFullDeepLink("emo/$id")

    init {
        viewModelScope.launch {
            accountUser = userPreferencesRepository.getAccountUser()
        }
    }

    /**
     * A null account counts as unbound.
     */
    private fun isBind() = accountUser?.isBind ?: false

    fun doRequest(){
        // Set synchronously with value so the switch to Loading shows at once, while results from
        // the coroutine use postValue.
        _state.value = RequestState.Loading()
        viewModelScope.launch {
            try {
                val response = repository.getEmoticonDetail(id)
                // Both checks must pass; otherwise the response's own exception is reported as the
                // failure, and emoticon keeps its previous value.
                if (response.failed.not() && response.isSuccessful){
                    _state.postValue(RequestState.Success())
                    _emoticon.postValue(response.body)
                }else _state.postValue(RequestState.Failure(response.exception))
            }catch (e: Exception){
                _state.postValue(RequestState.Failure(e))
            }
        }
    }

    private var collectRequest = false
    fun doCollect(id: Long, callback: (Boolean, Int) -> Unit) {
        viewModelScope.launch {
            if (isBind().not()) {
                userPreferencesRepository.setLoginReason(deepLink, LoginReason.Reason.UNBIND)
                return@launch
            }
            // Ignore taps while a collect request is still in flight
            if (collectRequest) return@launch
            // The flag is cleared on both the response and the exception paths, so one failed call
            // does not block later taps.
            collectRequest = true
            try {
                val response = repository.collectEmoticon(id)
                collectRequest = false
                if (response.failed.not() && response.isSuccessful) {
                    callback(
                        response.body.isCollect,
                        response.body.collectedCount
                    )
                    sendSuccessResult(null, TAG_COLLECT)
                } else {
                    sendFailureResult(response.exception, TAG_COLLECT)
                }
            } catch (e: Exception) {
                collectRequest = false
                sendFailureResult(e, TAG_COLLECT)
            }
        }

    }

    fun showComment(callback: () -> Unit){
        viewModelScope.launch {
            if (isBind())
                callback()
            else userPreferencesRepository.setLoginReason(deepLink, LoginReason.Reason.UNBIND)
        }
    }
}
