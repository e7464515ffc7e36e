package com.example.showroom.databinding;

import com.example.showroom.R;

public final class FragmentRecoverySuccessBinding {
    private final android.widget.LinearLayout root;
    public final android.widget.Button recoverySuccessCloseBtn;

    private FragmentRecoverySuccessBinding(android.widget.LinearLayout root) {
        this.root = root;
        recoverySuccessCloseBtn = root.findViewById(R.id.recoverySuccessCloseBtn);
    }

    public android.widget.LinearLayout getRoot() { return root; }

    public static FragmentRecoverySuccessBinding inflate(android.view.LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static FragmentRecoverySuccessBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attach) {
        return bind(inflater.inflate(R.layout.fragment_recovery_success, parent, attach));
    }

    public static FragmentRecoverySuccessBinding bind(android.view.View root) { return new FragmentRecoverySuccessBinding((android.widget.LinearLayout) root); }
}
