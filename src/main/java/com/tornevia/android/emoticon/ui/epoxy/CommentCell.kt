/*
 * Epoxy cell showing one comment: avatar, name, time, text, an optional quoted parent reply, and
 * like, reply and more buttons. Each of these views reports to a CommentCellCallback. A deleted
 * comment or deleted parent shows a grey italic placeholder in place of its text. A deleted
 * comment also hides its more button.
 */
package com.tornevia.android.emoticon.ui.epoxy

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import com.bumptech.glide.Glide
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.databinding.CellCommentBinding
import com.tornevia.android.emoticon.domain.model.UiComment

data class CommentCell(
    val item: UiComment,
    private val callback: CommentCellCallback
) : ViewBindingKotlinModel<CellCommentBinding>(R.layout.cell_comment) {

    override fun CellCommentBinding.bind() {
        textViewName.text = item.username
        Glide.with(root.context)
            .load(item.userAvatar)
            .placeholder(R.drawable.image_placeholder)
            .into(avatar)
        // A parentUserId of 0 marks a top-level comment. Both branches set the visibility, so a
        // recycled view never keeps the parent block from an earlier bind.
        if (item.parentUserId != 0L) {
            parentReplyLayout.visibility = View.VISIBLE
            textViewParentAuthorName.text = item.parentUsername
            textViewParentComment.text =
                if (item.parentIsDeleted) getDeleteText() else item.parentContent
        } else {
            parentReplyLayout.visibility = View.GONE
        }
        buttonMore.visibility = if (item.isDelete) View.GONE else View.VISIBLE
        textViewTime.text = item.formatCreateTime
        textViewComment.text = if (item.isDelete) getDeleteText() else item.content
        // A count of 0 clears the button text instead of showing "0".
        buttonLike.text = if (item.likeCount > 0) item.likeCount.toString() else null
        buttonLike.isSelected = item.isLiked
        buttonLike.setOnClickListener {
            callback.commentCellLikeHandler(item)
        }
        buttonReply.setOnClickListener {
            callback.commentCellReplyHandler(item)
        }
        // The avatar and the name both report the comment author's id, name and avatar through the
        // same callback.
        avatar.setOnClickListener {
            callback.commentCellTapUser(
                uid = item.userId,
                username = item.username,
                avatar = item.userAvatar
            )
        }
        textViewName.setOnClickListener {
            callback.commentCellTapUser(
                uid = item.userId,
                username = item.username,
                avatar = item.userAvatar
            )
        }
        // Tapping the quoted parent's name reports the parent user with no avatar, so receivers
        // must accept a null avatar.
        textViewParentAuthorName.setOnClickListener {
            callback.commentCellTapUser(
                uid = item.parentUserId,
                username = item.parentUsername,
                avatar = null
            )
        }
        buttonMore.setOnClickListener {
            callback.commentCellTapMore(item)
        }
    }

    // Grey italic placeholder text for deleted comments
    private fun getDeleteText(): SpannableStringBuilder =
        SpannableStringBuilder(viewBinding.root.context.getString(R.string.comment_has_deleted))
            .apply {
                // Both spans cover the whole string, from 0 to length. SPAN_EXCLUSIVE_INCLUSIVE
                // also stretches them over any text appended at the end.
                setSpan(
                    ForegroundColorSpan(Color.LTGRAY),
                    0,
                    length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                setSpan(StyleSpan(Typeface.ITALIC), 0, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
}
