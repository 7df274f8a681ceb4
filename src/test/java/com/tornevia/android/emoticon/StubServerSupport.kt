package com.tornevia.android.emoticon

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.tornevia.android.emoticon.domain.Utils
import com.tornevia.android.emoticon.domain.repository.LoginRepository
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.network.ApiClient
import com.tornevia.android.emoticon.stub.StubServer
import com.tornevia.android.emoticon.ui.main.MainActivity
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent.getKoin
import org.junit.rules.ExternalResource

/** The fragment that the main activity's nav host shows. */
fun fragment(activity: FragmentActivity): Fragment =
    activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

/** The text of the snackbar that [activity] shows, or null. */
fun snackbar(activity: Activity): String? =
    activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

/** The coroutines that run in [fragment]'s own lifecycle scope, which outlives its views. */
fun running(fragment: Fragment) = fragment.lifecycleScope.coroutineContext.job.children.count { it.isActive }

/** Starts the server stand-in and points the app's BASE_URL (Koin, started by the application) at it. */
class StubServerRule : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        server = StubServer().start()
        loadKoinModules(module { single(named("BASE_URL")) { server.baseUrl } })
        // The app's DataStores live for the whole test JVM: each test starts signed out.
        runBlocking {
            get<UserPreferencesRepository>().clearAccountUser()
            get<UserPreferencesRepository>().setLoginReason("", LoginReason.Reason.EMPTY)
        }
        // FileProvider keeps the first test's folders in a static cache; each test has its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Material's SnackbarManager is a static singleton: a snackbar still "current" from an
        // earlier test (its timeout dropped with that test's looper) would hold back every new one.
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
    }

    override fun after() {
        stopKoin()
        server.stop()
    }

    inline fun <reified T : Any> get(): T = getKoin().get(T::class)

    /** Registers a user on the stand-in and returns its token; the app stays signed out. */
    fun signUp(name: String): String = runBlocking {
        get<ApiClient>().register(name, "$name@example.com", "secret1").body.token
    }

    /** Registers a user and signs the app in as it, the way the log-in screen does. */
    fun signIn(name: String): String = signUp(name).also {
        runBlocking { get<LoginRepository>().login("$name@example.com", "secret1") }
    }

    /** Opens the launcher activity that the manifest names, as a phone does. */
    fun launch(): ActivityScenario<MainActivity> {
        val app = ApplicationProvider.getApplicationContext<Application>()
        return ActivityScenario.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /** Lets the main looper run and network replies arrive, until [done] or [timeoutMs]. */
    fun idle(timeoutMs: Long = 10_000, done: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + timeoutMs
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens one of the nav graph's deep links, e.g. "emo/3", in the main activity. */
    fun open(activity: Activity, path: String) {
        activity.findNavController(R.id.nav_host_fragment).navigate(Uri.parse(Utils.getFullDeepLink(path)))
        idle(500)
    }
}
