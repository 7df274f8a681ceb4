/*
 * Turns each paging snapshot of emoticon comments into UI comments and passes it on, one
 * downstream emission per upstream emission; the liked flag comes from the isLike field.
 */
package com.tornevia.android.emoticon.domain.repository

import androidx.paging.PagingData
import androidx.paging.map
import com.tornevia.android.emoticon.data.model.EmoticonComment
import com.tornevia.android.emoticon.domain.model.UiComment
import kotlinx.coroutines.flow.FlowCollector

class EmoticonCommentsMapCollector(
    private val downstream: FlowCollector<PagingData<UiComment>>
) : FlowCollector<PagingData<EmoticonComment>> {
    override suspend fun emit(value: PagingData<EmoticonComment>) {
        // The mapping runs lazily per item; a null content becomes an empty string so the UI model
        // always has text.
        val data = value.map {
            UiComment(
                it.id, it.cid, it.level, it.content ?: "", it.isDeleted, it.isLike,
                it.isOwner, it.likeCount, it.userId, it.userAvatar,
                it.username, it.parentContent, it.isParentDeleted, it.parentUserId,
                it.parentUsername, it.createTime
            )
        }
        downstream.emit(data)
    }
}
