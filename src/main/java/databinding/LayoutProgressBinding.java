package databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Binding of layout_progress: a progress view shown while loading. */
public class LayoutProgressBinding extends ViewDataBinding {
    public LayoutProgressBinding(View root) {
        super(root);
    }

    public void setLoading(boolean loading) {
        getRoot().setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
