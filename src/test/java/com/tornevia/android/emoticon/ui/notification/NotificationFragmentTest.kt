/*
 * Robolectric tests of the notification tab at a fixed screen size. Notices are produced by
 * seeding actions through ApiClient, where another user collects or likes the signed-in user's
 * work. Rows are read from the list after forcing a measure and layout, found by their tip text
 * and judged unread by their background colour. The tests cover the bottom-bar badge count and
 * marking a notice read when it is opened. They also cover opening a notice's user or target,
 * delete, mark-all-read and clear-all surviving a refresh, refetching the badge only after a long
 * absence, and the signed-out tips.
 */
package com.tornevia.android.emoticon.ui.notification

import com.tornevia.android.emoticon.snackbar
import com.tornevia.android.emoticon.fragment
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.appbar.MaterialToolbar
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.StubServerRule
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.network.ApiClient
import com.tornevia.android.emoticon.network.request.CreateEmoticonRequest
import com.tornevia.android.emoticon.ui.login.LoginActivity
import com.tornevia.android.emoticon.ui.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class NotificationFragmentTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * Background colour that isUnread takes to mean a row has not been read; the literal is a Long
     * because it exceeds Int.MAX_VALUE, so it is narrowed to the ARGB int a colour compares with.
     */
    private val unread = 0xFFE3F2FD.toInt()

    /** Signs in as ann and has fan collect ann's emoticon and like her article: two notices. */
    private fun twoNotices(): String {
        // Ann is the app's signed-in user, while fan, signed up after her, acts on ann's content
        // only through the API.
        val ann = stub.signIn("ann")
        val fan = stub.signUp("fan")
        val api = stub.get<ApiClient>()
        runBlocking {
            api.createEmoticon(ann, CreateEmoticonRequest("(^_^)", "smile"))
            // The id 1 is assumed to be the emoticon ann created on the line above.
            api.collectEmoticon(fan, 1)
            api.likeArticle(fan, api.createArticle(ann, "Cats", "<p>cats</p>").body.id)
        }
        return ann
    }

    /**
     * Forces the RecyclerView through measure and layout at 1200 by 3000 px so its rows are
     * attached and readable, then keeps only the children that contain a delete button, leaving
     * out any other view type in the list.
     */
    private fun rows(activity: MainActivity): List<ViewGroup> {
        val list = fragment(activity).requireView().findViewById<RecyclerView>(R.id.list)
        list.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1200, 3000)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .filter { it.findViewById<View>(R.id.btn_delete) != null }.map { it as ViewGroup }
    }

    /**
     * Picks the row whose tip text matches; first throws if none does, which is why the wait
     * conditions check the row count before calling it.
     */
    private fun row(activity: MainActivity, tips: String) = rows(activity).first { it.tips() == tips }
    /**
     * Tip text expected on the notice for ann's emoticon being collected; it ends with the
     * emoticon's content.
     */
    private val onEmoticon = "收藏了你的表情：(^_^)"
    /**
     * Tip text expected on the notice for ann's article being liked.
     */
    private val onArticle = "赞了你的文章"

    private fun ViewGroup.tips() = findViewById<TextView>(R.id.textview_tips).text.toString()
    /**
     * A row counts as unread when its GradientDrawable background has the unread colour; any other
     * background type fails the cast.
     */
    private fun ViewGroup.isUnread() = (background as GradientDrawable).color!!.defaultColor == unread

    /**
     * Switches to the notification tab and waits until exactly count rows are laid out, so callers
     * get the full list rather than a partial load.
     */
    private fun openTab(activity: MainActivity, count: Int): List<ViewGroup> {
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.notificationFragment
        stub.idle { rows(activity).size == count }
        return rows(activity)
    }

    /**
     * Calls the SwipeRefreshLayout's private listener through reflection so the fragment reloads
     * as it would on a pull gesture; the tests use this reload to check that deletes and clears
     * were kept by the server and not only removed from the list.
     */
    private fun pull(activity: MainActivity) {
        val swipe = fragment(activity).requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        stub.idle(1000)
    }

    @Test
    fun badgeCountsOthersActionsAndOpeningANoticeMarksItReadAndOpensItsTarget() {
        val ann = twoNotices()
        val api = stub.get<ApiClient>()
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                val badge = { activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).getBadge(R.id.notificationFragment) }
                // The badge is set once the unread count loads, so the test waits for 2, one per
                // action by fan.
                stub.idle { badge()?.number == 2 }
                assertTrue(badge()!!.isVisible)
                assertEquals(2, badge()!!.number)
                val nav = activity.findNavController(R.id.nav_host_fragment)
                val rows = openTab(activity, 2)
                assertEquals(setOf(onArticle, onEmoticon), rows.map { it.tips() }.toSet())
                assertTrue(rows.all { it.isUnread() })

                // Opening the emoticon notice must go to the emoticon detail and mark that notice
                // read on the server, so the unread count drops from 2 to 1.
                row(activity, onEmoticon).performClick()
                stub.idle { nav.currentDestination?.id == R.id.emoticonDetailFragment }
                assertEquals(R.id.emoticonDetailFragment, nav.currentDestination!!.id)
                stub.idle { runBlocking { api.getUnreadNotificationCount(ann).body.count } == 1 }
                assertEquals(1, runBlocking { api.getUnreadNotificationCount(ann).body.count })

                // After popping back, the reloaded list shows only the opened notice as read.
                nav.popBackStack()
                stub.idle { rows(activity).size == 2 && !row(activity, onEmoticon).isUnread() }
                assertFalse(row(activity, onEmoticon).isUnread())
                assertTrue(row(activity, onArticle).isUnread())

                // A row's user name opens that user's profile; uid 2 is expected for fan, the
                // actor, who was signed up after ann.
                row(activity, onArticle).findViewById<TextView>(R.id.textview_username).performClick()
                stub.idle(500)
                assertEquals(R.id.userProfileFragment, nav.currentDestination!!.id)
                assertEquals(2L, nav.currentBackStackEntry!!.arguments!!.getLong("uid"))

                nav.popBackStack()
                stub.idle { rows(activity).size == 2 }
                // Tapping the article notice itself opens the article rather than the profile.
                row(activity, onArticle).performClick()
                stub.idle(500)
                assertEquals(R.id.articleFragment, nav.currentDestination!!.id)
            }
        }
    }

    @Test
    fun deleteStaysGoneMarkAllReadClearsTheBadgeAndClearAllStaysEmpty() {
        val ann = twoNotices()
        val api = stub.get<ApiClient>()
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                val bar = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
                stub.idle { bar.getBadge(R.id.notificationFragment)?.number == 2 }
                openTab(activity, 2)
                // Deletes the article notice; the pull afterwards checks that it does not come
                // back from the server.
                row(activity, onArticle).findViewById<View>(R.id.btn_delete).performClick()
                stub.idle { rows(activity).size == 1 }
                pull(activity)
                assertEquals(listOf(onEmoticon), rows(activity).map { it.tips() })

                val menu = fragment(activity).requireView().findViewById<MaterialToolbar>(R.id.app_bar).menu
                // Mark-all-read must clear every row's unread state, hide the badge, show the
                // success snackbar and bring the server's unread count to 0.
                menu.performIdentifierAction(R.id.menu_item_done_all, 0)
                stub.idle { rows(activity).none { it.isUnread() } && snackbar(activity) != null }
                assertFalse(rows(activity)[0].isUnread())
                assertFalse(bar.getBadge(R.id.notificationFragment)!!.isVisible)
                assertEquals(activity.getString(R.string.toast_success), snackbar(activity))
                assertEquals(0, runBlocking { api.getUnreadNotificationCount(ann).body.count })

                // Clear-all empties the list; after a refresh it stays empty and the skeleton view
                // is shown in its place.
                menu.performIdentifierAction(R.id.menu_item_clear_all, 0)
                stub.idle { rows(activity).isEmpty() }
                pull(activity)
                assertTrue(rows(activity).isEmpty())
                assertEquals(View.VISIBLE, fragment(activity).requireView().findViewById<View>(R.id.skeleton).visibility)
            }
        }
    }

    @Test
    fun theBadgeIsFetchedAgainOnAReturnAfterAnHourOnly() {
        val ann = stub.signIn("ann")
        val fan = stub.signUp("fan")
        val api = stub.get<ApiClient>()
        val prefs = stub.get<UserPreferencesRepository>()
        stub.launch().use { scenario ->
            var badge = { -1 }
            scenario.onActivity { activity ->
                val bar = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
                // Counts an invisible badge as 0, so no badge and a zero count compare the same.
                badge = { bar.getBadge(R.id.notificationFragment)!!.let { if (it.isVisible) it.number else 0 } }
            }
            stub.idle(500)
            assertEquals(0, badge())
            // The notice is created after the first badge load, so only a later refetch can show
            // it.
            runBlocking {
                api.createEmoticon(ann, CreateEmoticonRequest("(^_^)", "smile"))
                api.collectEmoticon(fan, 1)
            }
            // Each case backdates the stored exit time and resumes the activity: after one minute
            // away the badge stays 0, while after two hours it is fetched again and shows 1.
            for ((awayMs, count) in listOf(60_000L to 0, 2 * 3_600_000L to 1)) {
                runBlocking { prefs.saveExitTimestamp(System.currentTimeMillis() - awayMs) }
                // Dropping to STARTED and back to RESUMED runs the pause and resume that a return
                // to the app would.
                scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
                stub.idle { badge() == count }
                assertEquals(count, badge())
            }
        }
    }

    @Test
    fun signedOutSeesTheSignInTipsWhoseButtonOpensSignIn() {
        // No account is signed in in this test, so the tab is expected to show the sign-in tips
        // instead of a list.
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.notificationFragment
                stub.idle(500)
                val view = fragment(activity).requireView()
                assertEquals(View.VISIBLE, view.findViewById<View>(R.id.sign_in_tips).visibility)
                view.findViewById<View>(R.id.go_to_login).performClick()
                stub.idle(300)
                // The sign-in button must start LoginActivity, checked through the intent
                // Robolectric recorded.
                assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
            }
        }
    }
}
