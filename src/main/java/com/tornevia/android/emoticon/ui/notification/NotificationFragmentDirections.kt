/*
 * Builds the navigation actions for the notification screen. One action to emoticon detail is
 * defined locally, and the other three delegate to the graph-wide actions in NavGraphDirections.
 */
package com.tornevia.android.emoticon.ui.notification

import android.os.Bundle
import androidx.navigation.NavDirections
import com.tornevia.android.emoticon.NavGraphDirections
import com.tornevia.android.emoticon.R

class NotificationFragmentDirections private constructor() {
  private data class ActionToEmoticonDetailFragment(
    public val id: Long
  ) : NavDirections {
    public override val actionId: Int = R.id.action_to_emoticonDetailFragment

    /**
     * A new Bundle is built on each read. It holds the id under the "id" key, which the
     * destination reads as its argument.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putLong("id", this.id)
        return result
      }
  }

  public companion object {
    public fun actionToEmoticonDetailFragment(id: Long): NavDirections =
        ActionToEmoticonDetailFragment(id)

    public fun actionToTagFragment(
      tag: String,
      order: Int
    ): NavDirections = NavGraphDirections.actionToTagFragment(tag, order)

    public fun actionToUserProfileFragment(uid: Long): NavDirections =
        NavGraphDirections.actionToUserProfileFragment(uid)

    public fun actionToArticleFragment(id: Long, title: String): NavDirections =
        NavGraphDirections.actionToArticleFragment(id, title)
  }
}
