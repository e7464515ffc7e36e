/*
 * Declares a view that receives loading, success or error states and also handles errors.
 */
package com.example.showroom.ui.pass_recovery

import com.example.showroom.ui.base.fragment.ErrorHandler

interface RecoveryView: ErrorHandler{
    enum class State {
        LOADING,
        SUCCESS,
        ERROR
    }

    fun updateState(state: State)
}
