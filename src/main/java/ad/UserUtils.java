package ad;

import com.torlania.java.models.signup.LoginData;

import user.UserManager;

public final class UserUtils {
    /** The signed-in user's id, or null when nobody is signed in. */
    public static String getUserId() {
        LoginData loginData = UserManager.getInstance().getLoginData();
        return loginData != null ? loginData.getUserid() : null;
    }
}
