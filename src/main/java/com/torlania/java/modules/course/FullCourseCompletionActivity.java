/*
 * Shows a course-completion message and every stored language, ordered by id, and starts
 * CourseActivity for the language the user picks. When the user is not pro, the list is locked.
 */
package com.torlania.java.modules.course;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlania.java.models.language.ModelLanguage;

import java.util.List;

import base.BaseActivity;
import css.programminig.coding.learn.web.website.style.html.development.R;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.Sort;
import language.LanguageAdapter;
import v2.AppPreferences;

/** Congratulates on a completed course and offers the languages to go on with. */
public class FullCourseCompletionActivity extends BaseActivity implements LanguageAdapter.Listener {
    /**
     * Builds the intent with the "name" and "languageId" extras; initViews reads only "name".
     */
    public static Intent getStartIntent(Context context, String name, int languageId) {
        return new Intent(context, FullCourseCompletionActivity.class)
                .putExtra("name", name)
                .putExtra("languageId", languageId);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_list);
        ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.msg_course_completed,
                getIntent().getStringExtra("name")));
        List<ModelLanguage> languages;
        try (Realm realm = Realm.getInstance(new RealmConfiguration.Builder().build())) {
            // Sorted by languageId ascending and copied out so the list outlives the Realm closed
            // after this block.
            languages = realm.copyFromRealm(realm.where(ModelLanguage.class)
                    .sort(new String[]{"languageId"}, new Sort[]{Sort.ASCENDING}).findAll());
        }
        LanguageAdapter adapter = new LanguageAdapter(this, languages, this);
        // The adapter is locked whenever AppPreferences does not report pro.
        adapter.isLocked = !AppPreferences.isPro();
        ((RecyclerView) findViewById(R.id.rvItems)).setAdapter(adapter);
    }

    @Override
    public void onLanguageSelected(int languageId) {
        // Passes the chosen id as the "languageId" extra that CourseActivity reads.
        startActivity(new Intent(this, CourseActivity.class).putExtra("languageId", languageId));
    }
}
