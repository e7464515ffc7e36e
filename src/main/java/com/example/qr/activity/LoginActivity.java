/*
 * Drives the login screen. A username field's end icon reveals the password field, and the
 * password field's end icon or Done key submits both values through LoginController. Other buttons
 * open reset, sign-up, QR scanning and a help chat. Camera permission is requested once at start
 * and again from the QR button, and the request code tells the result handler whether to open the
 * scanner afterwards. showProgress, showError and openDashBoard are public so outside callers,
 * such as the controller built with this activity, can reach them.
 */
package com.example.qr.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.example.qr.LoginController;
import com.example.qr.R;
import com.example.qr.databinding.ActivityLoginBinding;
import com.example.qr.utils.PrefsManager;

import java.util.regex.Pattern;

public class LoginActivity extends FragmentActivity {

    /**
     * 200 marks the startup camera request, which needs no follow-up; 201 marks a request from the
     * QR button, whose grant reopens the scanner.
     */
    private final static int REQUEST_CODE = 200, REQUEST_CODE_QR = 201;

    private LoginController controller;
    private ActivityLoginBinding ui;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ui = DataBindingUtil.setContentView(this, R.layout.activity_login);
        controller = new LoginController(this);
        setUpUi();
        // Asking at startup means that, once the permission is granted, the QR button can open the
        // scanner directly.
        requestPermission(REQUEST_CODE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setUpUi() {
        ui.signInButton.setText(Html.fromHtml(getString(R.string.activity_login_sign_in)));

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only username edits reach this watcher, so each username change restyles both
                // fields from their current lengths.
                boolean isUserName = ui.username.length() > 0;
                boolean isPassword = ui.password.length() > 0;
                ui.username.setTextColor(ContextCompat.getColor(ui.username.getContext(), R.color.black));
                ui.password.setTextColor(ContextCompat.getColor(ui.password.getContext(), R.color.black));
                ui.username.setBackgroundResource(isUserName ? R.drawable.editor_active : R.drawable.editor);
                ui.password.setBackgroundResource(!isPassword ? R.drawable.editor : R.drawable.editor_active);
                // Username end icon: empty text gives ic_edit_dr0; non-empty text gives
                // ic_edit_dr2 while the password field is visible, else ic_edit_dr1.
                int id = ui.password.getVisibility() == View.VISIBLE ? R.drawable.ic_edit_dr2 : R.drawable.ic_edit_dr1;
                ui.username.setCompoundDrawablesWithIntrinsicBounds(0, 0, !isUserName ? R.drawable.ic_edit_dr0 : id, 0);
                ui.password.setCompoundDrawablesWithIntrinsicBounds(0, 0, !isPassword ? R.drawable.ic_edit_dr0 : R.drawable.ic_edit_dr1, 0);

                /**validateEmail*/
                if (s != null) {
                    boolean usernameIsValid = Pattern.matches("^(.+)@(.+)\\.[A-Za-z]{2,6}$", s);
                    Log.d("test", String.valueOf(usernameIsValid));
                    // Empty text clears the error instead of flagging it, so deleting everything
                    // leaves no message.
                    if (!usernameIsValid  && ui.username.getText().toString().length() > 0) {
                        ui.userNameLayout.setError("Формат почты не является допустимым");
                    } else {
                        ui.userNameLayout.setError(null);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        ui.username.addTextChangedListener(watcher);
        ui.password.setOnEditorActionListener((v, actionId, event) -> {
            // Submits only when both fields have text; returning false keeps the keyboard's
            // default Done handling.
            if (actionId == EditorInfo.IME_ACTION_DONE && ui.username.length() > 0 && ui.password.length() > 0) {
                login();
            }
            return false;
        });
        ui.username.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Treats a lift at or past the point one end-drawable width inside the field's
                    // right edge as a tap on the end icon.
                    if(event.getRawX() >= (ui.username.getRight() - ui.username.getCompoundDrawables()[2].getBounds().width())) {
                        if (ui.username.length() > 5 && ui.username.getText().toString().contains("@"))
                        showPsw();
                        else {
                            Toast.makeText(getApplicationContext(), "Формат логина не является допустимым", Toast.LENGTH_SHORT).show();
                        }
                        // your action for drawable click event
                    }
                }
                // Returning false lets the field still handle the touch, for example to place the
                // cursor.
                return false;
            }
        });

        ui.password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Same end-icon hit test as the username field; a tap submits only when both
                    // fields have text.
                    if(event.getRawX() >= (ui.password.getRight() - ui.password.getCompoundDrawables()[2].getBounds().width())) {
                        if (ui.username.length() > 0 && ui.password.length() > 0) {
                        login();
                        // your action for drawable click event
                            View view = getCurrentFocus();
                            if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        // Consuming the event after a submit stops the field from also handling
                        // that lift.
                        return true;
                    }}
                }
                return  false;
            }
        });
        // The prefill runs after the watcher is attached, so the saved username is styled and
        // validated like typed text.
        ui.username.setText(PrefsManager.getUsername(this));
        ui.resetButton.setOnClickListener(v -> {
            openReset();
        });
        ui.signInButton.setOnClickListener(v -> {
            openSignIn();
        });
        ui.qrButton.setOnClickListener(v -> {
            openQr();
        });
        ui.botButton.setOnClickListener(v -> {
            openBot();
        });
    }

    /**
     * Shows the password and reset controls and sets the username icon to ic_edit_dr2, the same
     * icon the watcher picks while the password is visible.
     */
    private void showPsw() {
                ui.username.setCompoundDrawablesWithIntrinsicBounds(0, 0,  R.drawable.ic_edit_dr2, 0);
                ui.password.setVisibility(View.VISIBLE);
                ui.resetButton.setVisibility(View.VISIBLE);
                ui.password.requestFocus();
        }


    private void login() {

        controller.login(ui.username.getText().toString(), ui.password.getText().toString());
    }

    public void showError(boolean no_connection) {
        // true picks the connection message and false picks the login-failure message.
        showErrorMsg(no_connection);
    }

    public void showErrorMsg(boolean no_connection) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.error_msg_title)
                .setMessage(no_connection ? R.string.error_connection_msg : R.string.error_login_msg)
                .setPositiveButton(R.string.error_ok, null)
                .show();
    }

    public void showProgress(boolean show) {
        // The reset button and spinner trade places; INVISIBLE keeps their layout space, so
        // nothing shifts.
        ui.resetButton.setVisibility(!show ? View.VISIBLE : View.INVISIBLE);
        ui.progress.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void openDashBoard() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", "https://lk2.portal.example/");
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so Back from the web screen does
        // not return here.
        finish();
    }

    private void openReset() {
        Intent intent = new Intent(this, ResetActivity.class);
        // The current username text goes to ResetActivity as "email", which prefills its field.
        intent.putExtra("email", ui.username.getText().toString());
        startActivity(intent);
    }

    private void openSignIn() {

        startActivity(new Intent(this, SignInActivity.class));
    }

    private void openQr() {
        // Without camera permission this asks again with REQUEST_CODE_QR; on a grant,
        // onRequestPermissionsResult calls this method again.
        if (!checkPermission()) {
            requestPermission(REQUEST_CODE_QR);
        } else {
            startActivity(new Intent(this, QrActivity.class));
        }
    }

    private void openBot() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_helper/"));
        try {
            // First aims the link at one messenger app's package. If that app is missing,
            // ActivityNotFoundException clears the package so any app that can view the link
            // handles it. The NEW_TASK flag stays set for that retry.
            intent.setPackage("org.telegram.messenger");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            intent.setPackage(null);
            startActivity(intent);
        }
        catch (Exception e) {
            // Any other failure of the first launch ends in a toast instead of propagating.
            Toast.makeText(this, R.string.error_web, Toast.LENGTH_LONG).show();
        }
    }

    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission(int request) {
        // The rationale flag is true when the user has denied the camera before. Then a
        // QR-triggered request shows a toast and opens this app's settings page, while the startup
        // request does nothing.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            if (request == REQUEST_CODE_QR) {
                Toast.makeText(this, R.string.error_camera, Toast.LENGTH_SHORT).show();
                openSettings();
            }
        } else {
            // Otherwise the system dialog appears, and the request code comes back in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, request);
        }
    }

    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A "package" URI built from this app's package name points the settings screen at this
        // app's details.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // an interrupted permission request delivers no results
        if ((requestCode == REQUEST_CODE || requestCode == REQUEST_CODE_QR) && grantResults.length > 0) {
            // Only the first result is read because each request here asks for the camera
            // permission alone.
            switch(grantResults[0]) {
                case PackageManager.PERMISSION_GRANTED:
                    if (requestCode == REQUEST_CODE_QR) {
                        // The permission is now granted, so openQr passes its check and starts
                        // QrActivity.
                        openQr();
                    }
                    break;
                case PackageManager.PERMISSION_DENIED:
                    // A denial shows the camera error toast for either request code.
                    Toast.makeText(this, R.string.error_camera, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
