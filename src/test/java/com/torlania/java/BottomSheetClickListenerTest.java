/*
 * Robolectric tests of the sheets that several screens show when they open, and of the list rows
 * on those screens. Each test first seeds data and sometimes signs a user in. It then builds a
 * screen, taps the newest dialog's sheet button and checks what followed: the loading layout
 * hidden, a toast, or the Intent the screen started, read back from its shadow. Pro state is
 * switched through the preference file and the app id through the screen's MainViewModel, so taps
 * made afterwards in the same test see the change.
 */
package com.torlania.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.torlania.java.modules.certificate.CertificateActivity;
import com.torlania.java.modules.course.CourseActivity;
import com.torlania.java.modules.course.CourseLearnActivity;
import com.torlania.java.modules.course.FullCourseCompletionActivity;
import com.torlania.java.modules.pro.LifetimeOfferActivity;
import com.torlania.java.modules.pro.SingleTimeOffer1Activity;
import com.torlania.java.modules.settings.RateUsActivity;

import css.programminig.coding.learn.web.website.style.html.development.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import v2.AppPreferences;
import viewmodel.MainViewModel;

public class BottomSheetClickListenerTest extends AppTestBase {
    /**
     * Passes languageId 1, the language the tests store, and runs create, start and resume so the
     * screen's first dialog already exists when the caller looks for it.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("languageId", 1)).setup().get();
    }

    /** Taps the button of the screen's sheet and checks the sheet closes. */
    private static void tapSheet() {
        // Takes the most recently shown dialog, so it must run right after the screen opens and
        // before anything else raises a dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.btnSheet).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void eachScreensSheetButtonEndsLoadingAndClosesTheSheet() {
        // The same user, language and courses serve all five screens; each loop pass opens a fresh
        // screen on that data.
        signIn("Ada");
        store(language(1, "HTML", 100), DataLayerTest.course(1, "c1", 1), DataLayerTest.course(1, "c2", 2));
        for (Class<? extends Activity> screen : java.util.Arrays.asList(CertificateActivity.class, CourseActivity.class,
                LifetimeOfferActivity.class, SingleTimeOffer1Activity.class, RateUsActivity.class)) {
            Activity activity = open(screen);
            View progress = activity.findViewById(R.id.progressLayout);
            // Before the tap the loading layout is shown on every screen in the list; only the
            // sheet button hides it.
            assertEquals(View.VISIBLE, progress.getVisibility());
            tapSheet();
            assertEquals(View.GONE, progress.getVisibility());
        }
    }

    @Test
    public void rateUsSheetOpensTheStorePageOrSaysTheStoreIsMissing() {
        // No store package is installed yet, so the tap can only toast and must start nothing.
        CourseLearnActivity activity = open(CourseLearnActivity.class);
        tapSheet();
        assertEquals("PlayStore is not found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).installPackage(store);
        // After the install a fresh screen is opened and its sheet tapped. This time the tap must
        // start an Intent aimed at the store package, with the app's own package id in the details
        // URL followed by launch=true.
        CourseLearnActivity second = open(CourseLearnActivity.class);
        tapSheet();
        Intent intent = shadowOf(second).getNextStartedActivity();
        assertEquals("com.android.vending", intent.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=" + second.getPackageName() + "&launch=true",
                intent.getDataString());
    }

    @Test
    public void languageRowsDoNothingWhenLockedAndOnlyApp13OpensTheCourse() {
        store(language(1, "HTML", 100), language(2, "CSS", 10));
        Intent start = FullCourseCompletionActivity.getStartIntent(RuntimeEnvironment.getApplication(), "HTML", 1);
        // Pro is off here, so tapping the second row must neither start a screen nor toast.
        FullCourseCompletionActivity locked = Robolectric.buildActivity(FullCourseCompletionActivity.class, start).setup().get();
        row(locked.findViewById(R.id.rvItems), 1).performClick();
        assertNull(shadowOf(locked).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());

        // commit writes synchronously, so the screen built next reads is.pro as true.
        AppPreferences.getPreferences().edit().putBoolean("is.pro", true).commit();
        FullCourseCompletionActivity unlocked = Robolectric.buildActivity(FullCourseCompletionActivity.class, start).setup().get();
        row(unlocked.findViewById(R.id.rvItems), 1).performClick();
        // With pro on and the default app id, the row leads to the store, which is absent, hence
        // the toast.
        assertEquals("PlayStore is not found", ShadowToast.getTextOfLatestToast());
        // Setting appId 13 on the activity-scoped MainViewModel changes what the next tap on the
        // same row does: it now opens CourseActivity for that row's language, id 2.
        new ViewModelProvider(unlocked).get(MainViewModel.class).appId = 13;
        row(unlocked.findViewById(R.id.rvItems), 1).performClick();
        Intent course = shadowOf(unlocked).getNextStartedActivity();
        assertEquals(CourseActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(2, course.getIntExtra("languageId", 0));
    }

    @Test
    public void aTopicShowsItsSubtopicsAndASubtopicOpensItsLesson() {
        // c2 sorts after c1 by sequence, so list row 1 is c2; its subtopics s3 and s4 have
        // sequences 1 and 2.
        store(DataLayerTest.course(1, "c1", 1, DataLayerTest.subtopic("s1", 1)),
                DataLayerTest.course(1, "c2", 2, DataLayerTest.subtopic("s3", 1), DataLayerTest.subtopic("s4", 2)));
        CourseActivity activity = open(CourseActivity.class);
        tapSheet();
        RecyclerView list = activity.binding.rvItems;
        assertEquals("c2", rowText(list, 1));
        // Tapping a topic replaces the list's rows with that topic's subtopics off the click, so
        // the test polls until the adapter and the laid-out children both show two rows with s4
        // second.
        row(list, 1).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2
                && "s4".contentEquals(rowText(list, 1)));
        row(list, 1).performClick();
        // The lesson Intent carries the topic and subtopic keys and the video link, which
        // DataLayerTest.subtopic builds as uri plus .mp4. It also carries the tapped row's index,
        // 1.
        Intent lesson = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseLearnActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals("c2", lesson.getStringExtra("topicUri"));
        assertEquals("s4", lesson.getStringExtra("subtopicUri"));
        assertEquals("s4.mp4", lesson.getStringExtra("videoLink"));
        assertEquals(1, lesson.getIntExtra("position", -1));
    }
}
