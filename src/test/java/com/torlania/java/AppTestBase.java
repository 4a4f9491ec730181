/*
 * Base for the Robolectric tests. Before each test it makes sure the certificate server runs and
 * publishes its url under api.base.url. It also empties the Realm store, clears the dialog records
 * and clears FileProvider's cached roots. Static helpers sign in through the real sign-up screen,
 * store data, build languages, and read alerts and list rows. To get results that arrive later,
 * they keep running the main looper.
 */
package com.torlania.java;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.torlania.java.models.language.ModelLanguage;
import com.torlania.java.modules.signup.SignUpActivity;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import certificateserver.CertificateServer;
import css.programminig.coding.learn.web.website.style.html.development.R;
import io.realm.Realm;
import io.realm.RealmObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Starts the certificate server stand-in once, and empties the store before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Kept in a static field and started only while it is still null, so later tests reuse it.
     */
    protected static CertificateServer server;

    @Before
    public void resetState() {
        if (server == null) {
            server = CertificateServer.start(0);
        }
        System.setProperty("api.base.url", server.url());
        Realm.getInstance(null).deleteAll();
        // Clears the record of shown dialogs so alertMessage cannot pick up one from an earlier
        // test.
        ShadowDialog.reset();
        try {
            // FileProvider caches its roots for the process; each test has its own files folder
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test at once instead of leaving stale roots.
            throw new AssertionError(e);
        }
    }

    /** The message of the alert the app shows next. */
    public static String alertMessage() {
        // Waits until the latest dialog is a showing AlertDialog, and fails after 15 seconds.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Signs in through the app's sign-up screen. */
    public static void signIn(String name) {
        SignUpActivity activity = Robolectric.setupActivity(SignUpActivity.class);
        ((EditText) activity.findViewById(R.id.etName)).setText(name);
        // The click runs the screen's onClick, which saves the user and finishes the activity; an
        // empty name would save nothing.
        activity.findViewById(R.id.btnContinue).performClick();
    }

    public static void store(RealmObject... objects) {
        try (Realm realm = Realm.getInstance(null)) {
            for (RealmObject object : objects) {
                // insertOrUpdate updates an existing object with the same primary key instead of
                // adding a second one.
                realm.insertOrUpdate(object);
            }
        }
    }

    public static ModelLanguage language(int languageId, String name, int progress) {
        ModelLanguage language = new ModelLanguage();
        language.setLanguageId(languageId);
        language.setName(name);
        language.setProgress(progress);
        return language;
    }

    /** Row i of a list, once the list has laid out its rows. */
    public static View row(RecyclerView list, int i) {
        // Blocks until at least i + 1 rows exist; row 2, for example, needs three.
        waitFor(() -> list.getChildCount() > i);
        return list.getChildAt(i);
    }

    public static CharSequence rowText(RecyclerView list, int i) {
        return ((TextView) row(list, i).findViewById(R.id.tvName)).getText();
    }

    /** Runs the main looper until the condition holds (replies and downloads arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 15 seconds from the first check; a condition that is already true
        // returns without idling.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // Idling runs all queued main-thread work, so replies posted from other threads get
            // handled.
            shadowOf(getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
