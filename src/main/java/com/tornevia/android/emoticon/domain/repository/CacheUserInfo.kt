/*
 * Replaces the locally cached emoticons of one user with the list from a user info response.
 */
package com.tornevia.android.emoticon.domain.repository

import com.tornevia.android.emoticon.data.model.UserEmoticon
import com.tornevia.android.emoticon.network.SimpleResponse
import com.tornevia.android.emoticon.network.response.GetUserInfoResponse

suspend fun EmoticonRepository.cacheUserInfo(uid: Long, result: SimpleResponse<GetUserInfoResponse>) {
    // Clearing first means a null or empty list still leaves the user with no cached emoticons.
    emoticonDao.deleteUserEmoticon(uid)
    val emoticons = result.body.emoticonList ?: emptyList()
    if (emoticons.isEmpty())
        return
    emoticonDao.insertEmoticons(emoticons)
    emoticonDao.insertUserEmoticon(emoticons.map { UserEmoticon(0L, uid, it.id) })
}
