/*
 * Shows a course certificate image and lets the user download its PDF or share the image to
 * several apps. The arguments pick the start: a language id leads to a certificate request to the
 * API, while an image link loads that image directly. The loaded Bitmap is kept in
 * certificateBitmap and the PDF link in pdfUrl, and share and download read these fields, so until
 * loading finishes they show a snackbar instead. When storage permission is needed, request codes
 * 504 and 505 carry the pending action through onPermissionResult. onDestroy cancels a running
 * download task and any certificate call still in flight.
 */
package app.ui.handlers;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.torlania.java.PhApplication;
import com.torlania.java.models.certificate.ModelCertificateDownload;
import com.torlania.java.models.certificate.ModelCertificateRequest;
import com.torlania.java.modules.certificate.CertificateActivity;
import com.torlania.java.modules.course.FullCourseCompletionActivity;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import css.programminig.coding.learn.web.website.style.html.development.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import base.BaseActivity;
import base.BaseFragment;
import common.GlideApp;
import common.PermissionUtils;
import databinding.FragmentCertificateDownloadBinding;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import user.UserManager;
import utils.AppUtils;
import utils.FileUtils;

/**
 * Registered as the permission callback, so requestPermission results come back to
 * onPermissionResult here.
 */
public class CertificateDownloadFragment extends BaseFragment implements BaseActivity.PermissionCallback {
    /**
     * languageId stays 0 when the arguments carry no "currId".
     */
    public static final int DEFAULT_VALUE = 0;
    public FragmentCertificateDownloadBinding binding;
    public int languageId = DEFAULT_VALUE;
    public String languageTitle = "";
    /**
     * Comes from the arguments or from the API reply; download refuses to start while it is empty.
     */
    public String pdfUrl = null;
    public String imageUrl = null;
    public String userName = "";
    /**
     * Decides whether the "what next" button also opens FullCourseCompletionActivity before
     * closing.
     */
    public boolean fromShowCertificate;
    /**
     * Kept so onDestroy can cancel the download while it is pending or running.
     */
    public AsyncTask<Void, Void, String> downloadTask;
    public NotificationManager notificationManager;
    /**
     * Remembers which share button was tapped, so a share delayed by a permission request can
     * resume with it.
     */
    public int selectedShareId;
    /**
     * Set only when Glide delivers the image; while it is null, sharing shows the "can't share"
     * snackbar.
     */
    public Bitmap certificateBitmap;
    public Call<ModelCertificateDownload> certificateCall;

    /**
     * These three keys are the ones initView reads first; the "pdfUrl" set of arguments is not
     * built here.
     */
    public static CertificateDownloadFragment newInstance(int languageId, String languageName, String userName) {
        CertificateDownloadFragment fragment = new CertificateDownloadFragment();

        Bundle args = new Bundle();
        args.putInt("currId", languageId);
        args.putString("currTitle", languageName);
        args.putString("user.data", userName);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Writes the cached Bitmap as a JPEG at quality 100 to the path from getCertificateFile(true),
     * wraps that file in a FileProvider content Uri and routes it by the tapped view id. A write
     * failure reaches the outer catch and its snackbar; a failure while sharing only goes to
     * Crashlytics, with no message to the user.
     */
    public final void shareCertificate(int id) {
        String filePath = getCertificateFile(true);
        try {
            if (certificateBitmap == null || filePath == null) {
                String message = getString(R.string.msg_cant_share_certificate);
                if (activity != null) {
                    Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message,
                            Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    ((TextView) snackbarView.findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
                    snackbarView.setBackgroundColor(activity.getResources().getColor(R.color.colorGrayBlue));
                    snackbar.show();
                }
                return;
            }

            // The same file is overwritten on every share, and try-with-resources closes the
            // stream before the Uri is built.
            try (FileOutputStream outputStream = new FileOutputStream(filePath)) {
                certificateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
            }

            try {
                // The authority must match the one the FileProvider is declared with, or
                // getUriForFile throws and the inner catch swallows it.
                Uri uri = FileProvider.getUriForFile(
                        activity,
                        "css.programminig.coding.learn.web.website.style.html.development" +
                                ".fileprovider",
                        new File(filePath));

                // An id that matches no branch does nothing after the file has been written.
                if (id == R.id.btnShareOnLinkedIn) {
                    trackShare("linkedin");
                    shareViaApp("linkedin", uri,
                            "https://www.linkedin.com/feed");
                } else
                if (id == R.id.ivFb) {
                    trackShare("Facebook");
                    shareToFacebook(uri);
                } else if (id == R.id.ivTwitter) {
                    trackShare("twitter");
                    // The encoded text is used only if the app is missing; "#SkillForge
                    // #Certificate #Java" becomes "%23SkillForge+%23Certificate+%23Java".
                    shareViaApp("twitter", uri,
                            "https://twitter.com/intent/tweet?text=" + URLEncoder.encode(getShareText(), "UTF-8"));
                } else if (id == R.id.ivInsta) {
                    trackShare("instagram");
                    shareViaApp("instagram", uri,
                            "https://www.instagram.com/create/style?text=" + URLEncoder.encode(getShareText(), "UTF-8"));
                } else if (id == R.id.ivShare) {
                    trackShare("shareIntent");
                    shareGeneric(uri);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } catch (Exception e) {
            String message = getString(R.string.msg_cant_share_certificate);
            if (activity != null) {
                Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message,
                        Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                ((TextView) snackbarView.findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
                snackbarView.setBackgroundColor(activity.getResources().getColor(R.color.colorGrayBlue));
                snackbar.show();
            }
        }
    }

    /**
     * Sends one analytics event per share, tagged with the course title and the chosen channel.
     */
    public final void trackShare(String source) {
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("Language", languageTitle);
        eventParams.put("ShareVia", source);
        PhApplication.instance.eventTracker.trackEvent("cssFlavorCertificateShare", eventParams);
    }

    // 504: download request, 505: share request
    @Override
    public void onPermissionResult(int requestCode, boolean permissionGranted) {
        // A denial gives the same toast whichever action was waiting.
        if (permissionGranted) {
            if (requestCode == 504) {
                download();
            } else if (requestCode == 505) {
                shareCertificate(selectedShareId);
            }
        } else {
            String message = getString(R.string.storage_permission_needed);
            if (activity != null) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The permission is asked for only on devices where PermissionUtils says storage access is
        // required; elsewhere download runs at once.
        if (v.getId() == R.id.tvDownload) {
            if (PermissionUtils.isStoragePermissionRequired()) {
                if (PermissionUtils.hasStoragePermission()) {
                    download();
                } else {
                    activity.requestPermission(this, 504, false, true);
                }
            } else {
                download();
            }
        } else if (v.getId() == R.id.btnShareOnLinkedIn || v.getId() == R.id.ivFb ||
                v.getId() == R.id.ivTwitter || v.getId() == R.id.ivInsta || v.getId() == R.id.ivShare) {
            // Stored before any permission request so onPermissionResult can replay the same
            // share.
            selectedShareId = v.getId();
            if (PermissionUtils.isStoragePermissionRequired()) {
                if (PermissionUtils.hasStoragePermission()) {
                    shareCertificate(selectedShareId);
                } else {
                    activity.requestPermission(this, 505, false, true);
                }
            } else {
                shareCertificate(selectedShareId);
            }
        } else if (v.getId() == R.id.tvWhatNext) {
            // Both branches return RESULT_OK with the language id and finish; this branch also
            // starts the completion screen before finishing.
            if (fromShowCertificate) {
                CertificateActivity ctx = (CertificateActivity) requireActivity();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("languageId", ctx.modelLanguage.getLanguageId());
                ctx.setResult(Activity.RESULT_OK, returnIntent);
                ctx.startActivity(FullCourseCompletionActivity.getStartIntent(ctx,
                        ctx.modelLanguage.getName(),
                        ctx.modelLanguage.getLanguageId()));
                ctx.finish();
            } else {
                CertificateActivity ctx = (CertificateActivity) requireActivity();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("languageId", ctx.modelLanguage.getLanguageId());
                ctx.setResult(Activity.RESULT_OK, returnIntent);
                ctx.finish();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "Download" channel is created on API 26 and later; creating a channel again with the
        // same id does not add a second one.
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("Download",
                    "Download",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("All Downloading Tasks");

            if (notificationManager != null)
                notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public void initData() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Data binding inflates the layout; the binding is kept because the network and Glide
        // callbacks update its views later.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_certificate_download,
                container, false);
        return binding.getRoot();
    }

    @Override
    public void initView() {
        // Runs after the view exists, since it writes to binding.
        binding.setClickListener(this);

        Bundle bundle = getArguments();
        // When both key sets are present, "currId" wins and the pdfUrl arguments are ignored.
        if (bundle != null) {
            if (bundle.containsKey("currId")) {
                languageId = bundle.getInt("currId");
                languageTitle = bundle.getString("currTitle");
                userName = bundle.getString("user.data");
            } else if (bundle.containsKey("pdfUrl")) {
                pdfUrl = bundle.getString("pdfUrl");
                imageUrl = bundle.getString("imgUrl");
                languageTitle = bundle.getString("currTitle");
                fromShowCertificate = bundle.getBoolean("isFromShowCertificate", false);
            }
        }

        // An empty imageUrl, as with every newInstance fragment, means the certificate must be
        // fetched first. Offline, the alert's button retries the request.
        if (TextUtils.isEmpty(imageUrl)) {
            if (AppUtils.isNetworkConnected(activity)) {
                requestCertificate();
            } else {
                AppUtils.showAlert(activity, getString(R.string.err_no_internet),
                        true, (dialog, which) -> requestCertificate());
            }
        } else {
            loadCertificateImage(imageUrl);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only a task still running or pending is cancelled; a finished task is left alone.
        if (downloadTask != null && (AsyncTask.Status.RUNNING == downloadTask.getStatus() ||
                AsyncTask.Status.PENDING == downloadTask.getStatus())) {
            downloadTask.cancel(true);
        }
        // A certificate request still in flight is dropped: its reply has no screen to go to.
        if (certificateCall != null) {
            certificateCall.cancel();
        }
    }

    /**
     * Builds the request from the logged-in user id, the passed userName (or the login name when
     * it is empty), languageId and today's date as "MM/dd/yyyy" in English digits.
     */
    public final void requestCertificate() {
        ModelCertificateRequest certificateRequest = new ModelCertificateRequest();
        certificateRequest.getData().setUserId(UserManager.getInstance().getLoginData().getUserid());
        certificateRequest.getData().setName(TextUtils.isEmpty(userName)
                ? UserManager.getInstance().getLoginData().getName() : userName);
        certificateRequest.getData().setLanguageId(languageId);

        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "MM/dd/yyyy",
                Locale.ENGLISH);

        certificateRequest.getData().setDate(dateFormat.format(Calendar.getInstance().getTime()));

        // Actions stay hidden while the call is in flight. Both onResponse and onFailure restore
        // them, unless the call was cancelled because the screen went away.
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.layoutActions.setVisibility(View.GONE);

        // Kept in a field so onDestroy can cancel it.
        certificateCall = PhApplication.instance.getApiRepository().createCertificate(certificateRequest);
        certificateCall.enqueue(new Callback<ModelCertificateDownload>() {
            @Override
            public void onResponse(@NonNull Call<ModelCertificateDownload> call,
                                   @NonNull Response<ModelCertificateDownload> response) {

                // The reply is not checked for success; Retrofit gives a null body on an error
                // status, and then only the progress bar and actions are reset.
                binding.progressBar.setVisibility(View.GONE);
                binding.layoutActions.setVisibility(View.VISIBLE);

                ModelCertificateDownload body = response.body();
                if (body != null) {
                    try {
                        loadCertificateImage(body.getCertimagelink());
                        // pdfUrl is set only if starting the image load did not throw.
                        pdfUrl = body.getCertpdflink();
                    } catch (Exception e) {
                        AppUtils.showAlert(activity, getString(R.string.msg_error),
                                false, null);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ModelCertificateDownload> call,
                                  @NonNull Throwable t) {
                // A cancelled call returns before touching binding, since the view may already be
                // gone.
                if (call.isCanceled()) {
                    return;
                }

                binding.progressBar.setVisibility(View.GONE);
                binding.layoutActions.setVisibility(View.VISIBLE);

                t.printStackTrace();
                AppUtils.showAlert(activity, getString(R.string.msg_error),
                        false, null);
            }
        });
    }

    @Nullable
    public final String getCertificateFile(boolean isImageFormat) {
        try {
            File dir = new File(activity.getExternalFilesDir(null) + File.separator +
                    getString(R.string.app_name).replace(" ", ""));

            if (!dir.exists()) {
                dir.mkdirs();
            }

            String extension = isImageFormat ? ".jpg" : ".pdf";
            File file = new File(dir.getAbsolutePath() + File.separator +
                    UserManager.getInstance().getLoginData().getName() + "_" + languageTitle + extension);

            return file.getAbsoluteFile().getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The task receives this fragment and is kept in downloadTask for cancellation; with no PDF
     * link a snackbar is shown instead.
     */
    public final void download() {
        if (!TextUtils.isEmpty(pdfUrl)) {
            downloadTask = new CertificateDownloadTask(this).execute();
        } else {
            String message = getString(R.string.msg_cant_download_certificate);
            if (activity != null) {
                Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message,
                        Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                ((TextView) snackbarView.findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
                snackbarView.setBackgroundColor(activity.getResources().getColor(R.color.colorGrayBlue));
                snackbar.show();
            }
        }
    }

    /**
     * Decodes the written file back into a Bitmap for the Facebook share dialog, tagged
     * "#SkillForge"; any failure falls back to the generic share chooser.
     */
    public final void shareToFacebook(Uri uri) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.getFileFromUri(this.activity, uri).getAbsolutePath());
            SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();

            ShareHashtag shareHashtag = new ShareHashtag.Builder()
                    .setHashtag("#SkillForge")
                    .build();

            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .setShareHashtag(shareHashtag)
                    .build();
            ShareDialog.show(activity, content);
        } catch (Exception e) {
            e.printStackTrace();
            shareGeneric(uri);
        }
    }

    /**
     * Lets the user choose any app that accepts an image, sending the share text with the file
     * Uri.
     */
    public final void shareGeneric(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, getShareText());
        startActivity(Intent.createChooser(intent, "Share Certificate"));
    }

    /**
     * Title "Java" gives "#SkillForge #Certificate #Java"; an empty title leaves "#SkillForge
     * #Certificate " with its trailing space.
     */
    public final String getShareText() {
        StringBuilder shareText = new StringBuilder("#SkillForge #Certificate ");
        if (!TextUtils.isEmpty(languageTitle))
            shareText.append("#").append(languageTitle);
        return shareText.toString();
    }

    /**
     * Grants read and write access on the Uri to every package whose activity resolves the intent
     * as a default handler.
     */
    public final void grantUriPermissions(Intent intent, Uri uri) {
        List<ResolveInfo> resolvedInfoActivities =
                activity.getPackageManager().
                        queryIntentActivities(intent,
                                PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo info : resolvedInfoActivities) {
            String packageName = info.activityInfo.packageName;
            activity.grantUriPermission(packageName, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /**
     * Lists every activity that accepts an image send and picks the first whose package or class
     * name contains appName, compared in lower case, then gives that package read access to the
     * Uri. When no app handles image sends at all, nothing is started.
     */
    public final void shareViaApp(String appName, Uri uri, String appUrl) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> resInfos = packageManager.queryIntentActivities(shareIntent, 0);

        boolean appAvailable = false;
        if (!resInfos.isEmpty()) {
            for (ResolveInfo resInfo : resInfos) {
                // appName is passed in lower case ("linkedin", "twitter", "instagram"), so only
                // the resolved names are lowered.
                if (resInfo.activityInfo.packageName.toLowerCase().contains(appName)
                        || resInfo.activityInfo.name.toLowerCase().contains(appName)) {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getShareText());
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setPackage(resInfo.activityInfo.packageName);
                    activity.grantUriPermission(resInfo.activityInfo.packageName, uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    appAvailable = true;
                    break;
                }
            }

            // Fall back to the web page when the app is not installed
            if (!appAvailable) {
                Intent intent = new Intent();
                intent.putExtra(Intent.EXTRA_TEXT, getShareText());
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(appUrl));
                startActivity(intent);
            } else {
                // The intent is bound to one package, yet it still goes through a chooser titled
                // "Select".
                startActivity(Intent.createChooser(shareIntent, "Select"));
            }
        }
    }

    /**
     * An empty link does nothing, leaving the progress bar as it was. Disk caching is off, so each
     * call fetches the image again.
     */
    public final void loadCertificateImage(String imageLink) {
        if (!TextUtils.isEmpty(imageLink)) {
            binding.progressBar.setVisibility(View.VISIBLE);

            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_certificate_mockup)
                    .error(R.drawable.ic_certificate_mockup);

            GlideApp.with(this.activity)
                    .asBitmap()
                    .load(imageLink)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e,
                                                    Object model,
                                                    Target<Bitmap> target,
                                                    boolean isFirstResource) {

                            binding.progressBar.setVisibility(View.GONE);

                            // Returning false lets Glide still draw the error drawable into the
                            // view.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource,
                                                       Object model,
                                                       Target<Bitmap> target,
                                                       DataSource dataSource,
                                                       boolean isFirstResource) {
                            // The only place certificateBitmap is set, which is what makes sharing
                            // possible.
                            certificateBitmap = resource;
                            binding.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(options)
                    .into(binding.ivCertificate);
        }
    }
}
