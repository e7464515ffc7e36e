package com.example.showroom.databinding;

import com.example.showroom.R;

public final class ActivityMainBinding {
    private final androidx.fragment.app.FragmentContainerView root;
    public final androidx.fragment.app.FragmentContainerView fragmentContainerView;

    private ActivityMainBinding(androidx.fragment.app.FragmentContainerView root) {
        this.root = root;
        fragmentContainerView = root.findViewById(R.id.fragmentContainerView);
    }

    public androidx.fragment.app.FragmentContainerView getRoot() { return root; }

    public static ActivityMainBinding inflate(android.view.LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ActivityMainBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attach) {
        return bind(inflater.inflate(R.layout.activity_main, parent, attach));
    }

    public static ActivityMainBinding bind(android.view.View root) { return new ActivityMainBinding((androidx.fragment.app.FragmentContainerView) root); }
}
