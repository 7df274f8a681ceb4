/*
 * Builds the navigation actions available from the account-article screen, each forwarding to the
 * matching global action in NavGraphDirections with unchanged arguments.
 */
package com.tornevia.android.emoticon.ui.account

import androidx.navigation.NavDirections
import com.tornevia.android.emoticon.NavGraphDirections

/**
 * The private constructor means only the companion's factories are used.
 */
class AccountArticleFragmentDirections private constructor() {
    companion object {
        fun actionToTagFragment(tag: String, order: Int): NavDirections =
            NavGraphDirections.actionToTagFragment(tag, order)

        fun actionToUserProfileFragment(uid: Long): NavDirections =
            NavGraphDirections.actionToUserProfileFragment(uid)

        fun actionToArticleFragment(id: Long, title: String): NavDirections =
            NavGraphDirections.actionToArticleFragment(id, title)
    }
}
