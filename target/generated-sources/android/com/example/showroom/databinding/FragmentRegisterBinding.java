package com.example.showroom.databinding;

import com.example.showroom.R;

public final class FragmentRegisterBinding {
    private final android.widget.LinearLayout root;
    public final android.widget.EditText accountNumberTextInput;
    public final android.widget.EditText hostNameTextInput;
    public final android.widget.EditText emailTextInputRegistration;
    public final android.widget.ProgressBar registerProgressBar;
    public final android.widget.Button registerButton;
    public final android.widget.Button cancelButton;

    private FragmentRegisterBinding(android.widget.LinearLayout root) {
        this.root = root;
        accountNumberTextInput = root.findViewById(R.id.accountNumberTextInput);
        hostNameTextInput = root.findViewById(R.id.hostNameTextInput);
        emailTextInputRegistration = root.findViewById(R.id.emailTextInputRegistration);
        registerProgressBar = root.findViewById(R.id.registerProgressBar);
        registerButton = root.findViewById(R.id.registerButton);
        cancelButton = root.findViewById(R.id.cancelButton);
    }

    public android.widget.LinearLayout getRoot() { return root; }

    public static FragmentRegisterBinding inflate(android.view.LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static FragmentRegisterBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attach) {
        return bind(inflater.inflate(R.layout.fragment_register, parent, attach));
    }

    public static FragmentRegisterBinding bind(android.view.View root) { return new FragmentRegisterBinding((android.widget.LinearLayout) root); }
}
