/*
 * Exposes this screen's navigation actions, each one delegating to the matching graph-wide action
 * in NavGraphDirections; the private constructor leaves only the companion functions usable.
 */
package com.tornevia.android.emoticon.ui.createemoticon

import androidx.navigation.NavDirections
import com.tornevia.android.emoticon.NavGraphDirections

class CreateEmoticonFragmentDirections private constructor() {
  companion object {
    fun actionToTagFragment(tag: String, order: Int): NavDirections =
        NavGraphDirections.actionToTagFragment(tag, order)

    fun actionToUserProfileFragment(uid: Long): NavDirections =
        NavGraphDirections.actionToUserProfileFragment(uid)

    fun actionToArticleFragment(id: Long, title: String): NavDirections =
        NavGraphDirections.actionToArticleFragment(id, title)
  }
}
