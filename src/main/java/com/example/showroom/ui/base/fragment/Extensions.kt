package com.example.showroom.ui.base.fragment

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.fragment.app.Fragment

/**
 * Метод, который показывает всплывающее сообщение
 *
 * @param message Текст сообщения
 */
fun Fragment.showError(message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

/**
 * Метод, который скрывает клавиатуру
 */
fun Fragment.hideKeyboard() {
    // This does nothing when the fragment has no view or no activity.
    view?.let { activity?.hideKeyboard(it) }
}

/**
 * Метод, который скрывает клавиатуру
 */
fun Activity.hideKeyboard() {
    // When nothing has focus, a new unattached View is used so that hideKeyboard still receives a
    // non-null view.
    hideKeyboard(currentFocus ?: View(this))
}

/**
 * Метод, который скрывает элемент View
 */
fun Fragment.hideElement(view: View) {
    view.visibility = View.GONE
}

/**
 * Метод, который показывает элемент View
 */
fun Fragment.showElement(view: View) {
    view.visibility = View.VISIBLE
}

/**
 * Метод, который скрывает клавиатуру
 */
fun Context.hideKeyboard(view: View) {
    val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
}
