/*
 * Robolectric tests of the tag screen, which shows one tag's emoticons on two pager tabs, popular
 * and latest. emoticons seeds the same two cat emoticons for both tests, and an extra collect on
 * one makes the two tabs list them in opposite orders. Tests enter the screen by a tag link.
 * tagView and tab look up the shown fragment and its pages again at each call, so they follow a
 * chip click to another tag.
 */
package com.tornevia.android.emoticon.ui.tag

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.StubServerRule
import com.tornevia.android.emoticon.data.model.Emoticon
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
class TagFragmentTest {
    @get:Rule
    val stub = StubServerRule()

    private fun tagView(activity: AppCompatActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

    /** The emoticons the tab [page] lists (0 popular, 1 latest), after selecting it. */
    private fun tab(activity: AppCompatActivity, page: Int): RecyclerView {
        tagView(activity).requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(page)!!.select()
        stub.idle(300)
        // The page is found by ViewPager2's fragment tag "f" plus its position. The helper then
        // waits for exactly two rows, which only suits data like that from emoticons, where both
        // seeded items match.
        val list = tagView(activity).childFragmentManager.findFragmentByTag("f$page")!!.requireView().findViewById<RecyclerView>(R.id.list)
        stub.idle { contents(list).size == 2 }
        return list
    }

    private fun contents(list: RecyclerView) = (0 until list.childCount).mapNotNull {
        list.getChildAt(it).findViewById<TextView>(R.id.text_view_content)?.text?.toString()
    }

    /** Alice's older "old" and newer "new" under the tag cat; the older one has more collections. */
    private fun emoticons() {
        // carol's collect gives old one collect and new none. So popular (most collected first)
        // reads old, new, while latest (newest first) reads new, old. Only new carries pet.
        val alice = stub.signUp("alice")
        val api = stub.get<ApiClient>()
        runBlocking {
            val old = api.createEmoticon(alice, CreateEmoticonRequest("old", "cat")).body as Emoticon
            api.createEmoticon(alice, CreateEmoticonRequest("new", "cat,pet"))
            api.collectEmoticon(stub.signUp("carol"), old.id)
        }
    }

    @Test
    fun aTagChipOpensTheTagWithItsPopularAndLatestEmoticons() {
        emoticons()
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                stub.open(activity, "tag/pet?order=1")
                // the chip "cat" on the emoticon "new" opens its tag on the popular tab
                val pet = tagView(activity).childFragmentManager.findFragmentByTag("f0")!!.requireView().findViewById<RecyclerView>(R.id.list)
                stub.idle { contents(pet).isNotEmpty() }
                // Chips are matched with contains, so any text around the tag name on a chip is
                // still accepted.
                val chips = pet.getChildAt(0).findViewById<android.view.ViewGroup>(R.id.tags_container)
                (0 until chips.childCount).map { chips.getChildAt(it) as TextView }.first { it.text.contains("cat") }.performClick()
                stub.idle(300)
                assertEquals("#cat", tagView(activity).requireView().findViewById<MaterialToolbar>(R.id.app_bar).title)
                assertEquals(0, tagView(activity).requireView().findViewById<ViewPager2>(R.id.pager).currentItem)
                val popular = tab(activity, 0)
                assertEquals(listOf("old", "new"), contents(popular))
                // Calling tab again selects the latest page and waits for its two rows.
                assertEquals(listOf("new", "old"), contents(tab(activity, 1)))
                // a cell action: copy
                tab(activity, 0).getChildAt(0).findViewById<View>(R.id.button_copy).performClick()
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Reselecting popular puts old, the most collected, in the first row, so copy puts
                // old on the clipboard.
                assertEquals("old", clipboard.primaryClip!!.getItemAt(0).text.toString())
            }
        }
    }

    @Test
    fun theOrderInTheLinkSelectsTheTab() {
        emoticons()
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                stub.open(activity, "tag/cat?order=2")
                // order=2 in the link must select pager item 1, the latest tab, without any tab
                // click.
                assertEquals(1, tagView(activity).requireView().findViewById<ViewPager2>(R.id.pager).currentItem)
                // The latest page is read directly by its tag "f1" rather than through tab, which
                // would select it by clicking.
                val latest = tagView(activity).childFragmentManager.findFragmentByTag("f1")!!.requireView().findViewById<RecyclerView>(R.id.list)
                stub.idle { contents(latest).size == 2 }
                assertEquals(listOf("new", "old"), contents(latest))
            }
        }
    }
}
