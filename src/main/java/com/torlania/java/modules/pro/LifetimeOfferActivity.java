/*
 * An offer screen that opens loading behind a sheet, whose action id subclasses choose by
 * overriding sheetActionId.
 */
package com.torlania.java.modules.pro;

import android.view.View;

import base.BaseActivity;
import css.programminig.coding.learn.web.website.style.html.development.R;

/** The lifetime offer screen; it opens loading, behind its sheet. */
public class LifetimeOfferActivity extends BaseActivity {
    @Override
    public void initViews() {
        setContentView(R.layout.activity_list);
        setLoading(true);
        showSheet(getTitle(), sheetActionId());
    }

    /**
     * Called from initViews during onCreate, so an override must not rely on fields set later.
     */
    protected int sheetActionId() {
        return 6;
    }

    /**
     * Shows or hides progressLayout; nothing here turns it off again.
     */
    public void setLoading(boolean loading) {
        findViewById(R.id.progressLayout).setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
