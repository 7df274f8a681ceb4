/*
 * Epoxy cell showing one article: it loads the author avatar with a placeholder, sets the name and
 * title, and builds a caption from the nonzero counters. Taps go to an ArticleCellCallback. The
 * name and avatar report the user, and a tap anywhere else on the row reports the content.
 */
package com.tornevia.android.emoticon.ui.epoxy

import com.bumptech.glide.Glide
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.databinding.CellArticleBinding
import com.tornevia.android.emoticon.network.model.ArticleItem

data class ArticleCell(
    private val item: ArticleItem,
    private val callback: ArticleCellCallback
) : ViewBindingKotlinModel<CellArticleBinding>(R.layout.cell_article) {

    override fun CellArticleBinding.bind() {
        Glide.with(root.context)
            .load(item.author.avatar)
            .placeholder(R.drawable.image_placeholder)
            .into(avatar)
        textViewName.text = item.author.username
        textViewTitle.text = item.title
        // Only counters greater than zero are shown in the caption
        textViewCaption.text = listOf(
            CaptionType.Comment to item.commentCount,
            CaptionType.Like to item.likeCount,
            CaptionType.Collect to item.collectCount,
        ).filter {
            // Caption order follows this list, not the enum order. For example, 3 comments, 0
            // likes and 5 collects give "3 评论 • 5 收藏", and all zeros give an empty caption.
            it.second > 0
        }.joinToString(separator = " • ") {
            // This when covers every value of the private enum, so a new CaptionType needs a label
            // here.
            when (it.first) {
                CaptionType.Comment -> "${it.second} 评论"
                CaptionType.Like -> "${it.second} 点赞"
                CaptionType.Collect -> "${it.second} 收藏"
            }
        }
        textViewName.setOnClickListener { callback.articleCellTapUser(item) }
        avatar.setOnClickListener { callback.articleCellTapUser(item) }
        root.setOnClickListener { callback.articleCellTapContent(item) }
    }

    private enum class CaptionType {
        Collect,
        Comment,
        Like,
    }
}
