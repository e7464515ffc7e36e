package com.example.qr.databinding;

import com.example.showroom.R;

public class ActivityResetBinding extends androidx.databinding.ViewDataBinding {
    public final com.google.android.material.textfield.TextInputLayout usernameLayout;
    public final android.widget.EditText username;
    public final android.widget.TextView errorUsername;
    public final android.widget.LinearLayout buttons;
    public final android.widget.Button resetButton;
    public final android.widget.Button cancelButton;
    public final android.widget.ProgressBar progress;

    public ActivityResetBinding(android.view.View root) {
        super(root);
        usernameLayout = root.findViewById(R.id.usernameLayout);
        username = root.findViewById(R.id.username);
        errorUsername = root.findViewById(R.id.errorUsername);
        buttons = root.findViewById(R.id.buttons);
        resetButton = root.findViewById(R.id.resetButton);
        cancelButton = root.findViewById(R.id.cancelButton);
        progress = root.findViewById(R.id.progress);
    }
}
