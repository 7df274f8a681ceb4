package com.tornevia.android.emoticon

import android.graphics.Bitmap
import android.graphics.Canvas
import com.tornevia.android.emoticon.network.ApiClient
import com.tornevia.android.emoticon.network.request.CreateEmoticonRequest
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start under Robolectric, its host here: opens the launcher activity that the manifest
 * names, with the server stand-in running and BASE_URL pointed at it, lets the first replies
 * arrive and saves what shows to target/app-start.png. The stand-in starts empty, so a user first
 * shares a few emoticons on it, as one would through the app.
 * Run it with `mvn -B test -Dtest=AppStart` (it is not part of the test suite).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun start() {
        val token = stub.signUp("kaomoji")
        for ((text, tags) in listOf("(^_^)" to "smile", "(╯°□°)╯︵ ┻━┻" to "angry,table", "ʕ•ᴥ•ʔ" to "bear")) {
            runBlocking { stub.get<ApiClient>().createEmoticon(token, CreateEmoticonRequest(text, tags)) }
        }
        stub.launch().use { scenario ->
            stub.idle(2000)
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                File("target/app-start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("The app started on ${activity.javaClass.name}; screenshot: target/app-start.png")
            }
        }
    }
}
