/*
 * Holds no state and cannot be instantiated; each companion function passes its arguments
 * unchanged to the matching NavGraphDirections action.
 */
package com.tornevia.android.emoticon.ui.tag

import androidx.navigation.NavDirections
import com.tornevia.android.emoticon.NavGraphDirections

class TagFragmentDirections private constructor() {
  companion object {
    fun actionToTagFragment(tag: String, order: Int): NavDirections =
        NavGraphDirections.actionToTagFragment(tag, order)

    fun actionToUserProfileFragment(uid: Long): NavDirections =
        NavGraphDirections.actionToUserProfileFragment(uid)

    fun actionToArticleFragment(id: Long, title: String): NavDirections =
        NavGraphDirections.actionToArticleFragment(id, title)
  }
}
