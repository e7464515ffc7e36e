package com.example.qr.databinding;

import com.example.showroom.R;

public class ActivityLoginBinding extends androidx.databinding.ViewDataBinding {
    public final com.google.android.material.textfield.TextInputLayout userNameLayout;
    public final android.widget.EditText username;
    public final android.widget.EditText password;
    public final android.widget.TextView resetButton;
    public final android.widget.ProgressBar progress;
    public final android.widget.TextView signInButton;
    public final android.widget.Button qrButton;
    public final android.widget.Button botButton;

    public ActivityLoginBinding(android.view.View root) {
        super(root);
        userNameLayout = root.findViewById(R.id.userNameLayout);
        username = root.findViewById(R.id.username);
        password = root.findViewById(R.id.password);
        resetButton = root.findViewById(R.id.resetButton);
        progress = root.findViewById(R.id.progress);
        signInButton = root.findViewById(R.id.signInButton);
        qrButton = root.findViewById(R.id.qrButton);
        botButton = root.findViewById(R.id.botButton);
    }
}
