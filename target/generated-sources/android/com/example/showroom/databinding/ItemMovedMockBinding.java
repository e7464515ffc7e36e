package com.example.showroom.databinding;

import com.example.showroom.R;

public final class ItemMovedMockBinding {
    private final android.widget.ImageView root;

    private ItemMovedMockBinding(android.widget.ImageView root) {
        this.root = root;
    }

    public android.widget.ImageView getRoot() { return root; }

    public static ItemMovedMockBinding inflate(android.view.LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ItemMovedMockBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attach) {
        return bind(inflater.inflate(R.layout.item_moved_mock, parent, attach));
    }

    public static ItemMovedMockBinding bind(android.view.View root) { return new ItemMovedMockBinding((android.widget.ImageView) root); }
}
