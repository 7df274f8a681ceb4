/*
 * Navigation directions from the article screen. The editor action is defined here and carries an
 * article id. The other three wrap the shared actions in NavGraphDirections. The constructor is
 * private, so callers use only the companion functions.
 */
package com.tornevia.android.emoticon.ui.article

import android.os.Bundle
import androidx.navigation.NavDirections
import com.tornevia.android.emoticon.NavGraphDirections
import com.tornevia.android.emoticon.R

class ArticleFragmentDirections private constructor() {
  private data class ActionToEditorFragment(
    public val id: Long = 0
  ) : NavDirections {
    public override val actionId: Int = R.id.action_to_editorFragment

    /**
     * A new Bundle is built on every read, with the id under the key "id"; the id defaults to 0
     * when none is given.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putLong("id", this.id)
        return result
      }
  }

  public companion object {
    public fun actionToEditorFragment(id: Long = 0): NavDirections = ActionToEditorFragment(id)

    public fun actionToTagFragment(tag: String, order: Int): NavDirections =
        NavGraphDirections.actionToTagFragment(tag, order)

    public fun actionToUserProfileFragment(uid: Long): NavDirections =
        NavGraphDirections.actionToUserProfileFragment(uid)

    public fun actionToArticleFragment(id: Long, title: String): NavDirections =
        NavGraphDirections.actionToArticleFragment(id, title)
  }
}
