/* Stand-in for androidx.databinding's ViewDataBinding (the data binding runtime is not served): a binding holds its layout's root view. */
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
