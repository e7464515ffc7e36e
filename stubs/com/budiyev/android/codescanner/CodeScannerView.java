/*
 * Stand-in for the code scanner library's CodeScannerView (the library is not served to this
 * build). There is no camera here: a frame reaches the scanner as a bitmap through onFrame.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {

    CodeScanner scanner;

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hands one camera frame to the scanner that shows its preview here. */
    public void onFrame(Bitmap frame) {
        if (scanner != null) {
            scanner.decode(frame);
        }
    }
}
