/*
 * Reads and writes the app's settings in one private SharedPreferences file taken from the
 * application instance. The settings are the avatar position, profile image, certificate name,
 * sync time and pro flag.
 */
package v2;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlania.java.PhApplication;

public final class AppPreferences {
    public static SharedPreferences getPreferences() {
        // The file is fetched on each call; Android returns the same instance for the same name.
        return PhApplication.instance.getSharedPreferences("app.preferences", Context.MODE_PRIVATE);
    }

    /** The chosen avatar (0-2), or -1 when none was chosen. */
    public static int getAvatarPosition() {
        return getPreferences().getInt("avatar.position", -1);
    }

    public static void setAvatarPosition(int position) {
        // apply writes to disk in the background, but reads made after it already see the new
        // value.
        getPreferences().edit().putInt("avatar.position", position).apply();
    }

    public static String getProfileImage() {
        return getPreferences().getString("profile.image", null);
    }

    public static String getCertificateName() {
        return getPreferences().getString("certificate.name", null);
    }

    public static void setCertificateName(String name) {
        getPreferences().edit().putString("certificate.name", name).apply();
    }

    public static void setSyncTime(String syncTime) {
        getPreferences().edit().putString("sync.time", syncTime).apply();
    }

    public static boolean isPro() {
        return getPreferences().getBoolean("is.pro", false);
    }
}
