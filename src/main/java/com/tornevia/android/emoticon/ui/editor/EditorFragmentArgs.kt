/*
 * Carries the editor screen's one navigation argument, a Long id, into and out of a Bundle under
 * the key "id".
 */
package com.tornevia.android.emoticon.ui.editor

import android.os.Bundle
import androidx.navigation.NavArgs

data class EditorFragmentArgs(
    val id: Long = 0
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putLong("id", this.id)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EditorFragmentArgs {
            bundle.classLoader = EditorFragmentArgs::class.java.classLoader
            val __id : Long
            // A missing key yields 0, the same as the constructor default.
            if (bundle.containsKey("id")) {
                __id = bundle.getLong("id")
            } else {
                __id = 0
            }
            return EditorFragmentArgs(__id)
        }
    }
}
