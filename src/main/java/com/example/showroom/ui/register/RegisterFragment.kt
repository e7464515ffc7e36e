/*
 * Collects account number, host name and e-mail for registration, validates them locally and
 * passes valid input to a RegisterPresenter. The presenter is bound in onStart and unbound in
 * onDestroy; between those calls it drives the progress bar through updateState. Click listeners
 * are attached in onStart, so every field check runs before any request is sent.
 */
package com.example.showroom.ui.register

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.example.showroom.databinding.FragmentRegisterBinding
import com.example.showroom.ui.base.fragment.BaseFragment

class RegisterFragment : BaseFragment(), RegisterView {

    private lateinit var viewBinding: FragmentRegisterBinding
    /**
     * One presenter per fragment instance; it holds this view only while bound.
     */
    private val presenter = RegisterPresenter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        viewBinding = FragmentRegisterBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onStart() {
        super.onStart()
        presenter.bind(this)
        // Starts hidden; only a LOADING state from the presenter makes it visible again.
        viewBinding.registerProgressBar.visibility = View.GONE

        // Appending with += keeps any filters already set on the field and caps input at 13
        // characters.
        viewBinding.accountNumberTextInput.filters += InputFilter.LengthFilter(13)

        viewBinding.registerButton.setOnClickListener {
            // Nothing is sent unless every check passes; the texts are read only after validation.
            if (!isFieldEmpty()) {
                val accountNumber = viewBinding.accountNumberTextInput.text.toString()
                val hostName = viewBinding.hostNameTextInput.text.toString()
                val userEmail = viewBinding.emailTextInputRegistration.text.toString()

                presenter.register(accountNumber, hostName, userEmail)
            }
        }

        viewBinding.cancelButton.setOnClickListener {
            presenter.cancelPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unbind()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    // Marks invalid fields with an error; returns true if any field is empty or the e-mail is invalid
    private fun isFieldEmpty(): Boolean {
        if (viewBinding.accountNumberTextInput.text.isNullOrEmpty()) {
            viewBinding.accountNumberTextInput.error = "Обязательное поле"
        }

        if (viewBinding.hostNameTextInput.text.isNullOrEmpty()) {
            viewBinding.hostNameTextInput.error = "Обязательное поле"
        }

        if (viewBinding.emailTextInputRegistration.text.isNullOrEmpty()) {
            viewBinding.emailTextInputRegistration.error = "Обязательное поле"
        }

        // The e-mail pattern does not match an empty text, so an empty e-mail ends up showing the
        // invalid-e-mail message, which overwrites the required-field message set just above.
        if (!isValidEmail(viewBinding.emailTextInputRegistration.text)) {
            viewBinding.emailTextInputRegistration.error = "Некорректный E-mail"
        }

        // Every field is checked and marked before this result is computed, so the user sees all
        // errors at once rather than only the first.
        return viewBinding.emailTextInputRegistration.text.isNullOrEmpty()
                || viewBinding.hostNameTextInput.text.isNullOrEmpty()
                || viewBinding.accountNumberTextInput.text.isNullOrEmpty()
                || !isValidEmail(viewBinding.emailTextInputRegistration.text)
    }

    /**
     * Uses the platform e-mail pattern on the whole text; partial matches are rejected.
     */
    private fun isValidEmail(email: Editable): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    override fun updateState(state: RegisterView.State) {
        // Resetting first means only LOADING shows the bar; SUCCESS and ERROR both leave it hidden
        // and change nothing else here.
        viewBinding.registerProgressBar.visibility = View.GONE
        when (state) {
            RegisterView.State.LOADING -> viewBinding.registerProgressBar.visibility = View.VISIBLE
            RegisterView.State.SUCCESS -> {}
            RegisterView.State.ERROR -> {}
        }
    }
}
