/*
 * Creates NavDirections objects for three actions, each pairing an action id with the arguments
 * that action carries. Callers can only go through the companion functions, since the constructor
 * and the data classes are private and the functions return the NavDirections interface.
 */
package com.tornevia.android.emoticon

import android.os.Bundle
import androidx.navigation.NavDirections

/**
 * The graph-wide actions of nav_graph; the per-screen Directions forward to these.
 */
class NavGraphDirections private constructor() {
  private data class ActionToUserProfileFragment(
    val uid: Long
  ) : NavDirections {
    override val actionId: Int = R.id.action_to_userProfileFragment

    /**
     * Built anew on each read, so a caller that changes one returned Bundle leaves later reads
     * untouched; uid 42 yields a Bundle holding the long 42 under the key uid.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putLong("uid", this.uid)
        return result
      }
  }

  private data class ActionToTagFragment(
    val tag: String,
    val order: Int
  ) : NavDirections {
    override val actionId: Int = R.id.action_to_tagFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("tag", this.tag)
        result.putInt("order", this.order)
        return result
      }
  }

  private data class ActionToArticleFragment(
    val id: Long,
    val title: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_to_articleFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putLong("id", this.id)
        result.putString("title", this.title)
        return result
      }
  }

  companion object {
    fun actionToUserProfileFragment(uid: Long): NavDirections = ActionToUserProfileFragment(uid)

    fun actionToTagFragment(tag: String, order: Int): NavDirections = ActionToTagFragment(tag, order)

    fun actionToArticleFragment(id: Long, title: String): NavDirections =
        ActionToArticleFragment(id, title)
  }
}
