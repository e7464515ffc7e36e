/*
 * Collects a number, last name and email for a sign-up request and passes them to
 * SignInController. Submission comes from the Done key on the email field or from the sign-in
 * button. One shared watcher restyles all three fields and gates the button on every edit.
 * showProgress, showError and confirm are public for outside callers such as that controller, and
 * confirm swaps this form for ConfirmActivity with the sign-in message.
 */
package com.example.qr.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.example.qr.R;
import com.example.qr.SignInController;
import com.example.qr.databinding.ActivitySignInBinding;

public class SignInActivity extends AppCompatActivity {

    private ActivitySignInBinding ui;
    private SignInController controller;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ui = DataBindingUtil.setContentView(this, R.layout.activity_sign_in);
        controller = new SignInController(this);
        setUpUi();
    }

    private void setUpUi() {

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each field's length is read fresh, so the result is the same whichever field
                // changed.
                boolean isNumber = ui.number.length() > 0;
                boolean isLastName = ui.lastName.length() > 0;
                boolean isEmail = ui.email.length() > 0;
                // Any edit restores all three helper lines to hint text and hint colour, replacing
                // whatever they showed before.
                ui.errorNumber.setTextColor(ContextCompat.getColor(ui.errorNumber.getContext(), R.color.hint));
                ui.errorLastName.setTextColor(ContextCompat.getColor(ui.errorLastName.getContext(), R.color.hint));
                ui.errorEmail.setTextColor(ContextCompat.getColor(ui.errorEmail.getContext(), R.color.hint));
                ui.errorNumber.setText(getString(R.string.hint_number_title));
                ui.errorLastName.setText(getString(R.string.hint_last_name_title));
                ui.errorEmail.setText(getString(R.string.hint_email_title));
                ui.number.setTextColor(ContextCompat.getColor(ui.number.getContext(), R.color.black));
                ui.lastName.setTextColor(ContextCompat.getColor(ui.lastName.getContext(), R.color.black));
                ui.email.setTextColor(ContextCompat.getColor(ui.email.getContext(), R.color.black));
                ui.number.setBackgroundResource(isNumber ? R.drawable.editor_active : R.drawable.editor);
                ui.lastName.setBackgroundResource(isLastName ? R.drawable.editor_active : R.drawable.editor);
                ui.email.setBackgroundResource(!isEmail ? R.drawable.editor : R.drawable.editor_active);
                // Enabled only when all three fields have text: with the number and email filled
                // but the last name empty, the button stays disabled. No format checks happen
                // here.
                ui.signInButton.setEnabled(isNumber && isLastName && isEmail);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // One watcher instance serves all three fields, which is why it reads the fields instead
        // of its s argument.
        ui.number.addTextChangedListener(watcher);
        ui.lastName.addTextChangedListener(watcher);
        ui.email.addTextChangedListener(watcher);
        ui.email.setOnEditorActionListener((v, actionId, event) -> {
            // Done on the email field submits under the same all-non-empty rule as the button;
            // false keeps default keyboard handling.
            if (actionId == EditorInfo.IME_ACTION_DONE && ui.number.length() > 0 && ui.lastName.length() > 0 && ui.email.length() > 0) {
                signIn();
            }
            return false;
        });
        ui.signInButton.setOnClickListener(v -> {
            signIn();
        });
        ui.cancelButton.setOnClickListener(v -> {
            cancel();
        });
    }

    public void showError() {
        showErrorMsg();
    }

    public void showErrorMsg() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.error_msg_title)
                .setMessage(R.string.error_sign_in_msg)
                .setPositiveButton(R.string.error_ok, null)
                .show();
    }

    public void showProgress(boolean show) {
        // The button row and spinner swap places; INVISIBLE keeps the row's layout space.
        ui.buttons.setVisibility(!show ? View.VISIBLE : View.INVISIBLE);
        ui.progress.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void confirm() {
        Intent intent = new Intent(this, ConfirmActivity.class);
        // true selects the sign-in text in ConfirmActivity; finishing drops this form from the
        // back stack.
        intent.putExtra("signIn", true);
        startActivity(intent);
        finish();
    }

    private void signIn() {
        // Values are sent exactly as typed, with no trimming.
        controller.signIn(ui.number.getText().toString(), ui.lastName.getText().toString(), ui.email.getText().toString());
    }

    private void cancel() {
        super.onBackPressed();
    }
}
