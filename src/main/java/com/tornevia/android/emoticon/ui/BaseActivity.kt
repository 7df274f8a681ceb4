/*
 * Registers each created activity with ActivityCollector unless isExclude is set, and removes it
 * when destroyed.
 */
package com.tornevia.android.emoticon.ui

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity: AppCompatActivity() {
    /**
     * A subclass must set this before super.onCreate runs, because registration is decided there.
     */
    var isExclude = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(!isExclude) ActivityCollector.addActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityCollector.removeActivity(this)
    }
}
