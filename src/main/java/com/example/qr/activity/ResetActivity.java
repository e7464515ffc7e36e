/*
 * Lets the user request a password reset for an email address. The field is prefilled from the
 * "email" extra, checked on each edit, and sent to ResetController from the Done key or the reset
 * button. showProgress, showError and confirm are public for outside callers such as that
 * controller. confirm replaces this screen with ConfirmActivity showing the reset message.
 */
package com.example.qr.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.example.qr.R;
import com.example.qr.ResetController;
import com.example.qr.databinding.ActivityResetBinding;

import java.util.regex.Pattern;

public class ResetActivity extends AppCompatActivity {

    private ActivityResetBinding ui;
    private ResetController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ui = DataBindingUtil.setContentView(this, R.layout.activity_reset);
        controller = new ResetController(this);
        setUpUi();
    }

    private void setUpUi() {
        String email = getIntent().getStringExtra("email");
        // The watcher is attached after this prefill, so the prefilled text is not restyled or
        // validated until the user edits it.
        ui.username.setText(email);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean isUserName = ui.username.length() > 0;
                // Every edit resets the helper line under the field to its hint text and hint
                // colour.
                ui.errorUsername.setTextColor(ContextCompat.getColor(ui.errorUsername.getContext(), R.color.hint));
                ui.errorUsername.setText(getString(R.string.hint_reset));
                ui.username.setTextColor(ContextCompat.getColor(ui.username.getContext(), R.color.black));
                ui.username.setBackgroundResource(isUserName ? R.drawable.editor_active : R.drawable.editor);
                // The reset button is enabled only for non-empty text; the format check below sets
                // an error but does not disable the button.
                ui.resetButton.setEnabled(isUserName);

                /**validateEmail*/
                if (s != null) {
                    boolean usernameIsValid = Pattern.matches("^(.+)@(.+)\\.[A-Za-z]{2,6}$", s);
                    Log.d("test", String.valueOf(usernameIsValid));
                    // Empty text clears the error rather than flagging it.
                    if (!usernameIsValid  && ui.username.getText().toString().length() > 0) {
                        ui.usernameLayout.setError("Формат почты не является допустимым");
                    } else {
                        ui.usernameLayout.setError(null);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        ui.username.addTextChangedListener(watcher);
        ui.username.setOnEditorActionListener((v, actionId, event) -> {
            // Done submits only for non-empty text; returning false keeps the keyboard's default
            // handling.
            if (actionId == EditorInfo.IME_ACTION_DONE && ui.username.length() > 0) {
                reset();
            }
            return false;
        });
        ui.resetButton.setOnClickListener(v -> {
            reset();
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
                .setMessage(R.string.error_reset_msg)
                .setPositiveButton(R.string.error_ok, null)
                .show();
    }

    public void showProgress(boolean show) {
        // The whole button row hides while the spinner shows; INVISIBLE keeps its layout space.
        ui.buttons.setVisibility(!show ? View.VISIBLE : View.INVISIBLE);
        ui.progress.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void confirm() {
        Intent intent = new Intent(this, ConfirmActivity.class);
        // false makes ConfirmActivity show the reset text; finishing here means Back from it skips
        // this form.
        intent.putExtra("signIn", false);
        startActivity(intent);
        finish();
    }

    private void reset() {
        controller.reset(ui.username.getText().toString());
    }

    private void cancel() {
        // Cancel behaves exactly like a Back press.
        super.onBackPressed();
    }
}
