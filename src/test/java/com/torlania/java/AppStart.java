/*
 * Starts the app under Robolectric with a signed-in user and three stored languages, then opens
 * ProfileActivity with the launcher intent. It prints the user name, the certificate counts and
 * the rows of both lists. Finally it draws the window into a PNG so the screen can be seen after
 * the run.
 */
package com.torlania.java;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torlania.java.modules.settings.profile.ProfileActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here: a signed-in user with a few languages opens
 * the launcher screen, whose content is printed and saved as target/profile.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {
    @Test
    public void start() throws Exception {
        signIn("Ada Lovelace");
        store(language(1, "HTML", 100), language(2, "CSS", 60), language(3, "JavaScript", 0));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup runs create, start and resume; visible attaches the window so views get a size.
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, launch).setup().visible().get();
        // Runs pending main-thread work before the views are read.
        shadowOf(getMainLooper()).idle();
        System.out.println("User: " + activity.binding.tvUserName.getText());
        System.out.println(activity.binding.tvAchievedCertifications.getText());
        printRows(activity.binding.rvCertificates, "Certificate: ");
        System.out.println(activity.binding.tvTotalCertifications.getText());
        printRows(activity.binding.rvLanguages, "Course: ");
        View root = activity.getWindow().getDecorView();
        // Sized to the laid-out decor view; native graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working folder, which must already hold target.
        try (FileOutputStream out = new FileOutputStream("target/profile.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/profile.png");
    }

    private static void printRows(RecyclerView list, String label) {
        // Only rows already laid out are counted, so off-screen rows are not printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(label + rowText(list, i));
        }
    }
}
