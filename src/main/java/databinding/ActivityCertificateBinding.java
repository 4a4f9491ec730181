/*
 * Wraps the certificate screen's root view and lets callers show or hide its loading indicator
 * with one call.
 */
package databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import css.programminig.coding.learn.web.website.style.html.development.R;

/** Binding of activity_certificate. */
public class ActivityCertificateBinding extends ViewDataBinding {
    public final LayoutProgressBinding progressLayout;

    public ActivityCertificateBinding(View root) {
        super(root);
        progressLayout = new LayoutProgressBinding(root.findViewById(R.id.progressLayout));
    }

    /**
     * true makes the progress layout visible; false removes it from the layout (GONE).
     */
    public void setLoading(boolean loading) {
        progressLayout.setLoading(loading);
    }
}
