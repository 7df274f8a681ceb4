package com.tornevia.android.emoticon

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * The activity the fragment is attached to, or null; both spellings the callers use.
 */
val Fragment.lifecycleActivity: FragmentActivity?
    @JvmName("lifecycleActivity") get() = activity

fun Fragment.getLifecycleActivity(): FragmentActivity? = activity
