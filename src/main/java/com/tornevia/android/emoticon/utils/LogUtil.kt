/*
 * Writes debug log lines only in debug builds; release builds skip them.
 */
package com.tornevia.android.emoticon.utils

import android.util.Log
import com.tornevia.android.emoticon.BuildConfig

object LogUtil {
    fun d(tag: String, msg: String) {
        if (BuildConfig.DEBUG) Log.d(tag, msg)
    }
}
