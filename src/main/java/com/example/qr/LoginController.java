/*
 * Both callbacks run on the main thread because each touches LoginActivity's views, while the
 * request itself runs on the io scheduler.
 */
package com.example.qr;

import com.example.qr.activity.LoginActivity;
import com.example.qr.data.model.ApiAdapter;
import com.example.qr.utils.PrefsManager;
import com.example.showroom.data.network.models.LoginUserDTO;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Sends LoginActivity's username and password; success keeps the username and opens the
 * dashboard, a refusal or a lost connection shows the error.
 */
public class LoginController {

    private final LoginActivity activity;

    public LoginController(LoginActivity activity) {
        this.activity = activity;
    }

    public void login(String username, String password) {
        activity.showProgress(true);
        // The push token field is left null here, while AuthInteractor.login fills it with the
        // saved FCM token.
        ApiAdapter.getApi().login(new LoginUserDTO(username, password, null, "Android"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    activity.showProgress(false);
                    // The username is stored only on success, so the last name that logged in is
                    // what PrefsManager.getUsername returns later.
                    PrefsManager.setUsername(activity, username);
                    activity.openDashBoard();
                }, error -> {
                    activity.showProgress(false);
                    // showError gets true when the failure is not an HttpException, such as no
                    // connection at all. It gets false when the portal answered with an error
                    // status, as for the wrong password in JavaScreensTest, which then expects
                    // error_login_msg.
                    activity.showError(!(error instanceof HttpException));
                });
    }
}
