/*
 * Marks a comment target's id as belonging to an emoticon or an article.
 */
package com.tornevia.android.emoticon.domain.model

sealed class CommentHost(open val id: Long) {
    class Emoticon(override val id: Long) : CommentHost(id)
    class Article(override val id: Long) : CommentHost(id)
}
