/*
 * Robolectric tests of Home's two tabs, Popular and Latest, read through each tab's RecyclerView
 * by list() and shown(). Data is seeded through ApiClient before launch, and posts are spaced more
 * than a second apart so that Latest's newest-first order is settled. The first test checks the
 * tab titles, the order on each tab, and that pulling Latest down loads a post made after launch.
 * The second test scrolls a list of 25 posts until the oldest one is bound, which takes more than
 * the first page. pull() replays a finger's touch stream and then ends the spinner animation
 * itself.
 */
package com.tornevia.android.emoticon.ui.home

import android.os.SystemClock
import android.view.MotionEvent
import android.view.animation.Animation
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.StubServerRule
import com.tornevia.android.emoticon.data.model.Emoticon
import com.tornevia.android.emoticon.network.ApiClient
import com.tornevia.android.emoticon.network.request.CreateEmoticonRequest
import com.tornevia.android.emoticon.ui.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class HomeFragmentTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * Every post gets the single tag "cat".
     */
    private fun post(token: String, content: String): Long = runBlocking {
        (stub.get<ApiClient>().createEmoticon(token, CreateEmoticonRequest(content, "cat")).data as Emoticon).id
    }

    /** The tab's list: 0 popular, 1 latest (FragmentStateAdapter tags its pages "f" + position). */
    private fun list(a: MainActivity, tab: Int): RecyclerView? =
        a.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!
            .childFragmentManager.findFragmentByTag("f$tab")?.view?.findViewById(R.id.list)

    /** The emoticons the list shows, top down. */
    private fun shown(a: MainActivity, tab: Int): List<String> = list(a, tab)?.let { rv ->
        (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(R.id.text_view_content)?.text?.toString() }
    } ?: emptyList()

    @Test
    fun showsPopularAndLatestAndPullToRefreshReloads() {
        // The first post gets one collect from bob and the second gets none. So Popular lists the
        // first post first, while Latest lists the newer second post first.
        val ann = stub.signUp("ann")
        val first = post(ann, "(=^･ω･^=)")
        Thread.sleep(1100) // the stand-in stamps creation times in seconds, as the server does
        post(ann, "ʕ•ᴥ•ʔ")
        runBlocking { stub.get<ApiClient>().collectEmoticon(stub.signUp("bob"), first) }
        stub.launch().use { scenario ->
            scenario.onActivity { a ->
                stub.idle { shown(a, 0).size == 2 }
                val tabs = a.findViewById<TabLayout>(R.id.tab_layout)
                assertEquals(listOf(a.getString(R.string.popular), a.getString(R.string.latest)),
                    (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
                assertEquals(listOf("(=^･ω･^=)", "ʕ•ᴥ•ʔ"), shown(a, 0))
                // Selecting tab 1 creates its page, which is then found under the tag "f1".
                tabs.getTabAt(1)!!.select()
                stub.idle { shown(a, 1).size == 2 }
                assertEquals(listOf("ʕ•ᴥ•ʔ", "(=^･ω･^=)"), shown(a, 1))

                // Keeps the third post's creation second later than the other two, so it tops
                // Latest.
                Thread.sleep(1100)
                post(ann, "(╯°□°)╯")
                // The list's direct parent is the SwipeRefreshLayout that handles the pull.
                pull(list(a, 1)!!.parent as SwipeRefreshLayout)
                stub.idle { shown(a, 1).size == 3 }
                assertEquals(listOf("(╯°□°)╯", "ʕ•ᴥ•ʔ", "(=^･ω･^=)"), shown(a, 1))
            }
        }
    }

    @Test
    fun aLongListPagesPastItsFirst20() {
        val ann = stub.signUp("ann")
        // Posts "emo 1" to "emo 25" in order, so "emo 25" is the newest.
        for (i in 1..25) post(ann, "emo $i")
        stub.launch().use { scenario ->
            scenario.onActivity { a ->
                stub.idle { shown(a, 0).firstOrNull() == "emo 25" }
                assertEquals("emo 25", shown(a, 0).first())
                val rv = list(a, 0)!!
                // Each poll scrolls to the adapter's current last item. That can load another page
                // and grow itemCount, so the loop keeps scrolling until "emo 1", the oldest post,
                // is bound at the bottom.
                stub.idle {
                    rv.scrollToPosition(rv.adapter!!.itemCount - 1)
                    "emo 1" in shown(a, 0)
                }
                assertEquals("emo 1", shown(a, 0).last())
            }
        }
    }

    /**
     * Pulls the list down by hand, as a finger does. The widget tells its listener when its spinner
     * animation ends, which Robolectric does not draw: end it here.
     */
    private fun pull(layout: SwipeRefreshLayout) {
        // All events share one timestamp, t.
        val t = SystemClock.uptimeMillis()
        fun touch(action: Int, y: Float) = MotionEvent.obtain(t, t, action, 100f, y, 0).also { layout.dispatchTouchEvent(it) }
        touch(MotionEvent.ACTION_DOWN, 10f)
        // Moves down from y 20 to 1000 in 50 steps of 20 px before the release.
        for (y in 20..1000 step 20) touch(MotionEvent.ACTION_MOVE, y.toFloat())
        touch(MotionEvent.ACTION_UP, 1000f)
        (SwipeRefreshLayout::class.java.getDeclaredField("mRefreshListener").apply { isAccessible = true }
            .get(layout) as Animation.AnimationListener).onAnimationEnd(null)
    }
}
