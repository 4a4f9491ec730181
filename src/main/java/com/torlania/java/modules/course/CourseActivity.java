/*
 * Shows a language's course in one RecyclerView. initViews shows the loading state and a sheet
 * with action id 1. onBottomSheetDismissed loads the topics and lists them with ItemAdapter. A
 * topic tap swaps in a SubtopicAdapter, and a subtopic tap starts CourseLearnActivity. onItemClick
 * reads the topics field, so onBottomSheetDismissed must run before any topic tap.
 */
package com.torlania.java.modules.course;

import android.content.Intent;

import androidx.databinding.DataBindingUtil;

import com.torlania.java.models.course.ModelCourse;

import java.util.List;

import adapter.ItemAdapter;
import base.BaseActivity;
import common.OnItemClickListener;
import css.programminig.coding.learn.web.website.style.html.development.R;
import databinding.ActivityListBinding;
import f4.CourseQuery;
import subtopic.SubtopicAdapter;

/** The course of the language given as extra "languageId": its topics, then a topic's subtopics. */
public class CourseActivity extends BaseActivity implements OnItemClickListener, SubtopicAdapter.Listener {
    public ActivityListBinding binding;
    /**
     * Filled by onBottomSheetDismissed; it is the same list the ItemAdapter shows, so click
     * positions index into it.
     */
    private List<ModelCourse> topics;

    @Override
    public void initViews() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_list);
        binding.progressLayout.setLoading(true);
        showSheet(getTitle(), 1);
    }

    public void onBottomSheetDismissed() {
        // A missing languageId extra gives 0.
        topics = new CourseQuery().getCourses(getIntent().getIntExtra("languageId", 0));
        binding.rvItems.setAdapter(new ItemAdapter(topics, this));
    }

    @Override
    public void onItemClick(int position) {
        ModelCourse topic = topics.get(position);
        // Replaces the topic list in the same RecyclerView; the topics field keeps its value.
        binding.rvItems.setAdapter(new SubtopicAdapter(topic, topic.getModelSubtopics(), this));
    }

    @Override
    public void onSubtopicClick(String topicUri, String subtopicUri, String youTubeLink, String videoLink, int position) {
        // Every subtopic detail travels as an extra under these keys, which CourseLearnActivity
        // reads by name.
        startActivity(new Intent(this, CourseLearnActivity.class)
                .putExtra("topicUri", topicUri)
                .putExtra("subtopicUri", subtopicUri)
                .putExtra("youTubeLink", youTubeLink)
                .putExtra("videoLink", videoLink)
                .putExtra("position", position));
    }
}
