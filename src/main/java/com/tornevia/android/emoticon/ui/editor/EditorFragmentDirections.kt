/*
 * Gives the editor screen navigation actions to the tag, user profile and article screens, each
 * passing its arguments unchanged to the matching NavGraphDirections action; the private
 * constructor prevents instances.
 */
package com.tornevia.android.emoticon.ui.editor

import androidx.navigation.NavDirections
import com.tornevia.android.emoticon.NavGraphDirections

class EditorFragmentDirections private constructor() {
    companion object {
        fun actionToTagFragment(tag: String, order: Int): NavDirections =
                NavGraphDirections.actionToTagFragment(tag, order)

        fun actionToUserProfileFragment(uid: Long): NavDirections =
                NavGraphDirections.actionToUserProfileFragment(uid)
        
        fun actionToArticleFragment(id: Long, title: String): NavDirections =
                NavGraphDirections.actionToArticleFragment(id, title)
    }
}
