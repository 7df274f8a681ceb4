package com.tornevia.android.emoticon

import com.tornevia.android.emoticon.stub.StubServer
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent.getKoin
import org.junit.rules.ExternalResource

/** Starts the server stand-in and points the app's BASE_URL (Koin, started by the application) at it. */
class StubServerRule : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        server = StubServer().start()
        loadKoinModules(module { single(named("BASE_URL")) { server.baseUrl } })
    }

    override fun after() {
        stopKoin()
        server.stop()
    }

    inline fun <reified T : Any> get(): T = getKoin().get(T::class)
}
