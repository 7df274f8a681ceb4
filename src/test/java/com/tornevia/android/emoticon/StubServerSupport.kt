package com.tornevia.android.emoticon

import androidx.test.core.app.ApplicationProvider
import com.tornevia.android.emoticon.di.applicationModule
import com.tornevia.android.emoticon.stub.StubServer
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent.getKoin
import org.junit.rules.ExternalResource

/** Starts the server stand-in and the app's Koin graph with BASE_URL pointed at it. */
class StubServerRule : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        server = StubServer().start()
        startKoin {
            androidContext(ApplicationProvider.getApplicationContext())
            modules(applicationModule, module { single(named("BASE_URL")) { server.baseUrl } })
        }
    }

    override fun after() {
        stopKoin()
        server.stop()
    }

    inline fun <reified T : Any> get(): T = getKoin().get(T::class)
}
