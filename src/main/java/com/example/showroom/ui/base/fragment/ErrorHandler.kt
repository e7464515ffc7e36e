/*
 * Contract for showing HTTP failures in a dialog and text messages briefly.
 */
package com.example.showroom.ui.base.fragment

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

interface ErrorHandler {
    fun showDialogError(error: HttpException)

    fun showError(string: String)
}
