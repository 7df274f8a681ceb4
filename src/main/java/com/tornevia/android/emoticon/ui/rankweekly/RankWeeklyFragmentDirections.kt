/*
 * Navigation actions for the weekly ranking screen, each passing its arguments on to the matching
 * global action in NavGraphDirections. The private constructor leaves the companion functions as
 * the only way to use it.
 */
package com.tornevia.android.emoticon.ui.rankweekly

import androidx.navigation.NavDirections
import com.tornevia.android.emoticon.NavGraphDirections

class RankWeeklyFragmentDirections private constructor() {
  companion object {
    fun actionToTagFragment(tag: String, order: Int):
        NavDirections = NavGraphDirections.actionToTagFragment(tag, order)

    fun actionToUserProfileFragment(uid: Long):
        NavDirections = NavGraphDirections.actionToUserProfileFragment(uid)

    fun actionToArticleFragment(id: Long, title: String):
        NavDirections = NavGraphDirections.actionToArticleFragment(id, title)
  }
}
