/*
 * Robolectric test of the tag list screen, reached from the bottom navigation. It checks that each
 * tag in use is listed, that a refresh picks up a tag created after the first load, and that
 * tapping a tag opens the tag screen for it. names sorts the row texts, so assertions compare tag
 * names without depending on the order the list shows them in.
 */
package com.tornevia.android.emoticon.ui.taglist

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.StubServerRule
import com.tornevia.android.emoticon.network.ApiClient
import com.tornevia.android.emoticon.network.request.CreateEmoticonRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class TagListFragmentTest {
    @get:Rule
    val stub = StubServerRule()

    private fun current(activity: AppCompatActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

    private fun names(list: RecyclerView) = (0 until list.childCount).mapNotNull {
        list.getChildAt(it).findViewById<TextView>(R.id.text_view)?.text?.toString()
    }.sorted()

    @Test
    fun listsAllTagsRefreshesAndOpensOne() {
        val alice = stub.signUp("alice")
        val api = stub.get<ApiClient>()
        runBlocking {
            api.createEmoticon(alice, CreateEmoticonRequest("(=^･ω･^=)", "cat"))
            api.createEmoticon(alice, CreateEmoticonRequest("(U・x・U)", "dog"))
        }
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.tagListFragment
                stub.idle(300)
                val view = current(activity).requireView()
                val list = view.findViewById<RecyclerView>(R.id.list)
                stub.idle { names(list) == listOf("cat", "dog") }
                assertEquals(listOf("cat", "dog"), names(list))
                // bird is created only after the first load, so it must stay absent until the
                // refresh below.
                runBlocking { api.createEmoticon(alice, CreateEmoticonRequest("(・⊝・)", "bird")) }
                // The refresh listener is read from SwipeRefreshLayout's private field mListener
                // and called directly. setRefreshing(true) does not notify the listener, and no
                // swipe gesture is performed.
                val swipe = view.findViewById<SwipeRefreshLayout>(R.id.swiperefresh)
                (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
                    .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
                stub.idle { names(list).size == 3 }
                assertEquals(listOf("bird", "cat", "dog"), names(list))

                (0 until list.childCount).map { list.getChildAt(it) }
                    .first { it.findViewById<TextView>(R.id.text_view)?.text == "dog" }.performClick()
                stub.idle(300)
                // The row tap navigates to tagFragment, whose toolbar shows the tag name after #.
                assertEquals(R.id.tagFragment, activity.findNavController(R.id.nav_host_fragment).currentDestination!!.id)
                assertEquals("#dog", current(activity).requireView().findViewById<MaterialToolbar>(R.id.app_bar).title)
            }
        }
    }
}
