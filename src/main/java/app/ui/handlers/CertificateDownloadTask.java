/*
 * Fetches a certificate PDF on a background thread, then, on the main thread, either shows a
 * failure toast or posts a notification that opens the saved file. doInBackground copies the URL's
 * stream into the owner's file path and returns that path, or null on any error, and onPostExecute
 * branches on it. The two public constructors read the URL and path from the owner when the task
 * is built, and set exactly one of profileActivity and fragment. onPostExecute uses that choice to
 * decide how the file's content URI is made and who grants read access to it.
 */
package app.ui.handlers;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.torlania.java.modules.settings.profile.ProfileActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import css.programminig.coding.learn.web.website.style.html.development.R;

/**
 * Downloads a certificate PDF to its owner's .pdf path, then posts a notification on the
 * "Download" channel that opens the file. Serves both ProfileActivity and
 * CertificateDownloadFragment; each owner grants the file's URI to the apps that can open it.
 */
public final class CertificateDownloadTask extends AsyncTask<Void, Void, String> {
    /**
     * Used for the toast, the pending intent, the notification service and the FileProvider
     * lookup.
     */
    private final Activity activity;
    private final String url;
    private final String filePath;
    /**
     * Non-null only when built from a ProfileActivity; then fragment is null.
     */
    private final ProfileActivity profileActivity;
    /**
     * Non-null only when built from the fragment; then profileActivity is null.
     */
    private final CertificateDownloadFragment fragment;

    /**
     * URL and path are read now, so later changes on the owner don't reach this task.
     */
    public CertificateDownloadTask(ProfileActivity owner) {
        this(owner, owner.certificateUrl, owner.getCertificateFilePath(false), owner, null);
    }

    /**
     * Takes activity from BaseFragment, which onAttach sets, so the fragment must be attached
     * before this runs.
     */
    public CertificateDownloadTask(CertificateDownloadFragment owner) {
        this(owner.activity, owner.pdfUrl, owner.getCertificateFile(false), null, owner);
    }

    private CertificateDownloadTask(Activity activity, String url, String filePath,
                                    ProfileActivity profileActivity, CertificateDownloadFragment fragment) {
        this.activity = activity;
        this.url = url;
        this.filePath = filePath;
        this.profileActivity = profileActivity;
        this.fragment = fragment;
    }

    /** Returns the saved file's path, or null when the download failed. */
    @Override
    protected String doInBackground(Void... voids) {
        // Try-with-resources closes both streams on success and on failure. Opening the output
        // stream creates the file or truncates an old one.
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(filePath)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at end of stream or the task is
            // cancelled. A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no
            // notification follows.
            for (int n; (n = in.read(buffer)) > 0 && !isCancelled(); ) {
                out.write(buffer, 0, n);
            }
            return filePath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (path == null) {
            Toast.makeText(activity, R.string.msg_cant_download_certificate, Toast.LENGTH_LONG).show();
            return;
        }
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Lets the app that handles the intent read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri;
        // The profile screen supplies its own URI and does its own grant. The fragment path uses
        // FileProvider with the app's authority, which must match a provider declared in the
        // manifest.
        if (profileActivity != null) {
            uri = profileActivity.getFileUri(file);
            intent.setDataAndType(uri, "application/pdf");
            profileActivity.grantUriToIntentApps(intent, uri);
        } else {
            uri = FileProvider.getUriForFile(activity,
                    "css.programminig.coding.learn.web.website.style.html.development.fileprovider", file);
            intent.setDataAndType(uri, "application/pdf");
            fragment.grantUriPermissions(intent, uri);
        }
        // A mutability flag is required when targeting Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id comes from the file name's hash, so a new download with the same name replaces
        // the earlier notification. On Android 8 and later the "Download" channel must already
        // exist, or the notification is not shown.
        manager.notify(file.getName().hashCode(), new NotificationCompat.Builder(activity, "Download")
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(file.getName())
                .setContentText(activity.getString(R.string.msg_certificate_downloaded))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }
}
