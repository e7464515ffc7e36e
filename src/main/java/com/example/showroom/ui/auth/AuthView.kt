package com.example.showroom.ui.auth

import com.example.showroom.ui.base.fragment.ErrorHandler

/**
 * View contract of the auth screen. Error dialogs and messages come from ErrorHandler.
 */
interface AuthView : ErrorHandler {

    fun updateState(state: State)

    enum class State {
        LOADING,
        SUCCESS,
        ERROR
    }
}
