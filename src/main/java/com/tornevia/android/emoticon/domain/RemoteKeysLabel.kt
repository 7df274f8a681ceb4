/*
 * Builds string labels naming each list, with one per home order and one per item's comments, so
 * article 42 gets article_comments_42.
 */
package com.tornevia.android.emoticon.domain

object RemoteKeysLabel {
    fun getHomeLabel(order: ListOrder) = when (order) {
        ListOrder.Popular -> "home_popular"
        ListOrder.Latest -> "home_latest"
    }
    fun getEmoticonCommentsLabel(emoticonId: Long) = "emoticon_comments_$emoticonId"
    fun getArticleCommentsLabel(articleId: Long) = "article_comments_$articleId"
    val emoticonCreatedLabel = "emoticon_created"
    val notificationLabel = "notifications"
    val tagListLabel = "tags"
    val userCollectedEmoticon = "emoticon_collected"
}
