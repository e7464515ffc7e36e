/*
 * Inflates the recovery-success layout and, once the close button is pressed, replaces the whole
 * navigation stack with the authentication screen via the application-wide Cicerone router.
 */
package com.example.showroom.ui.pass_recovery.recovery_success

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.example.showroom.app.App
import com.example.showroom.databinding.FragmentRecoverySuccessBinding
import com.example.showroom.ui.Screens
import com.example.showroom.ui.base.fragment.BaseFragment
import com.github.terrakok.cicerone.Router

class RecoverySuccessFragment : BaseFragment() {

    private lateinit var viewBinding: FragmentRecoverySuccessBinding
    private val router: Router = App.INSTANCE.router

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        viewBinding = FragmentRecoverySuccessBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onStart() {
        super.onStart()

        viewBinding.recoverySuccessCloseBtn.setOnClickListener {
            // newRootScreen clears the back stack before showing the auth screen, so Back cannot
            // return to the recovery flow.
            router.newRootScreen(Screens.AuthScreen())
        }
    }
}
