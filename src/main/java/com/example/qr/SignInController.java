/*
 * A registration can fail in two ways. A reply with an error status still reaches the first
 * callback, because the result is a wrapped Response, and is turned into showError there. A
 * failure with no reply goes to the error callback.
 */
package com.example.qr;

import com.example.qr.activity.SignInActivity;
import com.example.qr.data.model.ApiAdapter;
import com.example.showroom.data.network.models.RegisterUserDTO;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Sends SignInActivity's account request, then confirms or shows the error. */
public class SignInController {

    private final SignInActivity activity;

    public SignInController(SignInActivity activity) {
        this.activity = activity;
    }

    public void signIn(String number, String lastName, String email) {
        activity.showProgress(true);
        // The last two fields are passed as null, while AuthInteractor.register leaves them to the
        // DTO's defaults.
        ApiAdapter.getApi().register(new RegisterUserDTO(number, lastName, email, null, null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    activity.showProgress(false);
                    // isSuccessful holds only for 2xx statuses, so a refusal such as an e-mail
                    // already in use ends in showError here instead of confirm.
                    if (response.isSuccessful()) {
                        activity.confirm();
                    } else {
                        activity.showError();
                    }
                }, error -> {
                    activity.showProgress(false);
                    activity.showError();
                });
    }
}
