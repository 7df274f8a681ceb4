/*
 * Hosts the login navigation graph under a toolbar and lets fragments set the toolbar title. After
 * a successful login it closes the activities tracked by ActivityCollector and opens MainActivity.
 * onCreate must run before setAppBarTitle, because binding is lateinit and reading it earlier
 * throws UninitializedPropertyAccessException.
 */
package com.tornevia.android.emoticon.ui.login

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController

import com.tornevia.android.emoticon.R
import com.tornevia.android.emoticon.databinding.ActivityLoginBinding
import com.tornevia.android.emoticon.ui.ActivityCollector
import com.tornevia.android.emoticon.ui.main.MainActivity

import kotlinx.coroutines.delay

class LoginActivity : AppCompatActivity() {
    private lateinit var binding: ActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Binding
        binding = ActivityLoginBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        setSupportActionBar(binding.appBar)

        // Navigation
        val navHostFragment = supportFragmentManager.findFragmentById(
            R.id.nav_host_fragment
        ) as NavHostFragment
        val navController = navHostFragment.navController
        val appBar = binding.appBar
        // Making loginFragment the only top-level destination means no Up arrow appears there.
        // There is no drawer layout, and the fallback returns false, so Up outside the graph does
        // nothing more.
        val appBarConfiguration = AppBarConfiguration.Builder(
            setOf(
                R.id.loginFragment
            )
        ).setOpenableLayout(null)
            .setFallbackOnNavigateUpListener {
                false
            }
            .build()
        appBar.setupWithNavController(navController, appBarConfiguration)
    }

    fun setAppBarTitle(title: String) {
        this.binding.appBar.title = title
    }

    fun afterLogin() {
        // launchWhenStarted suspends while the activity is stopped, so the 1500 ms wait and the
        // switch to MainActivity resume only once it is started again. lifecycleScope cancels
        // everything if the activity is destroyed.
        lifecycleScope.launchWhenStarted {
            delay(1500L)
            // finishAll runs before MainActivity is started, so the new activity cannot be among
            // those it finishes. finish() then closes this activity explicitly.
            ActivityCollector.finishAll()
            val intent = Intent(this@LoginActivity, MainActivity::class.java)
            this@LoginActivity.startActivity(intent)
            finish()
        }
    }
}
