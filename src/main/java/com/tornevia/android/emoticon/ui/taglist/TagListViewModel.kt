/*
 * Gives the tag list screen its paged tag stream and holds a Parcelable list state across view
 * recreation.
 */
package com.tornevia.android.emoticon.ui.taglist

import android.os.Parcelable
import androidx.lifecycle.viewModelScope
import androidx.paging.ExperimentalPagingApi
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.tornevia.android.emoticon.data.model.Tag
import com.tornevia.android.emoticon.domain.repository.EmoticonRepository
import com.tornevia.android.emoticon.ui.BaseViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

open class TagListViewModel(private val repository: EmoticonRepository) : BaseViewModel() {

    var listState: Parcelable? = null

    /**
     * Errors from the repository flow go to sendFailureResult and end the flow. Each call builds a
     * new cached flow, so callers keep one instance.
     */
    @ExperimentalPagingApi
    fun doRequest(): Flow<PagingData<Tag>> = repository
        .getAllTags()
        .catch { e -> sendFailureResult(e) }
        .cachedIn(viewModelScope)

}
