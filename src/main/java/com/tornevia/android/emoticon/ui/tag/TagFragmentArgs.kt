/*
 * Carries this screen's navigation arguments, a required tag and an integer order, to and from a
 * Bundle under the keys "tag" and "order", so fromBundle reads back what toBundle writes.
 */
package com.tornevia.android.emoticon.ui.tag

import android.os.Bundle
import androidx.navigation.NavArgs

data class TagFragmentArgs(
  val tag: String,
  val order: Int
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("tag", this.tag)
    result.putInt("order", this.order)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): TagFragmentArgs {
      bundle.setClassLoader(TagFragmentArgs::class.java.classLoader)
      val __tag : String?
      if (bundle.containsKey("tag")) {
        __tag = bundle.getString("tag")
        if (__tag == null) {
          throw IllegalArgumentException("Argument \"tag\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"tag\" is missing and does not have an android:defaultValue")
      }
      val __order : Int
      if (bundle.containsKey("order")) {
        __order = bundle.getInt("order")
      } else {
        throw IllegalArgumentException("Required argument \"order\" is missing and does not have an android:defaultValue")
      }
      return TagFragmentArgs(__tag, __order)
    }
  }
}
