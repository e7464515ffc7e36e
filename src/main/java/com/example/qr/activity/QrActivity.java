/*
 * Scans QR codes with the CodeScanner library and hands each decoded text to QrController, which
 * is built with this activity. The preview starts in onResume and its resources are released in
 * onPause, so scanning runs only while the screen is in front. showProgress, showError and
 * openBankUrl are public for outside callers such as that controller: the first pauses or resumes
 * scanning, and the other two end the screen.
 */
package com.example.qr.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.DecodeCallback;
import com.example.qr.QrController;
import com.example.qr.R;
import com.example.qr.databinding.ActivityQrBinding;
import com.google.zxing.Result;

public class QrActivity extends AppCompatActivity {

    private ActivityQrBinding ui;
    private CodeScanner codeScanner;
    private QrController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ui = DataBindingUtil.setContentView(this, R.layout.activity_qr);
        controller = new QrController(this);
        setUp();
    }

    private void setUp() {
        ui.closeBtn.setOnClickListener(v -> {
            super.onBackPressed();
        });

        codeScanner = new CodeScanner(this, ui.scannerView);
        codeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(@NonNull Result result) {
                // Handling is posted to the main thread so the controller can touch views from it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        controller.qr(result.getText());
                    }
                });
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        codeScanner.startPreview();
    }

    @Override
    protected void onPause() {
        // Releasing before super.onPause frees the camera first; onResume starts the preview again
        // when the screen returns.
        codeScanner.releaseResources();
        super.onPause();
    }

    /**
     * show shows the spinner and pauses scanning; when show is false, preview resumes only if
     * intent is false, since the screen is about to leave otherwise.
     */
    public void showProgress(boolean show, boolean intent) {
        ui.progress.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            codeScanner.stopPreview();
        } else if (!intent) {
            codeScanner.startPreview();
        }
    }

    public void showError() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.error_qr_title)
                .setMessage(R.string.error_qr_msg)
                .setPositiveButton(R.string.error_ok, (dialog, which) -> {
                    finish();
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }

    public void openBankUrl(String data) {
        // The decoded text is opened as a link by whichever app can view it, and this screen
        // closes behind it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data)));
        finish();
    }
}
