/*
 * Stand-in for the code scanner library's CodeScanner (the library is not served to this build),
 * with the members QrActivity calls. Frames come from CodeScannerView.onFrame while the preview
 * runs; each is decoded as a QR code with zxing, and a found code goes to the decode callback.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class CodeScanner {

    private DecodeCallback decodeCallback;
    private boolean previewActive;

    public CodeScanner(@NonNull Context context, @NonNull CodeScannerView view) {
        view.scanner = this;
    }

    public void setDecodeCallback(DecodeCallback callback) {
        decodeCallback = callback;
    }

    public void startPreview() {
        previewActive = true;
    }

    public void stopPreview() {
        previewActive = false;
    }

    public void releaseResources() {
        previewActive = false;
    }

    void decode(Bitmap frame) {
        if (!previewActive || decodeCallback == null) {
            return;
        }
        int width = frame.getWidth(), height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Result result;
        try {
            result = new QRCodeReader().decode(bitmap);
        } catch (ReaderException e) {
            return;
        }
        decodeCallback.onDecoded(result);
    }
}
