/*
 * Builds the navigation actions available from the account screen. Three carry arguments through
 * global actions in NavGraphDirections, and two carry no arguments. The article-list action is a
 * private data class that packs uid and category into a Bundle when navigation asks for its
 * arguments.
 */
package com.tornevia.android.emoticon.ui.account

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.tornevia.android.emoticon.NavGraphDirections
import com.tornevia.android.emoticon.domain.AccountArticleCategory
import java.io.Serializable

class AccountFragmentDirections private constructor() {
    /**
     * As a data class it gets equality on uid and category, and keeping it private exposes only
     * the NavDirections interface.
     */
    private data class ActionToAccountArticleFragment(
        val uid: Long = 0,
        val category: AccountArticleCategory
    ) : NavDirections {
        override val actionId: Int = com.tornevia.android.emoticon.R.id.action_to_accountArticleFragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putLong("uid", this.uid)
                if (Parcelable::class.java.isAssignableFrom(AccountArticleCategory::class.java)) {
                    result.putParcelable("category", this.category as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(AccountArticleCategory::class.java)) {
                    result.putSerializable("category", this.category as Serializable)
                } else {
                    throw UnsupportedOperationException(
                        AccountArticleCategory::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                return result
            }
    }

    companion object {
        /**
         * ActionOnlyNavDirections sends only the action id, with an empty argument set.
         */
        fun actionToEmoticonCreatedFragment(): NavDirections =
            ActionOnlyNavDirections(com.tornevia.android.emoticon.R.id.action_to_emoticonCreatedFragment)

        fun actionToEmoticonCollectedFragment(): NavDirections =
            ActionOnlyNavDirections(com.tornevia.android.emoticon.R.id.action_to_emoticonCollectedFragment)

        /**
         * uid defaults to 0, the same value fromBundle uses when the key is absent.
         */
        fun actionToAccountArticleFragment(uid: Long = 0, category: AccountArticleCategory):
            NavDirections = ActionToAccountArticleFragment(uid, category)

        fun actionToTagFragment(tag: String, order: Int): NavDirections =
            NavGraphDirections.actionToTagFragment(tag, order)

        fun actionToUserProfileFragment(uid: Long): NavDirections =
            NavGraphDirections.actionToUserProfileFragment(uid)

        fun actionToArticleFragment(id: Long, title: String): NavDirections =
            NavGraphDirections.actionToArticleFragment(id, title)
    }
}
