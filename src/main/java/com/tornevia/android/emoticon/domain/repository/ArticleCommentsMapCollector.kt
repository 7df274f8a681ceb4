/*
 * Turns each paging snapshot of article comments into UI comments and passes it to the wrapped
 * collector, so one upstream emission yields exactly one downstream emission.
 */
package com.tornevia.android.emoticon.domain.repository

import androidx.paging.PagingData
import androidx.paging.map
import com.tornevia.android.emoticon.data.model.ArticleComment
import com.tornevia.android.emoticon.domain.model.UiComment
import kotlinx.coroutines.flow.FlowCollector

class ArticleCommentsMapCollector(
    private val downstream: FlowCollector<PagingData<UiComment>>
) : FlowCollector<PagingData<ArticleComment>> {
    override suspend fun emit(value: PagingData<ArticleComment>) {
        // The mapping runs per item as pages load; a null content becomes an empty string, so UI
        // comments always carry text.
        val data = value.map {
            UiComment(
                it.id, it.cid, it.level, it.content ?: "", it.isDeleted, it.isLiked,
                it.isOwner, it.likeCount, it.userId, it.userAvatar,
                it.username, it.parentContent, it.isParentDeleted, it.parentUserId,
                it.parentUsername, it.createTime
            )
        }
        downstream.emit(data)
    }
}
