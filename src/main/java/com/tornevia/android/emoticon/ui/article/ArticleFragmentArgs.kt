/*
 * Navigation arguments for the article screen, an article id and a title. They pass through a
 * Bundle under the keys "id" and "title", and fromBundle rejects any bundle that lacks either.
 */
package com.tornevia.android.emoticon.ui.article

import android.os.Bundle
import androidx.navigation.NavArgs

data class ArticleFragmentArgs(
  val id: Long,
  val title: String
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putLong("id", this.id)
    result.putString("title", this.title)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ArticleFragmentArgs {
      // The class loader is set before any value is read from the bundle.
      bundle.setClassLoader(ArticleFragmentArgs::class.java.classLoader)
      val __id : Long
      // A missing id is an error, because a long has no null to fall back on.
      if (bundle.containsKey("id")) {
        __id = bundle.getLong("id")
      } else {
        throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
      }
      val __title : String?
      if (bundle.containsKey("title")) {
        __title = bundle.getString("title")
        // The title key can be present with a null value, and that is rejected as well.
        if (__title == null) {
          throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
      }
      return ArticleFragmentArgs(__id, __title)
    }
  }
}
