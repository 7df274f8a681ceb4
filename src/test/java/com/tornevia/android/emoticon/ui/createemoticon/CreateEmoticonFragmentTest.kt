/*
 * Runs the create-emoticon screen under Robolectric as a signed-in user of StubServerRule's
 * server. Each test opens the screen from the home floating button, fills the content and tag
 * fields, and submits. Results are checked through the snackbar text and through the account's
 * created list read back from ApiClient. Tags typed as "#a#b" and committed with Done become
 * chips, and the tag order stored on the server follows the chip order.
 */
package com.tornevia.android.emoticon.ui.createemoticon

import org.robolectric.Shadows.shadowOf
import android.os.Looper
import com.tornevia.android.emoticon.snackbar
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.textfield.TextInputLayout
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.StubServerRule
import com.tornevia.android.emoticon.network.ApiClient
import com.tornevia.android.emoticon.ui.components.SpinnerButton
import com.tornevia.android.emoticon.ui.home.HomeFragment
import com.tornevia.android.emoticon.ui.home.LatestEmoticonFragment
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
class CreateEmoticonFragmentTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * Fails at once if the floating button did not reach the create screen, so later failures are
     * not blamed on the form.
     */
    private fun openCreate(activity: MainActivity) {
        stub.idle(500)
        activity.findViewById<View>(R.id.floating_action_button).performClick()
        stub.idle(500)
        assertEquals(R.id.createEmoticonFragment, activity.findNavController(R.id.nav_host_fragment).currentDestination!!.id)
    }

    private fun field(activity: MainActivity, id: Int) = activity.findViewById<TextInputLayout>(id).editText!!

    /**
     * Reads back the emoticons the token's user has created, with 1 as the call's argument.
     */
    private fun created(token: String) = runBlocking { stub.get<ApiClient>().getEmoticonCreated(token, 1).data!!.emoticonList!! }

    /**
     * One chip per laid-out row of the tag list.
     */
    private fun chips(activity: MainActivity): List<Chip> = activity.findViewById<RecyclerView>(R.id.list).let { list ->
        (0 until list.childCount).map { list.getChildAt(it).findViewById(R.id.chip) }
    }

    @Test
    fun createsAnEmoticonWithTagsThatShowsInLatest() {
        val token = stub.signIn("ann")
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                openCreate(activity)
                field(activity, R.id.content_layout).setText("(＾▽＾)")
                field(activity, R.id.tag_layout).setText("#cat#dog#owl")
                // Done splits "#cat#dog#owl" into three chips, and they are listed newest first:
                // owl, dog, cat.
                field(activity, R.id.tag_layout).onEditorAction(EditorInfo.IME_ACTION_DONE)
                stub.idle(300)
                assertEquals(listOf("owl", "dog", "cat"), chips(activity).map { it.text.toString() })
                // Closing index 1 removes "dog" and keeps the others in order.
                chips(activity)[1].performCloseIconClick()
                stub.idle(300)
                assertEquals(listOf("owl", "cat"), chips(activity).map { it.text.toString() })

                val submit = activity.findViewById<SpinnerButton>(R.id.submit_button)
                activity.findViewById<View>(R.id.normal_button).performClick()
                // The loading result is queued on the main looper before the reply: run up to it.
                repeat(20) { if (submit.state != SpinnerButton.State.LOADING) shadowOf(Looper.getMainLooper()).runOneTask() }
                assertEquals(SpinnerButton.State.LOADING, submit.state)
                stub.idle { submit.state == SpinnerButton.State.NORMAL }
                assertEquals(activity.getString(R.string.toast_success), snackbar(activity))
                val mine = created(token).single()
                // Tags are stored joined by commas in chip order, so "owl,cat".
                assertEquals("(＾▽＾)" to "owl,cat", mine.content to mine.tags)

                activity.findNavController(R.id.nav_host_fragment).navigateUp()
                stub.idle(500)
                // After going back up, the shown page is the home page, whose pager holds the
                // latest list.
                val home = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
                    .childFragmentManager.primaryNavigationFragment as HomeFragment
                // Pager item 1 holds the latest list, and the created emoticon must be its first
                // row.
                activity.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.pager).currentItem = 1
                // Each step is null-safe because the fragment, its binding and its first row
                // appear only after the page change settles.
                val content = {
                    home.childFragmentManager.fragments.filterIsInstance<LatestEmoticonFragment>().firstOrNull()
                        ?.binding?.list?.findViewHolderForAdapterPosition(0)?.itemView
                        ?.findViewById<TextView>(R.id.text_view_content)?.text?.toString()
                }
                stub.idle { content() != null }
                assertEquals("(＾▽＾)", content())
            }
        }
    }

    @Test
    fun emptyContentOrNoTagIsRefusedAndTagTextLeftInTheFieldCounts() {
        val token = stub.signIn("ann")
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                openCreate(activity)
                val submit = activity.findViewById<View>(R.id.normal_button)
                field(activity, R.id.tag_layout).setText("#cat")
                field(activity, R.id.tag_layout).onEditorAction(EditorInfo.IME_ACTION_DONE)
                submit.performClick()
                stub.idle(300)
                assertEquals(activity.getString(R.string.empty_content_error), snackbar(activity))
                field(activity, R.id.content_layout).setText("(ᵔᴥᵔ)")
                // Content is now filled but the only chip is removed, so the tag error is expected
                // next.
                chips(activity).single().performCloseIconClick()
                stub.idle(300)
                submit.performClick()
                stub.idle(300)
                assertEquals(activity.getString(R.string.empty_tag_error), snackbar(activity))
                assertEquals(0, created(token).size)

                // "#fox" is not committed with Done, yet the submit picks it up and stores "fox".
                field(activity, R.id.tag_layout).setText("#fox")
                submit.performClick()
                stub.idle { created(token).isNotEmpty() }
                assertEquals("fox", created(token).single().tags)
            }
        }
    }
}
