/*
 * Hosts the fragment container and picks the first screen on a fresh start: with no access_token
 * entry in the stored cookie it opens the auth screen, otherwise a webview screen, which gets a
 * VIEW intent's URI when there is one. The shared router's commands reach this activity only while
 * its navigator is attached, from onResumeFragments until onPause.
 */
package com.example.showroom.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.showroom.R
import com.example.showroom.data.repositories.AuthRepository
import com.example.showroom.databinding.ActivityMainBinding
import com.example.showroom.ui.Screens
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.androidx.AppNavigator

class MainActivity : AppCompatActivity() {

    private lateinit var viewBinding: ActivityMainBinding
    /**
     * Read from the application singleton on each access, so this is the same holder App.INSTANCE
     * gives every caller.
     */
    private val navigatorHolder: NavigatorHolder
        get() = App.INSTANCE.navigationHolder
    private val navigator = AppNavigator(this, R.id.fragmentContainerView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBinding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // A recreated activity keeps the screens that its fragment manager restored.
        if (savedInstanceState != null) return
        val cookie = AuthRepository.getCookie()
        // A plain substring search over the whole cookie string, so "sid=1; access_token=x" counts
        // as logged in.
        if (!cookie.contains("access_token=")) {
            App.INSTANCE.router.newRootScreen(Screens.AuthScreen())
        } else {
            handleDeeplink()
        }
    }

    private fun handleDeeplink() {
        val action = intent.action
        val data: Uri? = intent.data

        if (Intent.ACTION_VIEW == action && data != null) {
            // newRootScreen clears the back stack, so the linked page becomes the only screen.
            App.INSTANCE.router.newRootScreen(Screens.WebviewScreen(data.toString(), null, null))
        } else {
            App.INSTANCE.router.newRootScreen(Screens.WebviewScreen(null, null, null))
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Commands the router issues while no navigator is set are kept by the holder and run once
        // this attaches.
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        super.onPause()
        navigatorHolder.removeNavigator()
    }
}
