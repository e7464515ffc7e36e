/*
 * Builds its WebView in code, with JavaScript and DOM storage on and a plain WebViewClient, so
 * pages open inside the view. Before loading, it splits the saved cookie string back into single
 * cookies and sets them for the target url.
 */
package com.example.qr.activity;

import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.example.qr.utils.PrefsManager;

/** The portal dashboard: a WebView that opens the "url" extra with the saved session cookies. */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        String url = getIntent().getStringExtra("url");
        String token = PrefsManager.getToken(this);
        // Without a saved session, the page loads with no cookies set.
        if (token != null) {
            CookieManager cookieManager = CookieManager.getInstance();
            // The token is the "; "-joined value that AuthRepository.saveCookie stores, so
            // splitting on the same separator gives one name=value pair per setCookie call. For
            // example, "a=1; b=2" becomes two cookies.
            for (String cookie : token.split("; ")) {
                cookieManager.setCookie(url, cookie);
            }
            // flush persists the cookies before loadUrl. JavaScreensTest then reads the
            // access_token cookie back from CookieManager for this url.
            cookieManager.flush();
        }
        webView.loadUrl(url);
    }
}
