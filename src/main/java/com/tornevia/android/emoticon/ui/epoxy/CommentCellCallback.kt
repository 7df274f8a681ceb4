/*
 * Lets a comment cell report likes, replies, more taps and user taps. A user tap carries an id, a
 * name and an optional avatar.
 */
package com.tornevia.android.emoticon.ui.epoxy

import com.tornevia.android.emoticon.domain.model.UiComment

interface CommentCellCallback {
    fun commentCellLikeHandler(item: UiComment)
    fun commentCellReplyHandler(item: UiComment)
    fun commentCellTapMore(item: UiComment)
    fun commentCellTapUser(uid: Long, username: String, avatar: String?)
}
