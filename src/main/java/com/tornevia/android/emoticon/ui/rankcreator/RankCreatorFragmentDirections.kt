/*
 * Lists the navigation actions reachable from this fragment, each passing its arguments unchanged
 * to the matching NavGraphDirections action. The private constructor leaves the companion
 * functions as the only way in.
 */
package com.tornevia.android.emoticon.ui.rankcreator

import androidx.navigation.NavDirections
import com.tornevia.android.emoticon.NavGraphDirections

class RankCreatorFragmentDirections private constructor() {
    companion object {
        fun actionToTagFragment(tag: String, order: Int): NavDirections =
            NavGraphDirections.actionToTagFragment(tag,order)
        fun actionToUserProfileFragment(uid: Long): NavDirections = NavGraphDirections.actionToUserProfileFragment(uid)

        fun actionToArticleFragment(id: Long, title: String): NavDirections= NavGraphDirections.actionToArticleFragment(id, title)
    }
}
