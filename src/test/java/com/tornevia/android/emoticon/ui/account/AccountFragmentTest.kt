/*
 * Drives the account page of MainActivity under Robolectric with StubServerRule. Tests sign up or
 * sign in through the rule, launch the activity, switch the bottom navigation to the account tab
 * and tap its rows. They then check the views, the navigation, dialogs, started intents and what
 * the server holds through ApiClient. The helpers read the current page afresh each time and lay
 * out its RecyclerView at a fixed size so its cells can be read. They wait with stub.idle until a
 * condition holds. Row tests pop back to the account page before opening the next row.
 */
package com.tornevia.android.emoticon.ui.account

import com.tornevia.android.emoticon.snackbar
import com.tornevia.android.emoticon.fragment
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.StubServerRule
import com.tornevia.android.emoticon.domain.Utils
import com.tornevia.android.emoticon.domain.repository.UserPreferencesRepository
import com.tornevia.android.emoticon.network.ApiClient
import com.tornevia.android.emoticon.network.request.CreateEmoticonRequest
import com.tornevia.android.emoticon.ui.login.LoginActivity
import com.tornevia.android.emoticon.ui.main.MainActivity
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Runs on a 400 by 1000 dp screen configuration.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class AccountFragmentTest {
    @get:Rule
    val stub = StubServerRule()

    private val prefs get() = stub.get<UserPreferencesRepository>()
    private val api get() = stub.get<ApiClient>()

    /**
     * Looks the view up in the current fragment on every call, so it follows the navigation to a
     * new page.
     */
    private fun view(activity: MainActivity, id: Int): View = fragment(activity).requireView().findViewById(id)

    /**
     * Selecting the tab item navigates to the account page; idle 500 lets it load.
     */
    private fun openAccount(activity: MainActivity) {
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.accountFragment
        stub.idle(500)
    }

    /** The cells of the current page's list that hold a [textId]. */
    private fun cells(activity: MainActivity, textId: Int): List<View> {
        // Forces an exact 1200 by 4000 pixel layout so the adapter binds its rows into child
        // views. Only children that hold the text id are kept, which skips any cell without it.
        val list = view(activity, R.id.list) as RecyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1200, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(textId) != null }
    }

    private fun texts(activity: MainActivity, textId: Int) =
        cells(activity, textId).map { it.findViewById<TextView>(textId).text.toString() }

    /**
     * Waits until the new page exists and shows exactly the expected texts, then asserts the same,
     * so a timeout reports the difference. The null-view check covers the moment between pages.
     */
    private fun openRow(activity: MainActivity, row: Int, textId: Int, expected: List<String>) {
        view(activity, row).performClick()
        stub.idle { fragment(activity).view != null && texts(activity, textId) == expected }
        assertEquals(expected, texts(activity, textId))
    }

    @Test
    fun signedInShowsTheAccountAndLogOutClearsItSoAGuardedRowPromptsAgain() {
        stub.signIn("ann")
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                openAccount(activity)
                assertEquals("ann", (view(activity, R.id.username) as TextView).text.toString())
                assertEquals("Version 2.1.1", (view(activity, R.id.version) as TextView).text.toString())
                assertEquals(View.VISIBLE, view(activity, R.id.avatar).visibility)
                assertEquals(View.GONE, view(activity, R.id.sign_in).visibility)

                // Logout must show the sign-in button, hide logout and the name, and clear the
                // stored account back to uid 0.
                view(activity, R.id.logout).performClick()
                stub.idle { view(activity, R.id.sign_in).visibility == View.VISIBLE }
                assertEquals(View.GONE, view(activity, R.id.logout).visibility)
                assertEquals(View.GONE, view(activity, R.id.username).visibility)
                assertFalse(prefs.getAccountUser().isBind)
                assertEquals(0L, prefs.getAccountUser().uid)

                // Signed out, the created-emoticons row must show the need-login dialog and stay
                // on the account page.
                view(activity, R.id.emoticon_create).performClick()
                stub.idle { ShadowDialog.getLatestDialog()?.isShowing == true }
                val dialog = ShadowDialog.getLatestDialog() as AlertDialog
                assertEquals(activity.getString(R.string.unbind_need_login),
                    dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
                assertEquals(R.id.accountFragment, activity.findNavController(R.id.nav_host_fragment).currentDestination!!.id)
            }
        }
    }

    @Test
    fun signedOutTheSignInButtonOpensSignInAndTheQqRowCopiesTheCode() {
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                openAccount(activity)
                assertEquals(View.GONE, view(activity, R.id.logout).visibility)
                // The started LoginActivity is read from the next intent the activity started.
                view(activity, R.id.sign_in).performClick()
                assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

                // The code row copies the qq_code string to the clipboard and shows the copy
                // message in a snackbar.
                view(activity, R.id.qq_code).performClick()
                stub.idle(200)
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                assertEquals(activity.getString(R.string.qq_code), clipboard.primaryClip!!.getItemAt(0).text.toString())
                assertEquals(activity.getString(R.string.qq_code_copy_success_text), snackbar(activity))
            }
        }
    }

    /**
     * Writes an 8 by 8 PNG so the picker results point at a real image file.
     */
    private fun png(file: File) = file.outputStream().use {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }

    /** Taps the avatar button, picks [which] of image_target and returns the intent it started. */
    private fun chooseAvatar(activity: MainActivity, which: Int): Intent {
        view(activity, R.id.btn_avatar).performClick()
        stub.idle(200)
        // The dialog must list the image_target entries in order. The test picks index 0 for the
        // gallery and 1 for the camera.
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView!!
        assertEquals(activity.resources.getStringArray(R.array.image_target).toList(),
            (0 until list.adapter.count).map { list.adapter.getItem(it).toString() })
        list.performItemClick(list.adapter.getView(which, null, list), which, which.toLong())
        stub.idle(200)
        // The picker starts its activity for a result; receiveResult answers to this intent.
        return shadowOf(activity).nextStartedActivityForResult.intent
    }

    @Test
    fun theAvatarFromTheGalleryOrTheCameraIsUploadedAndSetAndARefusedUploadKeepsIt() {
        val ann = stub.signIn("ann")
        val uid = prefs.getAccountUser().uid
        // Reads the avatar the server holds for the user, to compare with the one stored locally.
        val standIn = { runBlocking { api.getUserInfo(ann, uid).body.avatar } }
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                openAccount(activity)
                val picked = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "cat.png").also { png(it) }
                // The gallery result hands back this FileProvider URI under Utils.AUTHORITY_FILE.
                val uri: Uri = FileProvider.getUriForFile(activity, Utils.AUTHORITY_FILE, picked)
                val gallery = chooseAvatar(activity, 0)
                assertEquals(Intent.ACTION_GET_CONTENT, gallery.action)
                shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(uri))
                // Waits until the upload is done and an avatar URL is stored. The URL must start
                // with the server's base URL and match the server's own record.
                stub.idle { prefs.getAccountUser().avatar.isNotEmpty() }
                val first = prefs.getAccountUser().avatar
                assertTrue(first.startsWith(stub.server.baseUrl))
                assertEquals(first, standIn())

                val camera = chooseAvatar(activity, 1)
                assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
                val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
                // The camera writes the photo where the Uri points.
                png(File(picked.parentFile, output.lastPathSegment!!))
                shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, Intent())
                stub.idle { prefs.getAccountUser().avatar != first }
                val second = prefs.getAccountUser().avatar
                assertNotEquals(first, second)
                assertEquals(second, standIn())

                // The session ran out: the stand-in refuses the upload.
                prefs.setToken("expired")
                shadowOf(activity).receiveResult(chooseAvatar(activity, 0), Activity.RESULT_OK, Intent().setData(uri))
                stub.idle { snackbar(activity) != null }
                assertTrue(snackbar(activity)!!.startsWith(activity.getString(R.string.toast_error, "").take(4)))
                assertEquals(second, prefs.getAccountUser().avatar)
                assertEquals(second, standIn())
            }
        }
    }

    @Test
    fun myCreatedEmoticonsDeleteOneAndMyCollectedEmoticonsList() {
        val ann = stub.signIn("ann")
        val bob = stub.signUp("bob")
        runBlocking {
            api.createEmoticon(ann, CreateEmoticonRequest("(^_^)", "smile"))
            api.createEmoticon(ann, CreateEmoticonRequest("(T_T)", "cry"))
            api.createEmoticon(bob, CreateEmoticonRequest("(o_o)", "look"))
            // Id 3 is bob's emoticon, the third created, which the collected list below must show.
            api.collectEmoticon(ann, 3)
        }
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                val nav = activity.findNavController(R.id.nav_host_fragment)
                openAccount(activity)
                // The created list shows the newest first.
                openRow(activity, R.id.emoticon_create, R.id.text_view_content, listOf("(T_T)", "(^_^)"))
                // Deletes the newest. Both the list and the server must keep only the older one.
                cells(activity, R.id.text_view_content)[0].findViewById<View>(R.id.button_delete).performClick()
                stub.idle { texts(activity, R.id.text_view_content) == listOf("(^_^)") }
                assertEquals(listOf("(^_^)"), texts(activity, R.id.text_view_content))
                assertEquals(listOf("(^_^)"), runBlocking { api.getEmoticonCreated(ann, 1).body.emoticonList!!.map { it.content } })

                nav.popBackStack()
                stub.idle(300)
                openRow(activity, R.id.emoticon_collect, R.id.text_view_content, listOf("(o_o)"))
            }
        }
    }

    @Test
    fun theArticleRowsPickTheirCategoryAndOpenTheArticleOrItsAuthor() {
        val ann = stub.signIn("ann")
        val bob = stub.signUp("bob")
        runBlocking {
            // Bob writes the liked and collected articles; ann writes only Mine.
            api.likeArticle(ann, api.createArticle(bob, "Liked", "<p>a</p>").body.id)
            api.collectArticle(ann, api.createArticle(bob, "Collected", "<p>b</p>").body.id)
            api.createArticle(ann, "Mine", "<p>c</p>")
        }
        stub.launch().use { scenario ->
            scenario.onActivity { activity ->
                val nav = activity.findNavController(R.id.nav_host_fragment)
                openAccount(activity)
                openRow(activity, R.id.article_like, R.id.text_view_title, listOf("Liked"))
                nav.popBackStack()
                stub.idle(300)
                openRow(activity, R.id.article_collect, R.id.text_view_title, listOf("Collected"))
                // Tapping the author's name in the collected list opens the profile with uid 2,
                // bob's, the second account made.
                cells(activity, R.id.text_view_name)[0].findViewById<View>(R.id.text_view_name).performClick()
                stub.idle(300)
                assertEquals(R.id.userProfileFragment, nav.currentDestination!!.id)
                assertEquals(2L, nav.currentBackStackEntry!!.arguments!!.getLong("uid"))
                // Two pops, the profile and then the collected list, lead back to the account
                // page.
                nav.popBackStack()
                nav.popBackStack()
                stub.idle(300)
                openRow(activity, R.id.article_crete, R.id.text_view_title, listOf("Mine"))
                // Tapping a cell of ann's own articles opens the article page.
                cells(activity, R.id.text_view_title)[0].performClick()
                stub.idle(300)
                assertEquals(R.id.articleFragment, nav.currentDestination!!.id)
            }
        }
    }
}
