/*
 * Lets an article cell report author taps and content taps to its host.
 */
package com.tornevia.android.emoticon.ui.epoxy

import com.tornevia.android.emoticon.network.model.ArticleItem

interface ArticleCellCallback {
    fun articleCellTapUser(item: ArticleItem)
    fun articleCellTapContent(item: ArticleItem)
}
