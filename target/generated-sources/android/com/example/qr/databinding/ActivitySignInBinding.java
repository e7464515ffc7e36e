package com.example.qr.databinding;

import com.example.showroom.R;

public class ActivitySignInBinding extends androidx.databinding.ViewDataBinding {
    public final android.widget.EditText number;
    public final android.widget.TextView errorNumber;
    public final android.widget.EditText lastName;
    public final android.widget.TextView errorLastName;
    public final android.widget.EditText email;
    public final android.widget.TextView errorEmail;
    public final android.widget.LinearLayout buttons;
    public final android.widget.Button signInButton;
    public final android.widget.Button cancelButton;
    public final android.widget.ProgressBar progress;

    public ActivitySignInBinding(android.view.View root) {
        super(root);
        number = root.findViewById(R.id.number);
        errorNumber = root.findViewById(R.id.errorNumber);
        lastName = root.findViewById(R.id.lastName);
        errorLastName = root.findViewById(R.id.errorLastName);
        email = root.findViewById(R.id.email);
        errorEmail = root.findViewById(R.id.errorEmail);
        buttons = root.findViewById(R.id.buttons);
        signInButton = root.findViewById(R.id.signInButton);
        cancelButton = root.findViewById(R.id.cancelButton);
        progress = root.findViewById(R.id.progress);
    }
}
