/*
 * Contract for a registration screen: progress states plus inherited error display.
 */
package com.example.showroom.ui.register

import com.example.showroom.ui.base.fragment.ErrorHandler

interface RegisterView : ErrorHandler {

    fun updateState(state: State)

    enum class State {
        LOADING,
        SUCCESS,
        ERROR
    }
}
