/*
 * Provides the navigation actions for the community screen. Three of them delegate to the app-wide
 * NavGraphDirections actions. The editor action is defined locally and carries a single id
 * argument that defaults to 0L.
 */
package com.tornevia.android.emoticon.ui.community

import android.os.Bundle
import androidx.navigation.NavDirections
import com.tornevia.android.emoticon.NavGraphDirections
import com.tornevia.android.emoticon.R

class CommunityFragmentDirections private constructor() {
  public companion object {
    public fun actionToArticleFragment(id: Long, title: String): NavDirections =
        NavGraphDirections.actionToArticleFragment(id, title)

    public fun actionToEditorFragment(id: Long = 0L): NavDirections = ActionToEditorFragment(id)

    public fun actionToTagFragment(tag: String, order: Int): NavDirections =
        NavGraphDirections.actionToTagFragment(tag, order)

    public fun actionToUserProfileFragment(uid: Long): NavDirections =
        NavGraphDirections.actionToUserProfileFragment(uid)
  }

  private data class ActionToEditorFragment(
    val id: Long = 0L
  ) : NavDirections {
    public override val actionId: Int = R.id.action_to_editorFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // Always written, including the default 0L, under the key "id".
        result.putLong("id", this.id)
        return result
      }
  }
}
