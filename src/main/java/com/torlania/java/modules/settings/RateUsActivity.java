/*
 * Rate-us screen: it shows the loading state and then a sheet with action id 8.
 */
package com.torlania.java.modules.settings;

import androidx.databinding.DataBindingUtil;

import base.BaseActivity;
import css.programminig.coding.learn.web.website.style.html.development.R;
import databinding.ActivityListBinding;

/** The rate-us screen; it opens loading, behind its sheet. */
public class RateUsActivity extends BaseActivity {
    public ActivityListBinding binding;

    @Override
    public void initViews() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_list);
        // Loading stays on until other code turns it off.
        binding.progressLayout.setLoading(true);
        showSheet(getTitle(), 8);
    }
}
