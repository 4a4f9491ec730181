/*
 * Robolectric tests of the certificate flow: the name form on CertificateActivity, the
 * CertificateDownloadFragment it swaps in, and that fragment's download, share, What next and
 * permission paths. Tests that need exact replies point the api.base.url system property at a
 * MockWebServer and queue its responses in the order the app asks for them. The helpers fill in
 * the name, press continue and poll until the fragment is in place, because the swap and the
 * network calls finish after the click returns. Snackbars are read only once their text view
 * exists.
 */
package com.torlania.java;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.torlania.java.modules.certificate.CertificateActivity;
import com.torlania.java.modules.course.FullCourseCompletionActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.ui.handlers.CertificateDownloadFragment;
import css.programminig.coding.learn.web.website.style.html.development.R;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import v2.AppPreferences;

public class CertificateScreenTest extends AppTestBase {
    /**
     * The FileProvider is registered first so the screen can build content URIs for saved
     * certificate files. isFromShowCertificate decides where What next leads, as the last tests
     * check.
     */
    private static CertificateActivity open(int languageId, boolean fromShowCertificate) {
        Robolectric.setupContentProvider(FileProvider.class);
        return Robolectric.buildActivity(CertificateActivity.class, new Intent()
                .putExtra("languageId", languageId)
                .putExtra("isFromShowCertificate", fromShowCertificate)).setup().get();
    }

    /** Prints the name and returns the fragment that gets the certificate, once it has it. */
    private static CertificateDownloadFragment printName(CertificateActivity activity, String name) {
        ((EditText) activity.findViewById(R.id.etName)).setText(name);
        // Continue saves the typed name and puts the download fragment in R.id.container. The wait
        // returns only once that fragment is found there, so callers can read its arguments and
        // fields straight away.
        activity.findViewById(R.id.btnContinue).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CertificateDownloadFragment);
        return (CertificateDownloadFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String snackbar(Activity activity) {
        // The snackbar appears after the click returns, so its text view is polled for before
        // being read.
        waitFor(() -> activity.findViewById(R.id.snackbar_text) != null);
        return ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void opensForTheLanguageAndAsksTheNameToPrint() {
        signIn("Ada");
        store(language(1, "HTML", 100), language(2, "CSS", 100));
        CertificateActivity activity = open(1, false);
        // The language comes from the languageId extra: id 1 is HTML of the two stored.
        assertEquals("HTML", activity.modelLanguage.getName());
        // 0 is View.VISIBLE, so the loading layout is still shown after setup.
        assertEquals(0, activity.findViewById(R.id.progressLayout).getVisibility());
        // Before anything is typed, the name field holds the signed-in user's name.
        assertEquals("Ada", ((EditText) activity.findViewById(R.id.etName)).getText().toString());
        Bundle args = printName(activity, "Ada L.").getArguments();
        // Printing stores the typed name as the certificate name and passes it, with the language
        // id and title, as fragment arguments.
        assertEquals("Ada L.", AppPreferences.getCertificateName());
        assertEquals(1, args.getInt("currId"));
        assertEquals("HTML", args.getString("currTitle"));
        assertEquals("Ada L.", args.getString("user.data"));
        // On the next screen the saved certificate name, not the sign-in name, fills the form,
        // even for another language.
        assertEquals("Ada L.", ((EditText) open(2, false).findViewById(R.id.etName)).getText().toString());
    }

    @Test
    public void getsTheCertificateForTheUsersNameWhenTheNameIsBlankAndRetriesOffline() throws Exception {
        // Three replies are queued in call order: the JSON with image and PDF links, the image
        // bytes read from a drawable in the source tree, and the links again for the retry below.
        MockWebServer mock = new MockWebServer();
        String links = "{\"certimagelink\":\"" + mock.url("/c.png") + "\",\"certpdflink\":\"" + mock.url("/c.pdf") + "\"}";
        mock.enqueue(new MockResponse().setBody(links));
        mock.enqueue(new MockResponse().setBody(new Buffer().write(
                Files.readAllBytes(Paths.get("src/main/res/drawable/ic_certificate_mockup.png")))));
        mock.enqueue(new MockResponse().setBody(links));
        // Points the app's API calls at the mock server for this test.
        System.setProperty("api.base.url", mock.url("/").toString());
        signIn("Ada");
        store(language(1, "HTML", 100));
        CertificateActivity activity = open(1, false);
        // A name of one space makes the request use the signed-in name, Ada. The body also carries
        // a date in the form two digits, two digits, four digits, which the regex checks without
        // fixing the day.
        CertificateDownloadFragment fragment = printName(activity, " ");
        // Waiting for the bitmap means the links request has been answered, so its body and the
        // PDF link can be checked.
        waitFor(() -> fragment.certificateBitmap != null);
        assertTrue(mock.takeRequest().getBody().readUtf8().matches(".*\"name\":\"Ada\".*\"date\":\"\\d\\d/\\d\\d/\\d{4}\".*"));
        assertEquals(mock.url("/c.pdf").toString(), fragment.pdfUrl);

        // With no active network the next print must not reach the server: the count stays at 2
        // (links plus image) and an alert says there is no internet.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CertificateDownloadFragment offline = printName(open(1, false), "Ada");
        assertEquals(activity.getString(R.string.err_no_internet), alertMessage());
        assertEquals(2, mock.getRequestCount());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The alert's positive button retries, and the retry is answered by the third queued
        // reply.
        waitFor(() -> mock.getRequestCount() == 3);
    }

    @Test
    public void leavingWhileTheCertificateIsRequestedDropsTheRequest() throws Exception {
        MockWebServer mock = new MockWebServer();
        // NO_RESPONSE keeps the socket open, so the certificate request is still pending while the
        // screen is torn down.
        mock.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        System.setProperty("api.base.url", mock.url("/").toString());
        signIn("Ada");
        store(language(1, "HTML", 100));
        ActivityController<CertificateActivity> screen = Robolectric.buildActivity(CertificateActivity.class,
                new Intent().putExtra("languageId", 1)).setup();
        printName(screen.get(), "Ada");
        // Blocks until the request reaches the server, so the teardown below happens mid-request.
        mock.takeRequest();
        screen.pause().stop().destroy();
        mock.shutdown(); // the request fails once the screen is gone
        // The sleep lets the failed call report back, and idling the main looper runs whatever it
        // posted; the test passes as long as none of that throws against the destroyed screen.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void downloadsThePdfOrSaysItCant() {
        signIn("Ada");
        store(language(1, "HTML", 100));
        CertificateDownloadFragment fragment = printName(open(1, false), "Ada");
        // The download tap needs pdfUrl, so the test waits until the links have been fetched.
        waitFor(() -> fragment.pdfUrl != null);
        fragment.binding.getRoot().findViewById(R.id.tvDownload).performClick();
        NotificationManager notifications = (NotificationManager) fragment.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // A finished download shows exactly one notification, on the Download channel, and leaves
        // a non-empty file at the fragment's certificate path.
        waitFor(() -> shadowOf(notifications).size() == 1);
        assertTrue(new File(fragment.getCertificateFile(false)).length() > 0);
        assertEquals("Download", shadowOf(notifications).getAllNotifications().get(0).getChannelId());

        // Without a PDF link the same tap shows the cannot-download snackbar instead.
        fragment.pdfUrl = null;
        fragment.binding.getRoot().findViewById(R.id.tvDownload).performClick();
        assertEquals(fragment.getString(R.string.msg_cant_download_certificate), snackbar(fragment.activity));
    }

    @Test
    public void sharesToTheInstalledAppOrItsWebPageAndTracksEachShare() {
        signIn("Ada");
        store(language(1, "HTML", 100));
        CertificateActivity activity = open(1, false);
        CertificateDownloadFragment fragment = printName(activity, "Ada");
        waitFor(() -> fragment.certificateBitmap != null);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "org.gallery";
        gallery.activityInfo.name = "org.gallery.Send";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), gallery);

        // No installed app handles this button, so it opens the web feed URL.
        activity.findViewById(R.id.btnShareOnLinkedIn).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://www.linkedin.com/feed", web.getDataString());
        activity.findViewById(R.id.ivShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The plain share button opens a chooser; the wrapped Intent's text is a row of hashtags
        // ending in the language name.
        assertEquals("#SkillForge #Certificate #HTML", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        // Renaming the fake resolver's activity lets the Insta button find it; that button's share
        // Intent is then aimed at the fake app's package.
        gallery.activityInfo.name = "org.gallery.InstagramSend";
        activity.findViewById(R.id.ivInsta).performClick();
        assertEquals("org.gallery", shadowOf(activity).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getPackage());
        FacebookSdk.setExecutor(command -> { }); // the SDK's own calls to its servers stay off in tests
        // The SDK is set up through its content provider before the Fb tap, which must start
        // FacebookActivity.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        activity.findViewById(R.id.ivFb).performClick();
        assertEquals(FacebookActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // One EventTracker log per share tap: the four buttons pressed above.
        assertEquals(4, ShadowLog.getLogsForTag("EventTracker").size());

        // Without a bitmap, a share tap starts nothing and a snackbar explains why.
        fragment.certificateBitmap = null;
        activity.findViewById(R.id.ivTwitter).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(fragment.getString(R.string.msg_cant_share_certificate), snackbar(activity));
    }

    @Test
    public void whatNextReturnsTheLanguageAndAfterTheShowFlowOpensTheCompletionScreen() {
        signIn("Ada");
        store(language(1, "HTML", 100), language(2, "CSS", 30));
        CertificateActivity activity = open(1, false);
        // Outside the show flow, What next finishes with RESULT_OK and the language id for the
        // caller, and starts no screen.
        printName(activity, "Ada").binding.getRoot().findViewById(R.id.tvWhatNext).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("languageId", 0));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Opened with isFromShowCertificate true, What next instead starts
        // FullCourseCompletionActivity and still finishes.
        CertificateActivity shown = open(1, true);
        printName(shown, "Ada").binding.getRoot().findViewById(R.id.tvWhatNext).performClick();
        Intent next = shadowOf(shown).getNextStartedActivity();
        assertEquals(FullCourseCompletionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(shown.isFinishing());
        FullCourseCompletionActivity completion = Robolectric.buildActivity(FullCourseCompletionActivity.class, next).setup().get();
        // Row 1 of that screen is CSS, the other stored language.
        assertEquals("CSS", rowText(completion.findViewById(R.id.rvItems), 1));
    }

    @Test
    public void storagePermissionAnswersResumeTheDownloadOrSayItIsNeeded() {
        signIn("Ada");
        store(language(1, "HTML", 100));
        CertificateActivity activity = open(1, false);
        CertificateDownloadFragment fragment = printName(activity, "Ada");
        // The screen passes 504 through as the permission request code.
        activity.requestPermission(fragment, 504, false, true);
        assertEquals(504, shadowOf(activity).getLastRequestedPermission().requestCode);
        // -1 is PERMISSION_DENIED: a refusal only toasts that storage is needed.
        activity.onRequestPermissionsResult(504, new String[]{"storage"}, new int[]{-1});
        assertEquals(activity.getString(R.string.storage_permission_needed), ShadowToast.getTextOfLatestToast());
        // 0 is PERMISSION_GRANTED: the grant resumes the fragment's download. With pdfUrl cleared,
        // the resumed download shows the cannot-download snackbar, which proves the resume took
        // place.
        fragment.pdfUrl = null;
        activity.onRequestPermissionsResult(504, new String[]{"storage"}, new int[]{0});
        assertEquals(fragment.getString(R.string.msg_cant_download_certificate), snackbar(activity));
    }
}
