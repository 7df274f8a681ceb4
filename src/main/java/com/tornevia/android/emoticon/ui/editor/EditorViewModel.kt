/*
 * Backs an article editor screen. For id 0 it opens an empty form and loads the user's main draft;
 * otherwise it loads an existing article. It also saves articles, uploads images and stores drafts
 * through the repository. The init block collects the account flow to keep the current user id,
 * and draft reads and writes use the last id seen, so calls made before the first emission use 0.
 * Loading reports through the state and article LiveData, while save and upload report through the
 * base class's tagged loading, success and failure results.
 */
package com.tornevia.android.emoticon.ui.editor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tornevia.android.emoticon.data.model.Article
import com.tornevia.android.emoticon.data.model.Draft
import com.tornevia.android.emoticon.domain.RequestState
import com.tornevia.android.emoticon.domain.model.UiArticle
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.ui.BaseViewModel
import java.io.File
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class EditorViewModel(
    private val repository: EmoticonRepository,
    private val userPreferencesRepository: UserPreferencesRepository
) : BaseViewModel() {

    data class UiResult(
        val title: String?,
        val content: String?
    )

    companion object {
        const val TAG_SAVE = "DoSave"
        const val TAG_UPLOAD_IMAGE = "UploadImage"
    }

    private val _state = MutableLiveData<RequestState>()
    private val _article = MutableLiveData<UiResult>()
    private val _draft = MutableLiveData<Draft?>()
    /**
     * While either flag is true, repeat calls to the matching operation return at once without
     * starting another coroutine.
     */
    private var isSaving = false
    private var isUploading = false

    /**
     * Set from outside; when true, a successful save deletes the main draft.
     */
    var isFromDraft = false
    private var uid: Long = 0L

    init {
        viewModelScope.launch {
            userPreferencesRepository.accountUserFlow.collect {
                uid = it.uid
            }
        }
    }

    val state : LiveData<RequestState> get() = _state
    val article : LiveData<UiResult> get() = _article
    val draft : LiveData<Draft?> get() = _draft

    fun doRequest(id: Long) {
        // Id 0 means a new article: state goes straight to Success with a null title and content,
        // and the main draft for the current uid is fetched and posted.
        if (id == 0L) {
            _state.value = RequestState.Success()
            _article.value = UiResult(null, null)
            viewModelScope.launch {
                val draft = repository.getMainDraft(uid)
                _draft.postValue(draft)
            }
        }
        else {
            // While a load is still in progress, further requests for non-zero ids are dropped.
            if (_state.value is RequestState.Loading) {
                return
            }
            viewModelScope.launch {
                _state.postValue(RequestState.Loading())
                val response = repository.getArticleById(id)
                // Success needs both failed to be false and isSuccessful to be true; anything else
                // posts Failure with the response's exception.
                if (!response.failed && response.isSuccessful) {
                    _article.postValue(UiResult(response.body.title, response.body.content))
                    _state.postValue(RequestState.Success())
                    return@launch
                }
                _state.postValue(RequestState.Failure(response.exception))
            }
        }
    }

    fun doSave(id: Long, title: String, content: String) {
        if (isSaving) {
            return
        }
        viewModelScope.launch {
            isSaving = true
            sendLoadingResult(TAG_SAVE)
            try {
                // Id 0 creates a new article; any other id edits that article.
                val result =
                    if (id == 0L) repository.createArticle(title, content)
                    else repository.editArticle(id, title, content)
                isSaving = false
                if (!result.failed && result.isSuccessful) {
                    // A new article takes its id from the created Article in the body, so id 0
                    // with body id 42 reports UiArticle(42, title); an edit reports the id passed
                    // in.
                    sendSuccessResult(UiArticle(id = if (id == 0L) (result.body as Article).id else id, title = title), TAG_SAVE)
                    if (isFromDraft) {
                        repository.deleteMainDraft()
                    }
                }
                else {
                    sendFailureResult(result.exception, TAG_SAVE)
                }
            }
            catch (ex: Exception) {
                // Clearing the flag here as well keeps a thrown exception from blocking every
                // later save.
                isSaving = false
                sendFailureResult(ex, TAG_SAVE)
            }
        }
    }

    fun uploadImage(file: File) {
        if (isUploading) {
            return
        }
        viewModelScope.launch {
            isUploading = true
            sendLoadingResult(TAG_UPLOAD_IMAGE)
            try {
                val result = repository.uploadImage(file)
                isUploading = false
                if (!result.failed && result.isSuccessful) {
                    // The upload response body is forwarded unchanged as the success payload.
                    sendSuccessResult(result.body, TAG_UPLOAD_IMAGE)
                }
                else {
                    sendFailureResult(result.exception, TAG_UPLOAD_IMAGE)
                }
            }
            catch (ex: Exception) {
                isUploading = false
                sendFailureResult(ex, TAG_UPLOAD_IMAGE)
            }
        }
    }

    /**
     * The callback runs only after the draft insert has returned.
     */
    fun saveToDraft(title: String?, content: String?, callback: () -> Unit) {
        viewModelScope.launch {
            repository.insertDraft(uid, title, content)
            callback()
        }
    }
}
