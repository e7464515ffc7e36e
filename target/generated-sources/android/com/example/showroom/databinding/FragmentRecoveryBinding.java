package com.example.showroom.databinding;

import com.example.showroom.R;

public final class FragmentRecoveryBinding {
    private final android.widget.LinearLayout root;
    public final android.widget.EditText recoveryEmailTextInput;
    public final android.widget.ProgressBar recoveryProgressBar;
    public final android.widget.Button recoveryButton;

    private FragmentRecoveryBinding(android.widget.LinearLayout root) {
        this.root = root;
        recoveryEmailTextInput = root.findViewById(R.id.recoveryEmailTextInput);
        recoveryProgressBar = root.findViewById(R.id.recoveryProgressBar);
        recoveryButton = root.findViewById(R.id.recoveryButton);
    }

    public android.widget.LinearLayout getRoot() { return root; }

    public static FragmentRecoveryBinding inflate(android.view.LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static FragmentRecoveryBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attach) {
        return bind(inflater.inflate(R.layout.fragment_recovery, parent, attach));
    }

    public static FragmentRecoveryBinding bind(android.view.View root) { return new FragmentRecoveryBinding((android.widget.LinearLayout) root); }
}
