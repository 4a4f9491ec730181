package com.torlania.java;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.torlania.java.models.language.ModelLanguage;
import com.torlania.java.modules.signup.SignUpActivity;

import java.util.function.BooleanSupplier;

import certificateserver.CertificateServer;
import css.programminig.coding.learn.web.website.style.html.development.R;
import io.realm.Realm;
import io.realm.RealmObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the certificate server stand-in once, and empties the store before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static CertificateServer server;

    @Before
    public void resetState() {
        if (server == null) {
            server = CertificateServer.start(0);
        }
        System.setProperty("api.base.url", server.url());
        Realm.getInstance(null).deleteAll();
    }

    /** Signs in through the app's sign-up screen. */
    public static void signIn(String name) {
        SignUpActivity activity = Robolectric.setupActivity(SignUpActivity.class);
        ((EditText) activity.findViewById(R.id.etName)).setText(name);
        activity.findViewById(R.id.btnContinue).performClick();
    }

    public static void store(RealmObject... objects) {
        try (Realm realm = Realm.getInstance(null)) {
            for (RealmObject object : objects) {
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

    /** Runs the main looper until the condition holds (replies and downloads arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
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
