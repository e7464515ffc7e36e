package com.example.showroom.databinding;

import com.example.showroom.R;

public final class ActivityMovedBinding {
    private final android.widget.FrameLayout root;
    public final android.widget.LinearLayout content;
    public final android.widget.ImageView newLogo;
    public final android.widget.TextView title;
    public final android.widget.TextView text;
    public final com.example.showroom.app.MovedFadeLayout mocksFrame;
    public final androidx.viewpager2.widget.ViewPager2 mocks;
    public final android.widget.LinearLayout bottomBar;
    public final android.widget.LinearLayout dots;
    public final android.widget.Button install;
    public final android.widget.FrameLayout intro;
    public final android.widget.LinearLayout introContent;
    public final android.widget.ImageView oldLogo;
    public final android.widget.TextView oldText;

    private ActivityMovedBinding(android.widget.FrameLayout root) {
        this.root = root;
        content = root.findViewById(R.id.content);
        newLogo = root.findViewById(R.id.newLogo);
        title = root.findViewById(R.id.title);
        text = root.findViewById(R.id.text);
        mocksFrame = root.findViewById(R.id.mocksFrame);
        mocks = root.findViewById(R.id.mocks);
        bottomBar = root.findViewById(R.id.bottomBar);
        dots = root.findViewById(R.id.dots);
        install = root.findViewById(R.id.install);
        intro = root.findViewById(R.id.intro);
        introContent = root.findViewById(R.id.introContent);
        oldLogo = root.findViewById(R.id.oldLogo);
        oldText = root.findViewById(R.id.oldText);
    }

    public android.widget.FrameLayout getRoot() { return root; }

    public static ActivityMovedBinding inflate(android.view.LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ActivityMovedBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attach) {
        return bind(inflater.inflate(R.layout.activity_moved, parent, attach));
    }

    public static ActivityMovedBinding bind(android.view.View root) { return new ActivityMovedBinding((android.widget.FrameLayout) root); }
}
