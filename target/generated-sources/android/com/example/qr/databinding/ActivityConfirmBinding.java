package com.example.qr.databinding;

import com.example.showroom.R;

public class ActivityConfirmBinding extends androidx.databinding.ViewDataBinding {
    public final android.widget.TextView msg;
    public final android.widget.Button closeButton;

    public ActivityConfirmBinding(android.view.View root) {
        super(root);
        msg = root.findViewById(R.id.msg);
        closeButton = root.findViewById(R.id.closeButton);
    }
}
