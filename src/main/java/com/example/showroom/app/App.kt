/*
 * At launch, the app first stores itself in INSTANCE, which ApiClient and the presenters read, so
 * INSTANCE must not be used before onCreate. It then initializes Firebase from string resources.
 * Last, it sets up the push controller and asks it for a device token, which is saved through
 * AuthRepository for later logins.
 */
package com.example.showroom.app

import android.app.Application
import com.example.showroom.R
import com.example.showroom.data.repositories.AuthRepository
import com.example.showroom.notifications.controllers.NotificationController
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions

/**
 * The application: holds the Cicerone navigation shared by MainActivity and the presenters, and
 * sets up Firebase and push notifications at launch.
 */
class App : Application() {

    /**
     * A single Cicerone per application; the getters hand every caller the same router and
     * navigator holder.
     */
    private val cicerone = Cicerone.create()
    val router: Router get() = cicerone.router
    val navigationHolder: NavigatorHolder get() = cicerone.getNavigatorHolder()

    override fun onCreate() {
        super.onCreate()
        // Assigned before anything else in onCreate.
        INSTANCE = this

        FirebaseApp.initializeApp(
            this,
            FirebaseOptions.Builder()
                .setProjectId(getString(R.string.firebase_project_id))
                .setApplicationId(getString(R.string.firebase_app_id))
                .setApiKey(getString(R.string.firebase_api_key))
                .setGcmSenderId(getString(R.string.firebase_sender_id))
                .build()
        )

        val notificationController = NotificationController(this)
        notificationController.initialize(this, this)
        // The status code is ignored, so a token is saved whatever status the provider reports.
        notificationController.getPushToken(this) { _, token ->
            token?.let { AuthRepository.saveFcmToken(it.token) }
        }
    }

    companion object {
        lateinit var INSTANCE: App
    }
}
