/*
 * Stand-in for the code scanner library's DecodeCallback (the library is not served to this
 * build): called with each decoded code.
 */
package com.budiyev.android.codescanner;

import androidx.annotation.NonNull;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(@NonNull Result result);
}
