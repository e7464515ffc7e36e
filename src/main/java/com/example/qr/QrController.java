/*
 * Sends the scanned text from the io scheduler and handles both outcomes on the main thread. The
 * activity gets showProgress(true, false) while the request runs and showProgress(false, true) on
 * success and failure alike.
 */
package com.example.qr;

import com.example.qr.activity.QrActivity;
import com.example.qr.data.model.ApiAdapter;
import com.example.showroom.data.network.models.QRCodeDTO;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Sends a scanned QR text to the portal and opens the bank URL it answers with. */
public class QrController {

    private final QrActivity activity;

    public QrController(QrActivity activity) {
        this.activity = activity;
    }

    public void qr(String text) {
        activity.showProgress(true, false);
        ApiAdapter.getApi().requestBankUrlFromQR(new QRCodeDTO(text))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    activity.showProgress(false, true);
                    // The bank URL comes from the server's answer, not from the scanned text;
                    // QrTest checks that it carries the code's BIC and account.
                    activity.openBankUrl(response.getBankUrl());
                }, error -> {
                    activity.showProgress(false, true);
                    // A refused code and a lost connection end in the same showError call, which
                    // QrTest expects to show error_qr_msg.
                    activity.showError();
                });
    }
}
