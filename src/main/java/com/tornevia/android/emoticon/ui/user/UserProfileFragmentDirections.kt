/*
 * Lists the navigation actions reachable from the profile screen, each passing its arguments
 * unchanged to the graph-wide NavGraphDirections; the private constructor leaves the companion
 * functions as the only entry point.
 */
package com.tornevia.android.emoticon.ui.user

import androidx.navigation.NavDirections
import com.tornevia.android.emoticon.NavGraphDirections

class UserProfileFragmentDirections private constructor() {
  companion object {
    fun actionToTagFragment(tag: String, order: Int): NavDirections {
        return NavGraphDirections.actionToTagFragment(tag, order)
    }

    fun actionToUserProfileFragment(uid: Long): NavDirections {
        return NavGraphDirections.actionToUserProfileFragment(uid)
    }

    fun actionToArticleFragment(id: Long, title: String): NavDirections {
        return NavGraphDirections.actionToArticleFragment(id, title)
    }
  }
}
