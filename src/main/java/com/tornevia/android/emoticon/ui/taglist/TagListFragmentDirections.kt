/*
 * Builds navigation actions from the tag list screen by passing them to the graph's shared
 * actions. The private constructor leaves only the companion functions usable.
 */
package com.tornevia.android.emoticon.ui.taglist

import androidx.navigation.NavDirections
import com.tornevia.android.emoticon.NavGraphDirections

class TagListFragmentDirections private constructor() {
    companion object {

        fun actionToTagFragment(tag: String, order: Int): NavDirections = NavGraphDirections.actionToTagFragment(tag, order)

        /**
         * The uid is passed by name, unlike the other two calls.
         */
        fun actionToUserProfileFragment(uid: Long): NavDirections = NavGraphDirections.actionToUserProfileFragment(uid = uid)

        fun actionToArticleFragment(id: Long, title: String): NavDirections = NavGraphDirections.actionToArticleFragment(id, title)
    }
}
