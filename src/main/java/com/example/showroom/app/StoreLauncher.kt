/*
 * Opens the app in RESIDENT_ID_PACKAGE if the package manager has a launch intent for it,
 * otherwise sends the user to that app's store page. Stores are tried in a fixed order, each
 * through a view intent pinned to the store's own package. A store that is not installed throws
 * ActivityNotFoundException, and the next one is tried. When none of the three opens, the https
 * store page goes to whatever app handles it.
 */
package com.example.showroom.app

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

private const val RESIDENT_ID_PACKAGE = "ru.residentid.cabinet"
private const val RESIDENT_ID_HTTPS = "https://play.google.com/store/apps/details?id=$RESIDENT_ID_PACKAGE"

/** Магазины: пакет магазина и ссылка на страницу ResidentID в нём. */
private val STORES: Map<String, Pair<String, String>> = mapOf(
    "google" to ("com.android.vending" to "market://details?id=$RESIDENT_ID_PACKAGE"),
    "huawei" to ("com.huawei.appmarket" to "appmarket://details?id=$RESIDENT_ID_PACKAGE"),
    "rustore" to ("ru.vk.store" to "rustore://apps.rustore.ru/app/$RESIDENT_ID_PACKAGE"),
)

/** Установлен ли ResidentID. */
fun Activity.isResidentIdInstalled(): Boolean = residentIdLaunchIntent(this) != null

/**
 * Открыть ResidentID, а нет — увести в первый доступный магазин. Не нашлось
 * ни одного — страница в браузере.
 */
fun Activity.openOrInstallResidentId() {
    residentIdLaunchIntent(this)?.let {
        startActivity(it)
        return
    }
    // This string, not the map's order, sets the priority; a name missing from STORES is just
    // skipped.
    for (store in "google,rustore,huawei".split(",")) if (tryOpenStore(store)) return
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(RESIDENT_ID_HTTPS)))
}

private fun residentIdLaunchIntent(activity: Activity): Intent? =
    activity.packageManager.getLaunchIntentForPackage(RESIDENT_ID_PACKAGE)

private fun Activity.tryOpenStore(store: String): Boolean {
    // An unknown key returns false, so the loop moves on.
    val (pkg, url) = STORES[store] ?: return false
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(pkg)
    return try {
        startActivity(intent)
        true
    } catch (_: ActivityNotFoundException) {
        false
    }
}
