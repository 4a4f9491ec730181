/*
 * Saves the signed-in user as JSON in the app's shared preferences and reads it back, through one
 * shared instance.
 */
package user;

import com.google.gson.Gson;
import com.torlania.java.models.signup.LoginData;

import v2.AppPreferences;

/** Keeps the signed-in user in the app's preferences. */
public final class UserManager {
    private static final String KEY_LOGIN_DATA = "login.data";
    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public LoginData getLoginData() {
        // With nothing stored the string is null and Gson returns null, which makes isLoggedIn
        // false.
        return new Gson().fromJson(AppPreferences.getPreferences().getString(KEY_LOGIN_DATA, null), LoginData.class);
    }

    public void setLoginData(LoginData loginData) {
        AppPreferences.getPreferences().edit().putString(KEY_LOGIN_DATA, new Gson().toJson(loginData)).apply();
    }

    public boolean isLoggedIn() {
        return getLoginData() != null;
    }
}
