/*
 * Starts Koin once when the process creates the application, binding the Android context and both
 * module lists so that later injections can resolve them; Koin logs only errors.
 */
package com.tornevia.android.emoticon.application

import android.app.Application
import com.tornevia.android.emoticon.di.applicationModule
import com.tornevia.android.emoticon.di.presentationModule
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class EmoticonApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        initKoin()
    }

    private fun initKoin() {
        startKoin {
            androidLogger(Level.ERROR)
            androidContext(this@EmoticonApplication)
            modules(listOf(applicationModule, presentationModule))
        }
    }
}
