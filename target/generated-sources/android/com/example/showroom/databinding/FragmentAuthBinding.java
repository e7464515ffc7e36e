package com.example.showroom.databinding;

import com.example.showroom.R;

public final class FragmentAuthBinding {
    private final android.widget.LinearLayout root;
    public final android.widget.EditText emailTextInput;
    public final android.widget.ImageButton nextStep;
    public final android.widget.EditText passwordTextInput;
    public final android.widget.ImageButton showPasswordButton;
    public final android.widget.ImageButton nextStepPassword;
    public final android.widget.TextView forgetPassBtn;
    public final android.widget.ProgressBar progressBar;
    public final android.widget.Button createAccountBtn;
    public final android.widget.Button payByQrBtn;
    public final android.widget.Button telegramBtn;

    private FragmentAuthBinding(android.widget.LinearLayout root) {
        this.root = root;
        emailTextInput = root.findViewById(R.id.emailTextInput);
        nextStep = root.findViewById(R.id.nextStep);
        passwordTextInput = root.findViewById(R.id.passwordTextInput);
        showPasswordButton = root.findViewById(R.id.showPasswordButton);
        nextStepPassword = root.findViewById(R.id.nextStepPassword);
        forgetPassBtn = root.findViewById(R.id.forgetPassBtn);
        progressBar = root.findViewById(R.id.progressBar);
        createAccountBtn = root.findViewById(R.id.createAccountBtn);
        payByQrBtn = root.findViewById(R.id.payByQrBtn);
        telegramBtn = root.findViewById(R.id.telegramBtn);
    }

    public android.widget.LinearLayout getRoot() { return root; }

    public static FragmentAuthBinding inflate(android.view.LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static FragmentAuthBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attach) {
        return bind(inflater.inflate(R.layout.fragment_auth, parent, attach));
    }

    public static FragmentAuthBinding bind(android.view.View root) { return new FragmentAuthBinding((android.widget.LinearLayout) root); }
}
