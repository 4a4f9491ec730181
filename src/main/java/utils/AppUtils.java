/*
 * Small helpers: one checks that a context can still show UI, one checks the network, and one
 * shows a one-button alert only when the activity is still usable.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

public final class AppUtils {
    /** False for a missing context or an activity that is finishing or gone. */
    public static boolean isContextValid(Context context) {
        // A null context never reaches here, since instanceof is false for null.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // Any other context counts as valid just by being non-null.
        return context != null;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both give false.
        NetworkInfo networkInfo = manager != null ? manager.getActiveNetworkInfo() : null;
        return networkInfo != null && networkInfo.isConnected();
    }

    /** Shows the message with an OK button that runs listener (when given). */
    public static void showAlert(Activity activity, String message, boolean cancelable,
                                 DialogInterface.OnClickListener listener) {
        // A finishing or destroyed activity gets no dialog, and the call then does nothing.
        if (isContextValid(activity)) {
            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setCancelable(cancelable)
                    .setPositiveButton(android.R.string.ok, listener)
                    .show();
        }
    }
}
