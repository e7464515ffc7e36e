/*
 * Opens one private SharedPreferences file for auth data, created when this object is first
 * accessed.
 */
package com.example.showroom.data

import android.content.Context
import android.content.SharedPreferences

import com.example.showroom.app.App

object PreferenseStorage {
    /**
     * App.INSTANCE must already be set by the first access.
     */
    private val context: Context = App.INSTANCE.applicationContext

    val authPrefs: SharedPreferences = context.getSharedPreferences("authFile", Context.MODE_PRIVATE)
}
