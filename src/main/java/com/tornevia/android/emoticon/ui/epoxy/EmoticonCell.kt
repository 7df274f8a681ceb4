/*
 * Binds one Emoticon to the cell_emoticon layout: an optional header with delete button, rank
 * chip, avatar and nickname, then the content text, a rebuilt row of tag chips, and comment and
 * like counters. Every tap is forwarded to the EmoticonCellCallback passed in, with the item and,
 * for like and delete, the list position given at construction. Being a data class, its equality
 * covers item, position, callback, rankIndex and showDelete.
 */
package com.tornevia.android.emoticon.ui.epoxy

import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.chip.Chip
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.databinding.CellEmoticonBinding
import com.tornevia.android.emoticon.utils.LogUtil
import kotlin.math.roundToInt

data class EmoticonCell(
    private val item: Emoticon,
    private val position: Int,
    private val callback: EmoticonCellCallback,
    private val rankIndex: Int = 0,
    private val showDelete: Boolean = false
) : ViewBindingKotlinModel<CellEmoticonBinding>(R.layout.cell_emoticon) {

    override fun CellEmoticonBinding.bind() {
        this@EmoticonCell.apply {
            // The header is shown if any of its parts has something to show; with rankIndex 0,
            // showDelete false and a blank nickname it is hidden.
            cellHeader.isVisible = showDelete || rankIndex > 0 || !item.userNickname.isNullOrBlank()
            buttonDelete.isVisible = showDelete
            buttonDelete.setOnClickListener {
                callback.emoticonCellDeleteHandler(item, position)
            }
        }
        //Rank
        rankChip.isVisible = rankIndex > 0
        if (rankIndex > 0) {
            // Ranks 1 to 3 get their own colours and any higher rank shares rank_0; for example
            // rankIndex 5 uses rank_0.
            val rankColor = when (rankIndex) {
                1 -> R.color.rank_1
                2 -> R.color.rank_2
                3 -> R.color.rank_3
                else -> R.color.rank_0
            }
            rankChip.setChipBackgroundColorResource(rankColor)
            rankChip.text = root.context.getString(R.string.rank_no, rankIndex)
        }
        // Only a userId above zero loads the avatar, with a placeholder until it arrives;
        // otherwise the avatar is hidden.
        if (item.userId > 0) {
            avatar.isVisible = true
            Glide.with(root.context)
                .load(item.userAvatar)
                .placeholder(R.drawable.image_placeholder)
                .into(avatar)

        } else {
            avatar.isVisible = false
        }
        textViewName.text = item.userNickname
        textViewContent.text = item.content
        textViewName.setOnClickListener {
            callback.emoticonCellTapUser(item)
        }
        // Tapping the content copies it, the same as the copy button.
        textViewContent.setOnClickListener {
            callback.emoticonCellCopyHandler(item)
        }

        avatar.setOnClickListener {
            callback.emoticonCellTapUser(item)
        }

        //tags
        //recreate tags chips
        tagsContainer.removeAllViews()
        // The container was cleared just above because a reused view may still hold chips from an
        // earlier bind, which would otherwise pile up.
        if (item.tagList.isNotEmpty()) {
            val res = root.context.resources
            val scale = res.displayMetrics.density
            // Only empty tags are skipped. The chip shows the tag with a leading '#', but the
            // callback receives the tag without it.
            item.tagList.forEach { tag ->
                if (tag.isNotEmpty()) {
                    //create chip
                    val chip = Chip(root.context, null, R.attr.tagChip)
                    chip.text = "#$tag"
                    val chipLayoutParams = FlexboxLayout.LayoutParams(
                        FlexboxLayout.LayoutParams.WRAP_CONTENT,
                        FlexboxLayout.LayoutParams.WRAP_CONTENT
                    )
                    // The 8dp right margin is converted to pixels, so a density of 2.0 gives 16px.
                    chipLayoutParams.setMargins(0, 0, (8 * scale).roundToInt(), 0)
                    chip.layoutParams = chipLayoutParams
                    chip.setOnClickListener {
                        callback.emoticonCellTapTag(tag)
                    }
                    //add view
                    tagsContainer.addView(chip)
                }
            }
        } else {
            tagsContainer.removeAllViews()
        }

        //button
        buttonComment.text = if (item.commentCount == 0) {
            // A zero count shows the label text instead of a number; 0 shows the comment string
            // and 12 shows "12".
            root.context.getString(R.string.comment)
        } else {
            item.commentCount.toString()
        }
        // The selected state shows whether the item is already collected; the counter below
        // follows the same zero rule as comments.
        buttonLike.isSelected = item.isCollect
        buttonLike.text = if (item.collectCount == 0) {
            root.context.getString(R.string.collect)
        } else {
            item.collectCount.toString()
        }
        buttonCopy.setOnClickListener { callback.emoticonCellCopyHandler(item) }
        buttonLike.setOnClickListener {
            LogUtil.d("emoticonCellLikeHandler", "internal $position")
            callback.emoticonCellLikeHandler(item, position)
        }
        buttonComment.setOnClickListener { callback.emoticonCellTapComment(item) }
    }
}
