/*
 * Deletes a comment on the server, picking the emoticon or article endpoint from the host, then
 * drops the cached copy.
 */
package com.tornevia.android.emoticon.domain.repository

import com.tornevia.android.emoticon.domain.model.CommentHost
import com.tornevia.android.emoticon.network.SimpleResponse

suspend fun EmoticonRepository.performDeleteComment(
    host: CommentHost,
    commentId: Long
) : SimpleResponse<Any> {
    val response = when (host) {
        is CommentHost.Emoticon -> apiClient.deleteEmoticonComment(
            token = token,
            id = commentId
        )
        is CommentHost.Article -> apiClient.deleteArticleComment(
            token = token,
            id = commentId
        )
    }
    // On failure the local comment is kept so the cache does not lose what the server still has;
    // the response is returned either way.
    if (response.isSuccessful) {
        when (host) {
            is CommentHost.Emoticon -> emoticonDao.deleteEmoticonComment(cid = commentId)
            is CommentHost.Article -> emoticonDao.deleteArticleComment(cid = commentId)
        }
    }
    return response
}
