package com.torlania.java.modules.course;

import android.widget.TextView;

import base.BaseActivity;
import css.programminig.coding.learn.web.website.style.html.development.R;

/** A subtopic to learn, given as extras; it asks the learner to rate the app. */
public class CourseLearnActivity extends BaseActivity {
    @Override
    public void initViews() {
        setContentView(R.layout.activity_list);
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("subtopicUri"));
        showSheet(getString(R.string.msg_rate_us), 2);
    }
}
