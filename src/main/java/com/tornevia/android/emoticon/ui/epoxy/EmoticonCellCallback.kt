/*
 * Receives every tap from EmoticonCell. Only the delete handler has a default no-op, so screens
 * without deletion need not override it.
 */
package com.tornevia.android.emoticon.ui.epoxy

import com.tornevia.android.emoticon.data.model.Emoticon

interface EmoticonCellCallback {
    fun emoticonCellCopyHandler(emoticon: Emoticon)
    fun emoticonCellLikeHandler(emoticon: Emoticon, position: Int)
    fun emoticonCellDeleteHandler(emoticon: Emoticon, position: Int) = Unit
    fun emoticonCellTapComment(emoticon: Emoticon)
    fun emoticonCellTapTag(tag: String)
    fun emoticonCellTapUser(emoticon: Emoticon)
}
