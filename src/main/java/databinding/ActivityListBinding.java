/*
 * Looks up the plain list screen's list and progress layout once, at construction, and exposes
 * them as fields.
 */
package databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import css.programminig.coding.learn.web.website.style.html.development.R;

/** Binding of activity_list, the layout of the plain list screens. */
public class ActivityListBinding extends ViewDataBinding {
    public final LayoutProgressBinding progressLayout;
    public final RecyclerView rvItems;

    public ActivityListBinding(View root) {
        super(root);
        progressLayout = new LayoutProgressBinding(root.findViewById(R.id.progressLayout));
        // findViewById gives null when the layout has no rvItems, and the field is then null.
        rvItems = root.findViewById(R.id.rvItems);
    }
}
