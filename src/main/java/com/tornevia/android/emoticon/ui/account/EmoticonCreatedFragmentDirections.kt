/*
 * Navigation helpers for the created-emoticons screen, each returning the matching global
 * NavGraphDirections action with its arguments unchanged.
 */
package com.tornevia.android.emoticon.ui.account

import androidx.navigation.NavDirections
import com.tornevia.android.emoticon.NavGraphDirections

class EmoticonCreatedFragmentDirections private constructor() {
  companion object {
    fun actionToTagFragment(tag: String, order: Int): NavDirections {
        return NavGraphDirections.actionToTagFragment(tag, order)
    }

    fun actionToUserProfileFragment(uid: Long): NavDirections {
        return NavGraphDirections.actionToUserProfileFragment(uid)
    }

    /**
     * The article id and title are passed unchanged to the shared article action.
     */
    fun actionToArticleFragment(id: Long, title: String): NavDirections {
        return NavGraphDirections.actionToArticleFragment(id, title)
    }
  }
}
