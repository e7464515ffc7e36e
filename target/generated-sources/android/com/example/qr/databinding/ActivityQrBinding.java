package com.example.qr.databinding;

import com.example.showroom.R;

public class ActivityQrBinding extends androidx.databinding.ViewDataBinding {
    public final com.budiyev.android.codescanner.CodeScannerView scannerView;
    public final android.widget.Button closeBtn;
    public final android.widget.ProgressBar progress;

    public ActivityQrBinding(android.view.View root) {
        super(root);
        scannerView = root.findViewById(R.id.scannerView);
        closeBtn = root.findViewById(R.id.closeBtn);
        progress = root.findViewById(R.id.progress);
    }
}
