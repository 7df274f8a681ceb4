/*
 * Hosts the bottom-navigation shell around a NavHostFragment and routes MainViewModel events into
 * UI. Login-reason events either show a sign-in dialog or, when they carry a link, open it as a
 * deep link and then tell the view model it was handled. The unread-notification badge follows a
 * LiveData count. That count is requested on create, and again on resume when more than an hour
 * has passed since the exit timestamp saved in onDestroy. Public navigation helpers let fragments
 * reach user, tag and article screens through the shared controller.
 */
package com.tornevia.android.emoticon.ui.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import com.google.android.gms.ads.MobileAds
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.tornevia.android.emoticon.LoginReason
import com.tornevia.android.emoticon.NavGraphDirections
import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.databinding.ActivityMainBinding
import com.tornevia.android.emoticon.domain.ListOrder
import com.tornevia.android.emoticon.domain.model.SimpleUser
import com.tornevia.android.emoticon.domain.model.UiArticle
import com.tornevia.android.emoticon.ui.BaseActivity
import com.tornevia.android.emoticon.ui.login.LoginActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Calendar
import java.util.concurrent.TimeUnit

class MainActivity : BaseActivity() {

    private lateinit var binding: ActivityMainBinding
    /**
     * Lazy so the NavHostFragment is looked up only on first use, after setContentView has
     * attached the layout that contains it.
     */
    private val navController by lazy {
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
    }
    private val vm: MainViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MobileAds.initialize(this) {}
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupBottomNavigationBar()
        vm.loginReason.observe(this) { loginReason ->
            when (loginReason.reason) {
                LoginReason.Reason.INVALID_TOKEN -> R.string.invalid_token_need_login
                LoginReason.Reason.UNBIND -> R.string.unbind_need_login
                else -> {
                    if(loginReason.link.isNotEmpty()) {
                        try {
                            // A link the graph cannot resolve throws here, and the exception is
                            // swallowed.
                            navController.navigate(Uri.parse(loginReason.link))
                        } catch (e: Exception) {
                            //ignore
                        } finally {
                            // Runs in finally, so the view model is told the link was consumed
                            // whether or not navigation succeeded.
                            vm.afterNavigateDeepLink()
                        }
                    }
                    return@observe
                }
            }.let {
                MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.info)
                    .setMessage(it)
                    .setPositiveButton(R.string.sign_in) { _, _ ->
                        startLoginActivity()
                    }
                    .setNegativeButton(R.string.cancel) { _, _ ->
                        vm.userDismissLoginDialog()
                    }
                    .show()
            }
        }
        // The badge is created once. Its observer hides it when the count is zero or negative and
        // otherwise shows the number.
        with(binding.bottomNavigation.getOrCreateBadge(R.id.notificationFragment)) {
            vm.unreadNotificationCount.observe(this@MainActivity) { count ->
                isVisible = count > 0
                number = count
            }
        }
        getUnreadNotificationCount()
    }

    override fun onDestroy() {
        super.onDestroy()
        // save exit timestamp
        vm.saveExitTimestamp(Calendar.getInstance().timeInMillis)
    }

    override fun onResume() {
        super.onResume()
        val thresholdHour = 1
        // One hour converts to 3,600,000 ms. For example, if the saved exit time is 10:00 and the
        // activity resumes at 11:05, the elapsed 3,900,000 ms exceeds the threshold and the count
        // is refetched.
        val threshold =
            TimeUnit.MILLISECONDS.convert(thresholdHour.toLong(), TimeUnit.HOURS)
        if (System.currentTimeMillis() - vm.getExitTimestamp() > threshold) {
            getUnreadNotificationCount()
        }
    }

    fun getUnreadNotificationCount() {
        vm.getUnreadNotificationCount()
    }

    fun startLoginActivity() {
        val loginIntent = Intent(this@MainActivity, LoginActivity::class.java)
        startActivity(loginIntent)
    }

    fun clearNotificationBadge() {
        vm.clearUnreadNotification()
    }

    private fun setupBottomNavigationBar() {
        val bottomNav = binding.bottomNavigation
        bottomNav.setupWithNavController(navController)
        val topLevelDestinations = listOf(
            R.id.homeFragment,
            R.id.tagListFragment,
            R.id.communityFragment,
            R.id.notificationFragment,
            R.id.accountFragment
        )
        // The bottom bar is shown only on the five top-level destinations and is removed from
        // layout (GONE) on every other screen.
        navController.addOnDestinationChangedListener { _, destination: NavDestination, _ ->
            bottomNav.visibility =
                if (topLevelDestinations.contains(destination.id)) View.VISIBLE else View.GONE
        }
    }

    /*
    navigation method
     */

    fun navigationToUser(user:SimpleUser) {
        // Users with a uid of zero or below are ignored, so no profile navigation happens for
        // them.
        if(user.uid > 0) {
            val directions = NavGraphDirections.actionToUserProfileFragment(user.uid)
            navController.navigate(directions)
        }
    }

    fun navigationToTag(tag: String, order: ListOrder = ListOrder.Popular) {
        // The tag screen receives order.type, with Popular used when the caller gives no order.
        val directions = NavGraphDirections.actionToTagFragment(
            tag, order.type
        )
        navController.navigate(directions)
    }

    fun navigationToArticle(item: UiArticle) {
        val directions = NavGraphDirections.actionToArticleFragment(
            item.id, item.title
        )
        navController.navigate(directions)
    }
}
