/*
 * Routes app start without a layout of its own. It calls ApiAdapter.loginWithToken, then opens the
 * web dashboard if PrefsManager returns a non-null token and the login screen otherwise. Both
 * paths finish this activity.
 */
package com.example.qr.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.qr.data.model.ApiAdapter;
import com.example.qr.utils.PrefsManager;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        ApiAdapter.loginWithToken();
        if ( PrefsManager.getToken(this) != null) {
            openDashBoard();
        } else
            openLogin();
    }

    public void openLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
        // Zero enter and exit animations make the hand-off from this screen look instant.
        overridePendingTransition(0, 0);
    }

    public void openDashBoard() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", "https://lk2.portal.example/");
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }
}
