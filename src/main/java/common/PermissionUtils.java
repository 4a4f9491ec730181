/*
 * Tells callers whether to ask for write access to shared storage and whether that access is
 * already granted.
 */
package common;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.torlania.java.PhApplication;

public final class PermissionUtils {
    /** Storage is a runtime permission from Android 6 until scoped storage (Android 10). */
    public static boolean isStoragePermissionRequired() {
        // True only for API 23 through 28; earlier versions grant the permission at install time.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    public static boolean hasStoragePermission() {
        // Checks against the application instance, so it works without an activity.
        return ContextCompat.checkSelfPermission(PhApplication.instance,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
