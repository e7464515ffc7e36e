/*
 * Wraps one private SharedPreferences file that holds string entries and a first-launch flag. Each
 * write uses an editor committed with apply(), which saves to disk in the background, while reads
 * in the same process already see the new value.
 */
package com.example.showroom.data

import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import com.example.showroom.app.App

object PreferenceStorage {

    private const val AUTH_PREFS_FILE = "authFile"
    private const val KEY_IS_FIRST_LAUNCH = "isFirstLaunch"

    val preferences: SharedPreferences
        get() = App.INSTANCE.applicationContext.getSharedPreferences(AUTH_PREFS_FILE, MODE_PRIVATE)

    fun putString(key: String, value: String) {
        with(preferences.edit()) {
            putString(key, value)
            apply()
        }
    }

    fun getString(key: String, defaultValue: String): String? {
        return preferences.getString(key, defaultValue)
    }

    fun removeByKey(key: String) {
        with(preferences.edit()) {
            remove(key)
            apply()
        }
    }

    fun isFirstLaunch(): Boolean {
        // Defaults to true, so a fresh install reports a first launch until
        // setFirstLaunchFlag(false) is stored.
        return preferences.getBoolean(KEY_IS_FIRST_LAUNCH, true)
    }

    fun setFirstLaunchFlag(isFirstLaunch: Boolean) {
        with(preferences.edit()) {
            putBoolean(KEY_IS_FIRST_LAUNCH, isFirstLaunch)
            apply()
        }
    }
}
