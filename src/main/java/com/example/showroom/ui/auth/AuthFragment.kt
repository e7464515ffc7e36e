/*
 * Drives a two-step sign-in screen: the email is checked first, and only a valid address reveals
 * the password field, its show/hide toggle, the forgot-password button and the submit button.
 * Editing the email hides that step again and clears the password, unless the text matches a login
 * saved as JSON in PreferenceStorage, in which case the password is filled in. Submitting fetches
 * the Firebase messaging token, saves it through AuthRepository when the fetch succeeds, then
 * passes the credentials to AuthPresenter, which reports progress through updateState. The
 * presenter is bound in onViewCreated and unbound in onDestroy.
 */
package com.example.showroom.ui.auth

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import com.example.showroom.R
import com.example.showroom.data.PreferenceStorage
import com.example.showroom.data.network.models.UserLoginAndPassword
import com.example.showroom.data.repositories.AuthRepository
import com.example.showroom.databinding.FragmentAuthBinding
import com.example.showroom.ui.base.fragment.BaseFragment
import com.example.showroom.ui.base.fragment.hideElement
import com.example.showroom.ui.base.fragment.hideKeyboard
import com.example.showroom.ui.base.fragment.showElement
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.GsonBuilder

class AuthFragment : BaseFragment(), AuthView {

    /**
     * Created with the fragment rather than with its view, so one presenter serves every view this
     * fragment inflates.
     */
    private val presenter = AuthPresenter()
    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: FragmentAuthBinding


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentAuthBinding.inflate(inflater, container, false)

        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val permissions = arrayOf(Manifest.permission.CAMERA)

        presenter.bind(this)

        viewBinding.showPasswordButton.setOnClickListener {
            // The inputType is compared exactly with the password combination, so any other value,
            // including the person-name variant set here, counts as visible and the next tap hides
            // the text again. In both branches the cursor is put back at the end and any error is
            // cleared.
            if (viewBinding.passwordTextInput.inputType == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                viewBinding.passwordTextInput.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                viewBinding.showPasswordButton.setBackgroundResource(R.drawable.ic_eye_slash_solid)
                viewBinding.passwordTextInput.setSelection(viewBinding.passwordTextInput.text.length)
                viewBinding.passwordTextInput.error = null
            } else {
                viewBinding.passwordTextInput.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                viewBinding.showPasswordButton.setBackgroundResource(R.drawable.ic_eye_solid)
                viewBinding.passwordTextInput.setSelection(viewBinding.passwordTextInput.text.length)
                viewBinding.passwordTextInput.error = null
            }
        }

        viewBinding.nextStep.setOnClickListener {
            viewBinding.emailTextInput.setText(
                viewBinding.emailTextInput.text.trim()
            )
            if (isValidEmail(viewBinding.emailTextInput.text)) {
                showElement(viewBinding.passwordTextInput)
                viewBinding.passwordTextInput.requestFocus()
                showElement(viewBinding.forgetPassBtn)
                showElement(viewBinding.showPasswordButton)
                showElement(viewBinding.nextStepPassword)

                viewBinding.nextStep.setBackgroundResource(R.drawable.ic_ready)
            } else {
                val errorToastText = getString(R.string.incorrect_email)
                viewBinding.emailTextInput.error = errorToastText
                // The next button hides itself on a bad address and returns only when the email
                // text changes, because the watcher's onTextChanged shows it again.
                hideElement(viewBinding.nextStep)
            }
        }

        viewBinding.forgetPassBtn.setOnClickListener {
            val email = viewBinding.emailTextInput.text.toString()
            presenter.navigateToPassRecovery(email)
        }

        viewBinding.createAccountBtn.setOnClickListener {
            presenter.navigateToCreateAccount()
        }

        viewBinding.payByQrBtn.setOnClickListener {
            // There are three outcomes: with the permission granted, the scan opens; if it is not
            // granted, no rationale is due and the preference flag is unset, the flag is stored
            // and the permission is requested; in every other case the dialog points the user to
            // settings. The request goes through the activity with request code 0, so the result
            // arrives in the activity's callback.
            if (ActivityCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                presenter.navigateToQRCodeScan()
            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
                && PreferenceStorage.getString("cameraRequested", "") != "true"
            ) {
                // Asked once: a refusal with no rationale after that means "don't ask again",
                // which the settings hint below answers.
                PreferenceStorage.putString("cameraRequested", "true")
                ActivityCompat.requestPermissions(
                    requireActivity(), permissions,
                    0
                )
            } else {
                showPermissionDialog("Необходимо предоставить доступ к камере в разделе \"настройки\" вашего телефона.")
            }
        }

        viewBinding.telegramBtn.setOnClickListener {
            val telegramUrl = getString(R.string.telegram_bot_url)
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(telegramUrl)))
        }

        viewBinding.nextStepPassword.setOnClickListener {
            // isFieldEmpty also puts an error on each empty field. A hidden submit button returns
            // on the next password edit while that field is visible.
            if (!isFieldEmpty()) {
                // Login runs inside the completion listener whether or not the token fetch
                // succeeded, so a failed fetch never blocks sign-in. The fields are read when the
                // task completes, not at tap time.
                FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val token = task.result
                        AuthRepository.saveFcmToken(token!!)
                    }

                    val email = viewBinding.emailTextInput.text.toString()
                    val password = viewBinding.passwordTextInput.text.toString()
                    presenter.login(email, password)

                }
            } else {
                hideElement(viewBinding.nextStepPassword)
            }
        }

        viewBinding.emailTextInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // This runs on every email change, including the trim in the next-step handler.
                // Clearing the password fires the password watcher while that field is still
                // visible, which re-shows the submit button, so the hides below have to come after
                // the clear.
                viewBinding.passwordTextInput.text.clear()
                viewBinding.passwordTextInput.error = null

                hideElement(viewBinding.passwordTextInput)
                hideElement(viewBinding.forgetPassBtn)
                hideElement(viewBinding.showPasswordButton)
                hideElement(viewBinding.nextStepPassword)
                showElement(viewBinding.nextStep)

                viewBinding.nextStep.setBackgroundResource(R.drawable.ic_next)
            }

            // Prefills the password when the entered login matches a saved one
            override fun afterTextChanged(s: Editable) {
                // afterTextChanged runs after onTextChanged, so a matched login re-shows the step
                // that was just hidden. The forgot-password button stays hidden on this path. The
                // username has to equal the whole current text exactly, case included.
                val sharedPreferences: String? =
                    PreferenceStorage.getString("userLogins", UserLoginAndPassword().toString())
                val gson = GsonBuilder().create()
                val userData = gson.fromJson(sharedPreferences, UserLoginAndPassword::class.java)
                val existingUser = userData?.find { it.username == s.toString() }
                if (existingUser != null) {
                    viewBinding.nextStep.setBackgroundResource(R.drawable.ic_ready)
                    showElement(viewBinding.passwordTextInput)
                    showElement(viewBinding.showPasswordButton)
                    showElement(viewBinding.nextStepPassword)
                    viewBinding.passwordTextInput.setText(existingUser.password.toString())
                }
            }
        })
        viewBinding.passwordTextInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // The visibility check keeps the submit button from appearing while the password
                // step is hidden.
                if (viewBinding.passwordTextInput.visibility == View.VISIBLE) {
                    showElement(viewBinding.nextStepPassword)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // Only the email field and its next button start visible; the forgot-password button's
        // start state comes from the layout.
        hideElement(viewBinding.progressBar)
        hideElement(viewBinding.passwordTextInput)
        hideElement(viewBinding.showPasswordButton)
        hideElement(viewBinding.nextStepPassword)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Because unbinding happens here and not in onDestroyView, the presenter stays bound while
        // the fragment is alive without a view.
        presenter.unbind()
    }

    override fun updateState(state: AuthView.State) {
        // Every state first hides the progress bar and the keyboard. Only LOADING shows the bar
        // again, so the SUCCESS and ERROR branches repeat a hide that has already happened.
        hideElement(viewBinding.progressBar)
        hideKeyboard()
        when (state) {
            AuthView.State.LOADING -> {
                showElement(viewBinding.progressBar)
            }

            AuthView.State.SUCCESS -> {
                hideElement(viewBinding.progressBar)
            }

            AuthView.State.ERROR -> {
                hideElement(viewBinding.progressBar)
            }

            else -> {
            }
        }
    }

    /**
     * Both fields are checked before returning, so each empty field gets its own error in a single
     * pass. A password made only of spaces counts as filled.
     */
    private fun isFieldEmpty(): Boolean {
        if (viewBinding.emailTextInput.text.isNullOrEmpty()) {
            viewBinding.emailTextInput.error = "Обязательное поле"
        }

        if (viewBinding.passwordTextInput.text.isNullOrEmpty()) {
            viewBinding.passwordTextInput.error = "Обязательное поле"
        }

        return viewBinding.emailTextInput.text.isNullOrEmpty() || viewBinding.passwordTextInput.text.isNullOrEmpty()
    }

    private fun isValidEmail(email: Editable): Boolean {
        // matches() requires the whole text to fit the pattern, not just part of it.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }
}
