/*
 * Robolectric tests of ProfileActivity: its language and certificate lists, the avatar sheet, and
 * what a certificate row's download and share buttons do for each reply the certificate API can
 * give. Tests seed the store and sign a user in before building the screen. Where a certificate
 * must already exist, createCertificateOnServer makes one through the app's own API repository
 * first. Where an exact reply is needed, api.base.url points the app at a MockWebServer with the
 * replies queued in call order. Results that arrive later are awaited by polling for a started
 * Intent, a notification or a fragment.
 */
package com.torlania.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torlania.java.models.ModelProgress;
import com.torlania.java.models.certificate.ModelCertificateRequest;
import com.torlania.java.models.course.ModelQuiz;
import com.torlania.java.modules.certificate.CertificateActivity;
import com.torlania.java.modules.settings.profile.ProfileActivity;
import com.torlania.java.modules.signup.SignUpActivity;

import java.io.File;

import ad.UserUtils;
import app.ui.handlers.CertificateFragment;
import css.programminig.coding.learn.web.website.style.html.development.R;
import io.realm.Realm;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import v2.AppPreferences;

public class ProfileActivityTest extends AppTestBase {
    /**
     * Built with no extras and run through create, start and resume.
     */
    private static ProfileActivity open() {
        return Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    /**
     * Clicks a button inside the first certificate row; these tests store a single language at
     * 100, so there is only one row.
     */
    private static void tapCertificate(ProfileActivity activity, int button) {
        row(activity.binding.rvCertificates, 0).findViewById(button).performClick();
    }

    /**
     * Creates the certificate for the signed-in user and language 1 through the repository the app
     * uses, with no name set.
     */
    private static void createCertificateOnServer() throws Exception {
        ModelCertificateRequest request = new ModelCertificateRequest();
        request.getData().setUserId(UserUtils.getUserId());
        request.getData().setLanguageId(1);
        PhApplication.instance.getApiRepository().createCertificate(request).execute();
    }

    @Test
    public void opensWithLanguagesByProgressCertificatesAndSavedAvatar() {
        signIn("Ada");
        // Languages are listed by progress, highest first, and CSS and JS, tied at 40, keep their
        // stored order. Only HTML, at 100, earns a certificate, so the counts read 1 achieved out
        // of 4.
        store(language(2, "CSS", 40), language(7, "HTML", 100), language(5, "JS", 40), language(9, "Go", 0));
        // Each avatar position maps to the drawable numbered one higher: position 1 shows
        // ic_profile_2, and position 2 later shows ic_profile_3.
        AppPreferences.setAvatarPosition(1);
        ProfileActivity activity = open();
        RecyclerView languages = activity.binding.rvLanguages;
        assertEquals("HTML: 100%", rowText(languages, 0));
        assertEquals("CSS: 40%", rowText(languages, 1));
        assertEquals("JS: 40%", rowText(languages, 2));
        assertEquals("Go: 0%", rowText(languages, 3));
        assertEquals("HTML", rowText(activity.binding.rvCertificates, 0));
        assertEquals(1, activity.binding.rvCertificates.getAdapter().getItemCount());
        assertEquals("1 certificates achieved", activity.binding.tvAchievedCertifications.getText().toString());
        assertEquals("4 courses in all", activity.binding.tvTotalCertifications.getText().toString());
        assertEquals("Ada", activity.binding.tvUserName.getText().toString());
        assertEquals(R.drawable.ic_profile_2, shadowOf(activity.binding.imgProfile.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void closesWithoutASignedInUserAndOnBack() {
        // With nobody signed in, the screen finishes as soon as it opens.
        assertTrue(open().isFinishing());
        signIn("Ada");
        ProfileActivity activity = open();
        assertFalse(activity.isFinishing());
        activity.binding.imgBack.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changesTheAvatarThroughTheSheet() {
        signIn("Ada");
        AppPreferences.setAvatarPosition(0);
        ProfileActivity activity = open();
        activity.binding.btnChangeAvatar.performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // An overlay covers the screen while the sheet is open and is gone once the sheet closes.
        assertEquals(View.VISIBLE, activity.binding.avatarOverlay.getVisibility());
        RecyclerView avatars = sheet.findViewById(R.id.rvAvatar);
        assertTrue(row(avatars, 0).isSelected());
        // Selection moves to the tapped avatar and is saved at once, before Save is pressed. The
        // wait is needed because the rows redraw after the click.
        row(avatars, 2).performClick();
        waitFor(() -> avatars.getChildAt(2).isSelected() && !avatars.getChildAt(0).isSelected());
        assertEquals(2, AppPreferences.getAvatarPosition());
        sheet.findViewById(R.id.btn_save_changes).performClick();
        assertFalse(sheet.isShowing());
        assertEquals(View.GONE, activity.binding.avatarOverlay.getVisibility());
        assertEquals(R.drawable.ic_profile_3, shadowOf(activity.binding.imgProfile.getDrawable()).getCreatedFromResId());

        activity.binding.btnChangeAvatar.performClick();
        BottomSheetDialog second = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        // Closing with the cross keeps the avatar saved earlier.
        second.findViewById(R.id.img_cross).performClick();
        assertFalse(second.isShowing());
        assertEquals(R.drawable.ic_profile_3, shadowOf(activity.binding.imgProfile.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void downloadBeforeTheCertificateExistsSyncsAndOpensTheCertificateScreenOnce() {
        signIn("Ada");
        ModelQuiz quiz = new ModelQuiz();
        quiz.setLanguageId(1);
        // Status 0 leaves the quiz unpassed; the loop below sets 1 on its last pass.
        quiz.setQuizStatus(0);
        store(language(1, "HTML", 100), quiz);
        ProfileActivity activity = open();
        tapCertificate(activity, R.id.btnDownload); // no stored courses: the sync goes out empty
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Even with the empty sync, the first tap starts a screen for language 1.
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("languageId", 0));
        store(DataLayerTest.course(1, "c1", 1, DataLayerTest.subtopic("s1", 1), DataLayerTest.subtopic("s2", 2)));
        // course_not_completed, then quiz_not_completed, then (quiz passed) certificate_not_created
        for (int quizStatus = 0; quizStatus < 3; quizStatus++) {
            // Passes 0 and 1 store status 0 and pass 2 stores 1, each time rewriting the same
            // quiz.
            quiz.setQuizStatus(quizStatus == 2 ? 1 : 0);
            store(quiz);
            tapCertificate(activity, R.id.btnDownload);
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(CertificateActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(1, intent.getIntExtra("languageId", 0));
            assertTrue(intent.getBooleanExtra("isFromShowCertificate", false));
            // After each tap the adapter's selected position is back at -1.
            assertEquals(-1, activity.certificateAdapter.selectedPosition);
        }
        // No tap queued a second screen, so each tap started exactly one.
        assertNull(shadowOf(activity).getNextStartedActivity());
        try (Realm realm = Realm.getInstance(null)) {
            // The sync recorded progress at s2, the last subtopic of c1 by sequence.
            assertEquals("s2", realm.where(ModelProgress.class).findFirst().getSubtopicUri());
        }
    }

    @Test
    public void downloadOfACreatedCertificateSavesThePdfAndNotifies() throws Exception {
        signIn("Ada");
        store(language(1, "HTML", 100));
        createCertificateOnServer();
        ProfileActivity activity = open();
        tapCertificate(activity, R.id.btnDownload);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).size() == 1);
        // false asks for the PDF path; the file name joins the user name and the language name,
        // Ada and HTML.
        File pdf = new File(activity.getCertificateFilePath(false));
        assertTrue(pdf.getName().equals("Ada_HTML.pdf") && pdf.length() > 0);
        assertEquals("Download", shadowOf(notifications).getAllNotifications().get(0).getChannelId());
        // Tapping the notification opens the saved file, through the screen's file URI, as a PDF.
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(activity.getFileUri(pdf), open.getData());
        assertEquals("application/pdf", open.getType());
    }

    @Test
    public void shareOfACreatedCertificateOffersTheJpegOrSaysItCant() throws Exception {
        signIn("Ada");
        store(language(1, "HTML", 100));
        createCertificateOnServer();
        ProfileActivity activity = open();
        tapCertificate(activity, R.id.btnShare);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The share goes through a chooser wrapping an Intent with hashtag text and the saved
        // JPEG's URI as its stream.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("#LearnCoding #Certificate #HTML", share.getStringExtra(Intent.EXTRA_TEXT));
        File jpeg = new File(activity.getCertificateFilePath(true));
        assertEquals(activity.getFileUri(jpeg), share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(jpeg.length() > 0);

        // With no bitmap, calling shareCertificate directly shows the cannot-share snackbar.
        activity.certificateBitmap = null;
        activity.shareCertificate();
        waitFor(() -> activity.findViewById(R.id.snackbar_text) != null);
        assertEquals(activity.getString(R.string.msg_cant_share_certificate),
                ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void downloadOfAnExistingCertificateFetchesItsPdfWithoutCreatingAnother() throws Exception {
        MockWebServer mock = new MockWebServer();
        // Two replies: a status that already lists the image and PDF links, then the PDF body.
        mock.enqueue(new MockResponse().setBody("{\"reason\":\"certificate_already_created\",\"data\":[{\"certImgLink\":\""
                + mock.url("/c.png") + "\",\"certPDFLink\":\"" + mock.url("/c.pdf") + "\"}]}"));
        mock.enqueue(new MockResponse().setBody("%PDF"));
        System.setProperty("api.base.url", mock.url("/").toString());
        signIn("Ada");
        store(language(1, "HTML", 100));
        tapCertificate(open(), R.id.btnDownload);
        // Exactly two requests arrive, the status check and then the PDF fetch, with no create
        // call between them.
        waitFor(() -> mock.getRequestCount() == 2);
        mock.takeRequest();
        assertEquals("/c.pdf", mock.takeRequest().getPath());
    }

    @Test
    public void signedOutTapOpensSignUpAndClosesTheScreen() {
        signIn("Ada");
        store(language(1, "HTML", 100));
        ProfileActivity activity = open();
        // The cleared preferences leave no signed-in user, so the tap sends the user to
        // SignUpActivity tagged with source Certificate and closes the profile.
        AppPreferences.getPreferences().edit().clear().commit();
        tapCertificate(activity, R.id.btnDownload);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Certificate", intent.getStringExtra("source"));
        assertFalse(intent.getBooleanExtra("skip.status", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyReplyOrServerDownShowsTheErrorAndAnOtherReasonTheNameForm() throws Exception {
        MockWebServer mock = new MockWebServer();
        // Replies in order: a 404 for the first tap, then an unrecognised reason for the second.
        mock.enqueue(new MockResponse().setResponseCode(404));
        mock.enqueue(new MockResponse().setBody("{\"reason\":\"user_unknown\"}"));
        System.setProperty("api.base.url", mock.url("/").toString());
        signIn("Ada");
        store(language(1, "HTML", 100));
        ProfileActivity activity = open();
        tapCertificate(activity, R.id.btnDownload);
        // An error reply shows the generic error alert.
        assertEquals(activity.getString(R.string.msg_error), alertMessage());

        // A reason outside the handled ones opens the name form, CertificateFragment, in
        // R.id.container_certificate.
        tapCertificate(activity, R.id.btnDownload);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container_certificate)
                instanceof CertificateFragment);

        mock.shutdown();
        // The reset clears the earlier alert, so the check below can only pass on a dialog raised
        // by the failed connection.
        ShadowDialog.reset();
        tapCertificate(activity, R.id.btnDownload);
        assertEquals(activity.getString(R.string.msg_error), alertMessage());
    }
}
