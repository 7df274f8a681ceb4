/*
 * Converts the screen's one required Long id to and from a Bundle, always under the "id" key, so
 * toBundle and fromBundle round-trip.
 */
package com.tornevia.android.emoticon.ui.emoticon

import android.os.Bundle
import androidx.navigation.NavArgs

data class EmoticonDetailFragmentArgs(
    val id: Long
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putLong("id", this.id)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EmoticonDetailFragmentArgs {
            bundle.setClassLoader(EmoticonDetailFragmentArgs::class.java.classLoader)
            val __id : Long
            // An absent key throws instead of yielding zero, which getLong would return by
            // default.
            if (bundle.containsKey("id")) {
                __id = bundle.getLong("id")
            } else {
                throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
            }
            return EmoticonDetailFragmentArgs(__id)
        }
    }
}
