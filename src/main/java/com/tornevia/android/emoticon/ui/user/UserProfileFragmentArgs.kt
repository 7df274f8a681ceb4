/*
 * Carries the profile screen's one required argument, a user id, to and from a Bundle under the
 * key "uid".
 */
package com.tornevia.android.emoticon.ui.user

import android.os.Bundle
import androidx.navigation.NavArgs

data class UserProfileFragmentArgs(
  val uid: Long
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putLong("uid", this.uid)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): UserProfileFragmentArgs {
      bundle.classLoader = UserProfileFragmentArgs::class.java.classLoader
      val __uid : Long
      // The key is checked first because getLong returns 0 for a missing key, which would hide an
      // absent id.
      if (bundle.containsKey("uid")) {
        __uid = bundle.getLong("uid")
      } else {
        throw IllegalArgumentException("Required argument \"uid\" is missing and does not have an android:defaultValue")
      }
      return UserProfileFragmentArgs(__uid)
    }
  }
}
