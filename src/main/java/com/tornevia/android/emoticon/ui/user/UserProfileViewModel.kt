/*
 * Loads one user's profile through the repository in a coroutine and publishes it as two LiveData
 * streams: a SimpleUser summary and a pair of emoticon and article counts. Observers of userData
 * and workCount get updates once doRequest completes.
 */
package com.tornevia.android.emoticon.ui.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornevia.android.emoticon.domain.model.SimpleUser
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.ui.BaseViewModel
import kotlinx.coroutines.launch

class UserProfileViewModel(private val repository: EmoticonRepository)
    :BaseViewModel(){
    private val _userData = MutableLiveData<SimpleUser>()
    val userData:LiveData<SimpleUser> = _userData
    private val _workCount = MutableLiveData<Pair<Int,Int>>()
    val workCount:LiveData<Pair<Int,Int>> = _workCount

    fun doRequest(uid:Long) {
        viewModelScope.launch{
            val response = repository.getUserInfo(uid)
            // Both checks must pass; otherwise neither stream changes and the exception goes to
            // sendFailureResult under TAG_GET_DETAIL.
            if(!response.failed && response.isSuccessful){
                val user = response.body.let { SimpleUser(it.uid,it.username,it.avatar,it.getFormatTime()) }
                _userData.postValue(user)
                // A null emoticonList counts as zero, so a user with no list and 3 articles posts
                // (0, 3); first is emoticons, second articles.
                val emoticonCount = (response.body.emoticonList?.size ?:0)
                val articleCount = response.body.articleCount
                _workCount.postValue(Pair<Int,Int>(emoticonCount,articleCount))
            }else sendFailureResult(response.exception, TAG_GET_DETAIL)
        }
    }

    companion object{
        /**
         * Labels failures from doRequest so they can be told apart in sendFailureResult.
         */
        const val TAG_GET_DETAIL = "GetUserDetail"
    }
}
