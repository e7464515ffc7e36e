/*
 * The reset request returns only a completion, so success carries no value. Either outcome first
 * hides the progress and then confirms or shows the error. The work runs on the io scheduler, with
 * results on the main thread.
 */
package com.example.qr;

import com.example.qr.activity.ResetActivity;
import com.example.qr.data.model.ApiAdapter;
import com.example.showroom.data.network.models.RecoveryDTO;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Asks for a password reset of ResetActivity's e-mail, then confirms or shows the error. */
public class ResetController {

    private final ResetActivity activity;

    public ResetController(ResetActivity activity) {
        this.activity = activity;
    }

    public void reset(String email) {
        activity.showProgress(true);
        ApiAdapter.getApi().recovery(new RecoveryDTO(email))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    activity.showProgress(false);
                    activity.confirm();
                }, error -> {
                    activity.showProgress(false);
                    activity.showError();
                });
    }
}
