/*
 * Supplies the navigation actions reachable from the home screen. The first three wrap an action
 * id with no arguments. The other three forward their arguments to the matching NavGraphDirections
 * builders. The private constructor leaves the companion functions as the only way in.
 */
package com.tornevia.android.emoticon.ui.home

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.tornevia.android.emoticon.NavGraphDirections
import com.tornevia.android.emoticon.R

class HomeFragmentDirections private constructor() {
  companion object {
    public fun actionToRankCreatorFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_to_rankCreatorFragment)

    public fun actionToRankWeeklyFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_to_rankWeeklyFragment)

    public fun actionToCreateEmoticonFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_to_createEmoticonFragment)

    /**
     * Arguments are passed positionally, so they must follow the order NavGraphDirections
     * declares.
     */
    public fun actionToTagFragment(tag: String, order: Int): NavDirections =
        NavGraphDirections.actionToTagFragment(
    	tag,
    	order)

    public fun actionToUserProfileFragment(uid: Long): NavDirections =
        NavGraphDirections.actionToUserProfileFragment(
    	uid=uid)

    public fun actionToArticleFragment(id: Long, title: String): NavDirections =
        NavGraphDirections.actionToArticleFragment(
    	id,
    	title)
  }
}
