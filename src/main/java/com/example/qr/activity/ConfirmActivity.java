/*
 * Shows a one-message confirmation screen after a sign-up or reset request, choosing the text from
 * the "signIn" boolean extra, and closes like a Back press when its button is tapped.
 */
package com.example.qr.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.example.qr.R;
import com.example.qr.databinding.ActivityConfirmBinding;

public class ConfirmActivity extends AppCompatActivity {

    private ActivityConfirmBinding ui;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ui = DataBindingUtil.setContentView(this, R.layout.activity_confirm);
        ui.closeButton.setOnClickListener(v -> {
            close();
        });
        // A missing "signIn" extra defaults to true, so the sign-in text shows; ResetActivity
        // passes false to get the reset text.
        setText(getIntent().getBooleanExtra("signIn", true));
    }

    private void setText(boolean signIn) {
        ui.msg.setText(getString(signIn ? R.string.confirm_sign_in : R.string.confirm_reset));
    }

    private void close() {
        super.onBackPressed();
    }
}
