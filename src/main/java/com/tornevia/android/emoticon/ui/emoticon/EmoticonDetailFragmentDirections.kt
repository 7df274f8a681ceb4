/*
 * Exposes this screen's navigation actions by passing each one, with its arguments unchanged, to
 * the matching graph-wide action in NavGraphDirections.
 */
package com.tornevia.android.emoticon.ui.emoticon

import androidx.navigation.NavDirections
import com.tornevia.android.emoticon.NavGraphDirections

/**
 * The private constructor leaves the companion functions as the only way to use this class.
 */
class EmoticonDetailFragmentDirections private constructor() {
    companion object {
        fun actionToTagFragment(
            tag: String,
            order: Int
        ): NavDirections = NavGraphDirections.actionToTagFragment(tag, order)

        fun actionToUserProfileFragment(uid: Long): NavDirections =
            NavGraphDirections.actionToUserProfileFragment(uid)

        fun actionToArticleFragment(id: Long, title: String): NavDirections =
            NavGraphDirections.actionToArticleFragment(id, title)
    }
}
