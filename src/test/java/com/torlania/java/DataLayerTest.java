/*
 * Tests of the layer under the screens: sign-up recording the user, the Realm queries and
 * transaction helper the screens read through, and the certificate API. The static course and
 * subtopic builders are shared with the other test classes, which seed the store with them. The
 * API test walks one user through each certificate status in order, from no progress to a created
 * certificate, and then fetches the files that certificate links to.
 */
package com.torlania.java;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.torlania.java.models.ModelProgress;
import com.torlania.java.models.certificate.ModelCertificateDownload;
import com.torlania.java.models.certificate.ModelCertificateRequest;
import com.torlania.java.models.certificate.ModelCertificateStatus;
import com.torlania.java.models.course.ModelCourse;
import com.torlania.java.models.course.ModelSubtopic;
import com.torlania.java.models.language.ModelLanguage;
import com.torlania.java.models.progresssync.LanguageItem;
import com.torlania.java.models.progresssync.RequestSyncProgress;
import com.torlania.java.modules.signup.SignUpActivity;
import com.torlania.java.repository.network.ApiRepository;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;

import ad.UserUtils;
import css.programminig.coding.learn.web.website.style.html.development.R;
import f4.CourseQuery;
import f4.ProgressUpdater;
import io.realm.Realm;
import io.realm.RealmList;
import org.junit.Test;
import org.robolectric.Robolectric;
import user.UserManager;

public class DataLayerTest extends AppTestBase {
    /**
     * Builds an unmanaged course; the subtopics keep the order given, and with none passed the
     * course gets an empty RealmList.
     */
    public static ModelCourse course(int languageId, String uri, int sequence, ModelSubtopic... subtopics) {
        ModelCourse course = new ModelCourse();
        course.setLanguageId(languageId);
        course.setUriKey(uri);
        course.setSequence(sequence);
        course.setModelSubtopics(new RealmList<>(subtopics));
        return course;
    }

    public static ModelSubtopic subtopic(String uri, int sequence) {
        ModelSubtopic subtopic = new ModelSubtopic();
        subtopic.setUriKey(uri);
        subtopic.setSequence(sequence);
        // Each subtopic's video link is its uri plus .mp4, which the screen tests compare against
        // lesson extras.
        subtopic.setVideoLink(uri + ".mp4");
        return subtopic;
    }

    @Test
    public void signUpRefusesAnEmptyNameThenSignsTheUserIn() {
        SignUpActivity activity = Robolectric.setupActivity(SignUpActivity.class);
        EditText name = activity.findViewById(R.id.etName);
        // An empty name puts an error on the field and signs nobody in.
        activity.findViewById(R.id.btnContinue).performClick();
        assertNotNull(name.getError());
        assertFalse(UserManager.getInstance().isLoggedIn());

        name.setText("Ada");
        activity.findViewById(R.id.btnContinue).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("Ada", UserManager.getInstance().getLoginData().getName());
        // Signing up sets the same user id that UserUtils reports.
        assertEquals(UserManager.getInstance().getLoginData().getUserid(), UserUtils.getUserId());
    }

    @Test
    public void storeAnswersTheAppsQueries() {
        // The stored mix checks ordering and filtering. c1 (sequence 1) comes back before c2
        // (sequence 2) though stored after it; course other belongs to language 2 and is left out;
        // and the two HTML rows share id 1.
        store(course(1, "c2", 2, subtopic("s3", 1)), course(1, "c1", 1, subtopic("s1", 1), subtopic("s2", 2)),
                course(2, "other", 0), language(1, "HTML", 40), language(1, "HTML", 100));
        CourseQuery query = new CourseQuery();
        assertEquals("c1", query.getCourses(1).get(0).getUriKey());
        assertEquals("c2", query.getCourses(1).get(1).getUriKey());
        assertEquals(2, query.getCourses(1).size());
        // Sequence lookups go by uri key: c2 has 2, and s2, the second subtopic of c1, has 2.
        assertEquals(2, query.getCourseSequence("c2"));
        assertEquals(2, query.getSubtopicSequence("s2"));

        ModelProgress progress = new ModelProgress();
        progress.setLanguageId(1);
        progress.setSubtopicUri("s2");
        boolean[] done = {false};
        // The success callback has run by the time executeTransaction returns, so the flag can be
        // checked straight away.
        new ProgressUpdater().executeTransaction(Realm.getInstance(null), realm -> realm.insertOrUpdate(progress),
                () -> done[0] = true);
        assertTrue(done[0]);
        try (Realm realm = Realm.getInstance(null)) {
            assertEquals("s2", realm.where(ModelProgress.class).findFirst().getSubtopicUri());
            // copyFromRealm returns an unmanaged copy, so setting its progress to 0 changes
            // nothing stored.
            ModelLanguage copy = realm.copyFromRealm(realm.where(ModelLanguage.class).findAll()).get(0);
            copy.setProgress(0);
            // Storing language 1 twice left one row, holding the later value, 100.
            assertEquals(1, realm.where(ModelLanguage.class).findAll().size());
            assertEquals(100, realm.where(ModelLanguage.class).equalTo("languageId", 1).findFirst().getProgress());
        }
    }

    @Test
    public void serverAnswersEachUsersStateAndServesTheFiles() throws Exception {
        ApiRepository api = PhApplication.instance.getApiRepository();
        // With no synced progress the reason is course_not_completed.
        assertEquals("course_not_completed", api.checkCertificateStatus("u1", 1, 1).execute().body().getReason());

        LanguageItem item = new LanguageItem();
        item.setLanguageId(1);
        item.setCourseCompleted(1);
        RequestSyncProgress sync = new RequestSyncProgress();
        sync.setUserId("u1");
        sync.setLanguage(Collections.singletonList(item));
        // After a sync marking language 1 complete for u1, the third argument decides the reason:
        // 0 gives quiz_not_completed and 1 gives certificate_not_created. u2 still gets
        // course_not_completed because state is kept per user.
        assertEquals("SUCCESS", api.syncToServer(sync).execute().body().getMessage());
        assertEquals("quiz_not_completed", api.checkCertificateStatus("u1", 1, 0).execute().body().getReason());
        assertEquals("certificate_not_created", api.checkCertificateStatus("u1", 1, 1).execute().body().getReason());
        assertEquals("course_not_completed", api.checkCertificateStatus("u2", 1, 1).execute().body().getReason());

        ModelCertificateRequest request = new ModelCertificateRequest();
        request.getData().setUserId("u1");
        request.getData().setName("Ada");
        request.getData().setLanguageId(1);
        ModelCertificateDownload created = api.createCertificate(request).execute().body();
        // Once a certificate exists it is reported as already created, even with 0 as the third
        // argument, and its PDF link matches the one createCertificate returned.
        ModelCertificateStatus status = api.checkCertificateStatus("u1", 1, 0).execute().body();
        assertEquals("certificate_already_created", status.getReason());
        assertEquals(created.getCertpdflink(), status.getData().get(0).getCertPDFLink());
        // Each link serves a file whose first four bytes are the expected header.
        assertArrayEquals("\u0089PNG".getBytes("ISO-8859-1"), head(status.getData().get(0).getCertImgLink()));
        assertArrayEquals("%PDF".getBytes("ISO-8859-1"), head(created.getCertpdflink()));
    }

    /**
     * Reads only the first four bytes; a short first read fails the assertion rather than being
     * retried.
     */
    private static byte[] head(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            byte[] head = new byte[4];
            assertEquals(4, in.read(head));
            return head;
        }
    }
}
