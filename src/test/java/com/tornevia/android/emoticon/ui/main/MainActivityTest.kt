/*
 * Robolectric tests of the main activity's navigation and sign-in prompts. Each test is driven
 * through StubServerRule: it seeds accounts and content through ApiClient, launches the activity,
 * opens route strings and lets pending work run with idle. The tests check where the bottom bar
 * shows, and that leaving a screen and coming back gives the same result from running for its
 * fragments. They also check that a guarded action leads through sign-in back to the linked
 * screen, and that a stored invalid-token reason brings up a prompt whose cancel clears it. Dialog
 * and login state are read back through prompt and reason.
 */
package com.tornevia.android.emoticon.ui.main

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.navigation.findNavController
import androidx.test.core.app.ActivityScenario
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tornevia.android.emoticon.LoginReason
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.StubServerRule
import com.tornevia.android.emoticon.fragment
import com.tornevia.android.emoticon.running
import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.network.ApiClient
import com.tornevia.android.emoticon.network.request.CreateEmoticonRequest
import com.tornevia.android.emoticon.ui.login.LoginActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit builds a new test class instance per test, so each test gets its own rule.
     */
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun startsOnHomeAndTheBottomBarShowsOnlyOnTheTabs() {
        stub.launch().use { scenario ->
            stub.idle(500)
            scenario.onActivity { activity ->
                val nav = activity.findNavController(R.id.nav_host_fragment)
                val bar = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
                assertEquals(R.id.homeFragment, nav.currentDestination!!.id)
                // Home is listed last, so the loop ends back on the tab the activity started on
                // before the search route is opened.
                for (tab in listOf(R.id.tagListFragment, R.id.communityFragment, R.id.notificationFragment,
                        R.id.accountFragment, R.id.homeFragment)) {
                    bar.selectedItemId = tab
                    stub.idle(200)
                    assertEquals(tab, nav.currentDestination!!.id)
                    assertEquals(View.VISIBLE, bar.visibility)
                }
                // Search is a screen outside the tabs, so opening it must hide the bottom bar,
                // unlike every tab above.
                stub.open(activity, "search?query=cat")
                assertEquals(R.id.searchFragment, nav.currentDestination!!.id)
                assertEquals(View.GONE, bar.visibility)
            }
        }
    }

    @Test
    fun aScreenLeftForAnotherAndReturnedToRunsOneSetOfCollectors() {
        // Ann creates an emoticon and collects it, so the creation list, the collection list and
        // the emo/$id detail have content to load.
        val ann = stub.signIn("ann")
        val api = stub.get<ApiClient>()
        val id = runBlocking { (api.createEmoticon(ann, CreateEmoticonRequest("(^_^)", "cat")).data as Emoticon).id }
        runBlocking { api.collectEmoticon(ann, id) }
        stub.launch().use { scenario ->
            stub.idle(500)
            scenario.onActivity { activity ->
                val bar = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
                // Each entry is one way to reach a screen: home is where the activity already is,
                // community is picked on the bottom bar, and the rest are opened as route strings.
                for (way in listOf("home", "community", "notify", "weeklyrank", "me/emo/create", "me/emo/collect",
                        "user/1", "tag/cat?order=1", "emo/$id")) {
                    when (way) {
                        "home" -> {}
                        "community" -> bar.selectedItemId = R.id.communityFragment
                        else -> stub.open(activity, way)
                    }
                    stub.idle(1000)
                    // The fragment returned by fragment(activity) and its child fragments are
                    // captured once, so the comparison after returning is made on the same
                    // fragment instances.
                    val screens = fragment(activity).let { listOf(it) + it.childFragmentManager.fragments }
                    val before = screens.map(::running)
                    // Going to search and pressing back leaves the screen and returns to it; the
                    // assertion's message is the way, so a failure names the screen whose running
                    // state changed.
                    stub.open(activity, "search?query=x")
                    activity.onBackPressedDispatcher.onBackPressed()
                    stub.idle(1000)
                    assertEquals(way, before, screens.map(::running))
                }
            }
        }
    }

    /**
     * Returns the latest dialog Robolectric has recorded, or null when there is none; a dialog of
     * another type would fail the cast.
     */
    private fun prompt() = ShadowDialog.getLatestDialog() as AlertDialog?

    private fun reason() = runBlocking { stub.get<UserPreferencesRepository>().loginReasonFlow.first() }

    @Test
    fun aGuardedActionPromptsAndSigningInReturnsToTheLinkedScreen() {
        // Dan is signed up here but not signed in, so the account exists for the login form below.
        stub.signUp("dan")
        stub.launch().use { scenario ->
            stub.idle(500)
            lateinit var main: MainActivity
            scenario.onActivity { main = it }
            main.findViewById<View>(R.id.floating_action_button).performClick()
            // The prompt appears asynchronously, so the test waits until it is showing before
            // reading its message.
            stub.idle { prompt()?.isShowing == true }
            assertEquals(main.getString(R.string.unbind_need_login), prompt()!!.findViewById<TextView>(android.R.id.message)!!.text)
            // The positive button starts LoginActivity; the test builds that activity itself from
            // the intent Main recorded as started.
            prompt()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            scenario.moveToState(Lifecycle.State.CREATED) // the sign-in screen covers Main, as on a phone
            login.findViewById<TextView>(R.id.edit_text_email).text = "dan@example.com"
            login.findViewById<TextView>(R.id.edit_text_password).text = "secret1"
            login.findViewById<View>(R.id.normal_button).performClick()
            // Submitting the form finishes the login screen; Main is expected to finish too, and a
            // new MainActivity is launched below from the intent the login screen started.
            stub.idle { login.isFinishing }
            assertTrue(main.isFinishing)
            // Waiting until the stored link is empty gives the new activity time to act on it
            // before its destination is checked.
            ActivityScenario.launch<MainActivity>(shadowOf(login).nextStartedActivity).use { again ->
                stub.idle { reason().link.isEmpty() }
                again.onActivity {
                    assertEquals(R.id.createEmoticonFragment, it.findNavController(R.id.nav_host_fragment).currentDestination!!.id)
                }
            }
            // After the round trip, both the stored reason and its link are back to empty.
            assertEquals(LoginReason.Reason.EMPTY, reason().reason)
            assertEquals("", reason().link)
        }
    }

    @Test
    fun a408ReplyStoresInvalidTokenAndPromptsAndCancelClearsTheReason() {
        // Eve's account owns the emoticon; fay then signs in as the viewer.
        val id = runBlocking {
            (stub.get<ApiClient>().createEmoticon(stub.signUp("eve"), CreateEmoticonRequest("(^_^)", "smile")).data as Emoticon).id
        }
        stub.signIn("fay")
        // The stored token is replaced with a value the server never issued; the collect click
        // below is the request that then leaves the INVALID_TOKEN reason.
        stub.get<UserPreferencesRepository>().setToken("expired-session")
        stub.launch().use { scenario ->
            scenario.onActivity { main ->
                stub.idle(500)
                stub.open(main, "emo/$id")
                // Waits for the detail content so the collect button acts on a loaded emoticon.
                stub.idle { main.findViewById<TextView>(R.id.textViewContent)?.text?.isNotEmpty() == true }
                main.findViewById<View>(R.id.btn_collect).performClick()
                stub.idle { prompt()?.isShowing == true }
                assertEquals(LoginReason.Reason.INVALID_TOKEN, reason().reason)
                assertEquals(main.getString(R.string.invalid_token_need_login), prompt()!!.findViewById<TextView>(android.R.id.message)!!.text)
                // Cancel must clear the stored reason, close the prompt and start no activity,
                // unlike the positive path in the previous test.
                prompt()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
                stub.idle { reason().reason == LoginReason.Reason.EMPTY }
                assertEquals(LoginReason.Reason.EMPTY, reason().reason)
                assertFalse(prompt()!!.isShowing)
                assertEquals(null, shadowOf(main).nextStartedActivity)
            }
        }
    }
}
