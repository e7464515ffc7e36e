/*
 * Gets the e-mail through the arguments bundle set by newInstance and writes it into the field
 * when the view is made. The presenter is bound and the click listener set in onStart, while
 * unbind runs only in onDestroy. The presenter reports back through updateState, which drives the
 * progress bar.
 */
package com.example.showroom.ui.pass_recovery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.example.showroom.databinding.FragmentRecoveryBinding
import com.example.showroom.ui.base.fragment.BaseFragment

/** Password recovery: the e-mail, filled in from the auth screen, is sent to RecoveryPresenter. */
class RecoveryFragment : BaseFragment(), RecoveryView {

    private lateinit var viewBinding: FragmentRecoveryBinding
    private val presenter = RecoveryPresenter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        viewBinding = FragmentRecoveryBinding.inflate(inflater, container, false)
        // A missing argument gives null, which leaves the field empty.
        viewBinding.recoveryEmailTextInput.setText(arguments?.getString(EMAIL))
        return viewBinding.root
    }

    override fun onStart() {
        super.onStart()
        presenter.bind(this)
        // An empty field gets only an error text and nothing is sent. Other text is sent as typed,
        // with no trimming, so a field of spaces passes.
        viewBinding.recoveryButton.setOnClickListener {
            if (viewBinding.recoveryEmailTextInput.text.isNullOrEmpty()) {
                viewBinding.recoveryEmailTextInput.error = "Обязательное поле"
            } else {
                presenter.recovery(viewBinding.recoveryEmailTextInput.text.toString())
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unbind()
    }

    override fun updateState(state: RecoveryView.State) {
        // Only LOADING shows the bar; SUCCESS and ERROR both hide it.
        viewBinding.recoveryProgressBar.visibility =
            if (state == RecoveryView.State.LOADING) View.VISIBLE else View.GONE
    }

    companion object {
        private const val EMAIL = "email"

        /**
         * The e-mail goes in the arguments instead of a property, so the system keeps it when it
         * recreates the fragment.
         */
        fun newInstance(email: String) = RecoveryFragment().apply { arguments = bundleOf(EMAIL to email) }
    }
}
