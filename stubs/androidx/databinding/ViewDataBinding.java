/*
 * Stand-in for androidx.databinding's ViewDataBinding, which no registry serves: the base of the
 * binding classes that build/bindings.py writes for <layout> files. It holds the root view only.
 */
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
