/*
 * Shows the signed-in user's profile: every course sorted by progress, the fully completed ones as
 * certificate entries, an avatar picker, and the flow that fetches, downloads or shares a
 * certificate. initViews reads detached Realm copies into the adapter lists and fills the header.
 * A certificate click goes through checkCertificateStatus, which asks the server for a reason
 * code. It then either syncs local progress and opens CertificateActivity, or hands off to
 * handleCertificateStatus to download a PDF, load an image for sharing, or request a new
 * certificate. Storage permission results come back through onPermissionResult as codes 504
 * (download) and 505 (share). The fields certificateUrl, certificateBitmap and languageName carry
 * state between those steps.
 */
package com.torlania.java.modules.settings.profile;

import ad.UserUtils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.torlania.java.PhApplication;
import com.torlania.java.models.ModelProgress;
import com.torlania.java.models.certificate.ModelCertificateRequest;
import com.torlania.java.models.certificate.ModelCertificateStatus;
import com.torlania.java.models.course.ModelCourse;
import com.torlania.java.models.course.ModelQuiz;
import com.torlania.java.models.course.ModelSubtopic;
import com.torlania.java.models.language.ModelLanguage;
import com.torlania.java.models.progresssync.LanguageItem;
import com.torlania.java.models.progresssync.RequestSyncProgress;
import com.torlania.java.models.progresssync.SyncToServer;
import com.torlania.java.models.signup.AvatarData;
import com.torlania.java.models.signup.LoginData;
import com.torlania.java.modules.certificate.CertificateActivity;
import com.torlania.java.modules.signup.SignUpActivity;
import com.torlania.java.repository.network.ApiRepository;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;

import css.programminig.coding.learn.web.website.style.html.development.R;

import app.ui.handlers.CertificateDownloadTask;
import d4.CertificateRequestCallback;

import e4.AvatarAdapter;

import user.UserManager;

import f4.CourseQuery;
import f4.ProgressUpdater;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import databinding.ActivityProfileBinding;

import app.ui.handlers.CertificateFragment;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.target.Target;

import base.BaseActivity;

import common.PermissionUtils;

import com.bumptech.glide.load.DataSource;

import v2.AppPreferences;
import utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import zc.AvatarSheetCallback;
import zc.AvatarSheetLayout;

/**
 * Acts as listener for the course, certificate and avatar adapters and for BaseActivity, so item
 * events from those lists come back to this activity.
 */
public class ProfileActivity extends BaseActivity
        implements CertificateAdapter.Listener, CourseAdapter.Listener, BaseActivity.Listener, AvatarAdapter.Listener {

    /**
     * Static, so it is shared by every instance; onStart sets it and onStop clears it. The
     * certificate-status callback reads it so that a late network reply does not navigate or add
     * fragments once the screen is no longer visible.
     */
    public static boolean isActivityVisible;
    public ActivityProfileBinding binding;
    public CertificateAdapter certificateAdapter;
    /**
     * Holds the running download so onDestroy can cancel it; it stays null until
     * startCertificateDownload runs.
     */
    public AsyncTask<Void, Void, String> certificateTask;
    /**
     * Set only by the Glide success callback in loadCertificateImage and read by shareCertificate;
     * while it is null, sharing shows the "can't share" snackbar instead.
     */
    public Bitmap certificateBitmap;
    /**
     * Used both in the saved file name and as a share hashtag; with the empty default no language
     * hashtag is added and the file name ends in "_" before the extension.
     */
    public String languageName = "";
    /**
     * Stored before the permission check in downloadCertificate so the URL is still there when
     * onPermissionResult(504) resumes the download.
     */
    public String certificateUrl = null;
    public NotificationManager notificationManager;
    public int mode = 2;

    @Override
    public void initViews() {
        // setClickListener(this) routes the layout's click bindings to onClick below.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_profile_v2);
        binding.setClickListener(this);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; the channel id and visible name are both
        // "Download". Re-creating an existing channel on every launch has no effect on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("Download", "Download",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("All Downloading Tasks");
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        // These lists are handed to the adapters by reference and filled afterwards, so the
        // notifyDataSetChanged calls further down are what make the rows appear.
        ArrayList<ModelLanguage> languageList = new ArrayList<>();
        final ArrayList<ModelLanguage> certificateList = new ArrayList<>();

        CourseAdapter courseAdapter = new CourseAdapter(this, languageList, this);
        binding.rvLanguages.setAdapter(courseAdapter);
        binding.rvLanguages.setNestedScrollingEnabled(false);

        certificateAdapter = new CertificateAdapter(this, certificateList, this);
        binding.rvCertificates.setAdapter(certificateAdapter);
        binding.rvCertificates.setNestedScrollingEnabled(false);

        // The same Realm configuration is built here and again in checkCertificateStatus and
        // syncProgressToServer.
        Realm.Q();
        RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        builder.k = true;
        RealmConfiguration configuration = builder.build();

        languageList.clear();
        List<ModelLanguage> languages;
        // try-with-resources closes the Realm instance; copyFromRealm detaches the results so the
        // objects can still be used after it closes.
        try (Realm realm = Realm.getInstance(configuration)) {
            realm.t();
            // Highest progress first, then by language id
            String[] fieldNames = {"progress", "languageId"};
            Sort[] sortOrders = {Sort.DESCENDING, Sort.ASCENDING};
            // For example, languages with progress 100/id 7, 40/id 2 and 40/id 5 come out in the
            // order 7, 2, 5.
            languages = realm.copyFromRealm(realm.where(ModelLanguage.class).sort(fieldNames, sortOrders).findAll());
        }
        languageList.addAll(languages);

        certificateList.clear();
        List<ModelLanguage> completedLanguages;
        try (Realm realm = Realm.getInstance(configuration)) {
            realm.t();
            // Languages whose course is fully completed
            completedLanguages = realm.copyFromRealm(realm.where(ModelLanguage.class).equalTo("progress", 100).findAll());
        }
        certificateList.addAll(completedLanguages);

        courseAdapter.notifyDataSetChanged();
        certificateAdapter.notifyDataSetChanged();

        // Both headers are format strings filled with list sizes, e.g. 2 completed out of 5
        // languages.
        binding.tvAchievedCertifications.setText(String.format(getString(R.string.achieved_certifications), certificateList.size()));
        binding.tvTotalCertifications.setText(String.format(getString(R.string.total_certifications), languageList.size()));

        // Posted so the scroll runs after the RecyclerView has laid out its new items.
        binding.rvLanguages.post(() -> binding.rvLanguages.scrollToPosition(0));

        LoginData loginData = UserManager.getInstance().getLoginData();
        // Without a token the activity finishes, but finish() only schedules the close, so the
        // overlay setup below still runs.
        if (loginData != null && loginData.getToken() != null) {
            binding.tvUserName.setText(loginData.getName());

            // A saved avatar position takes precedence over a stored profile image URL; a position
            // outside 0–2 leaves the layout's default image.
            if (AppPreferences.getPreferences().contains("avatar.position")) {
                switch (AppPreferences.getAvatarPosition()) {
                    case 0:
                        binding.imgProfile.setImageResource(R.drawable.ic_profile_1);
                        break;
                    case 1:
                        binding.imgProfile.setImageResource(R.drawable.ic_profile_2);
                        break;
                    case 2:
                        binding.imgProfile.setImageResource(R.drawable.ic_profile_3);
                        break;
                }
            } else {
                if (AppPreferences.getProfileImage() != null)
                    Glide.with(this)
                            .load(AppPreferences.getProfileImage())
                            .placeholder(R.drawable.ic_profile_robo)
                            .error(R.drawable.ic_profile_robo)
                            .into(binding.imgProfile);
            }

        } else {
            finish();
        }

        View activityBody = getWindow().getDecorView();
        ViewGroup rootView = activityBody.findViewById(android.R.id.content);
        Drawable originWindowBackground = activityBody.getBackground();
        // The overlay is attached to the content root and keeps the original window background; it
        // stays disabled until the avatar sheet opens.
        AvatarSheetLayout sheetLayout = binding.avatarOverlay.setupWith(rootView);
        sheetLayout.windowBackground = originWindowBackground;
        sheetLayout.callback = new AvatarSheetCallback(this);
        sheetLayout.maxSheetElevation = 5.0F;
        binding.avatarOverlay.setOverlayEnabled(false);
    }

    @Override
    public void onPermissionResult(int requestCode, boolean granted) {
        if (granted) {
            if (requestCode == 504) {
                startCertificateDownload();
            } else if (requestCode == 505) {
                shareCertificate();
            }
        } else {
            Toast.makeText(this, getString(R.string.storage_permission_needed), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(final View view) {
        super.onClick(view);
        if (view == binding.btnChangeAvatar) {
            View bottomSheet = getLayoutInflater().inflate(R.layout.bs_change_avatar, null);

            if (bottomSheet != null) {
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.StyleBottomSheetDialog);
                // The sheet cannot be cancelled by back or outside taps, so it closes only through
                // Save or the cross, both of which also hide the overlay through
                // dismissAvatarSheet.
                bottomSheetDialog.setCancelable(false);
                bottomSheetDialog.setContentView(bottomSheet);

                ImageView imgCross = bottomSheet.findViewById(R.id.img_cross);
                RecyclerView rvAvatar = bottomSheet.findViewById(R.id.rvAvatar);
                Button btnSave = bottomSheet.findViewById(R.id.btn_save_changes);

                FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
                flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
                flexboxLayoutManager.setJustifyContent(JustifyContent.SPACE_AROUND);
                rvAvatar.setLayoutManager(flexboxLayoutManager);

                ArrayList<AvatarData> avatarDataList = new ArrayList<>();
                // Three avatars whose ids are the index as text ("0", "1", "2"); the one matching
                // the saved position starts selected.
                for (int i = 0; i < 3; i++) {
                    AvatarData avatarData = new AvatarData();
                    avatarData.setAvatar(i + "");
                    avatarData.setSelected(i == AppPreferences.getAvatarPosition());
                    avatarDataList.add(avatarData);
                }

                AvatarAdapter avatarAdapter = new AvatarAdapter(this, avatarDataList, this);
                rvAvatar.setAdapter(avatarAdapter);

                // Save reads the position back from preferences, so the chosen avatar must have
                // been stored there before Save is pressed; otherwise the image stays as it was.
                btnSave.setOnClickListener(v -> {
                    dismissAvatarSheet(bottomSheetDialog);

                    switch (AppPreferences.getAvatarPosition()) {
                        case 0:
                            binding.imgProfile.setImageResource(R.drawable.ic_profile_1);
                            break;
                        case 1:
                            binding.imgProfile.setImageResource(R.drawable.ic_profile_2);
                            break;
                        case 2:
                            binding.imgProfile.setImageResource(R.drawable.ic_profile_3);
                            break;
                    }
                });

                imgCross.setOnClickListener(v -> {
                    dismissAvatarSheet(bottomSheetDialog);
                });

                // The blur overlay is enabled and shown just before the sheet appears and is
                // turned off again in dismissAvatarSheet.
                binding.avatarOverlay.setOverlayEnabled(true);
                binding.avatarOverlay.setVisibility(View.VISIBLE);

                bottomSheetDialog.show();
            }
        } else if (view == binding.imgBack) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A pending or running download is cancelled when the activity is destroyed, so it does
        // not keep working for a screen that is gone.
        if (certificateTask != null && (certificateTask.getStatus() == AsyncTask.Status.RUNNING || certificateTask.getStatus() == AsyncTask.Status.PENDING)) {
            certificateTask.cancel(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isActivityVisible = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isActivityVisible = false;
    }

    /**
     * isFromShowCertificate is passed straight through as an extra; CertificateActivity decides
     * what it means.
     */
    public void openCertificateScreen(int languageId, boolean isFromShowCertificate) {
        final Intent intent = new Intent(this, CertificateActivity.class);
        intent.putExtra("languageId", languageId);
        intent.putExtra("isFromShowCertificate", isFromShowCertificate);
        startActivity(intent);
    }

    /**
     * A null language shows an error and closes the screen, and a logged-out user is sent to
     * sign-up with this screen closed. Otherwise the server is asked for this language's
     * certificate status along with the local quiz status.
     */
    public final void checkCertificateStatus(final ModelLanguage language, final boolean isPdf) {
        if (language != null) {
            if (UserManager.getInstance().isLoggedIn()) {
                showProgress();
                ApiRepository repository = PhApplication.instance.getApiRepository();
                String userId = UserUtils.getUserId();
                int languageId = language.getLanguageId();

                Realm.Q();
                RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
                builder.k = true;
                ModelQuiz quiz = null;
                try (Realm realm = Realm.getInstance(builder.build())) {
                    realm.t();
                    // The quiz status sent is that of the first stored quiz for the language, or 0
                    // when none is stored.
                    ModelQuiz storedQuiz = realm.where(ModelQuiz.class).equalTo("languageId", languageId).findFirst();
                    if (storedQuiz != null) {
                        quiz = realm.copyFromRealm(storedQuiz);
                    }
                }

                repository.checkCertificateStatus(userId, languageId, quiz != null ? quiz.getQuizStatus().intValue() : 0)
                        .enqueue(new Callback<ModelCertificateStatus>() {
                            @Override
                            public void onResponse(@NonNull Call<ModelCertificateStatus> call, @NonNull Response<ModelCertificateStatus> response) {
                                // The spinner is hidden before the visibility check, so it also
                                // goes away when the reply is otherwise ignored.
                                hideProgress();
                                if (response.body() != null) {
                                    ModelCertificateStatus certificateStatus = response.body();
                                    if (isActivityVisible) {
                                        if (certificateStatus.getReason().equalsIgnoreCase("course_not_completed")) {
                                            // syncProgressToServer returns true only after it has
                                            // enqueued a sync whose callbacks open the certificate
                                            // screen themselves; on false the screen is opened
                                            // here, so it opens exactly once either way.
                                            if (!syncProgressToServer(language)) {
                                                openCertificateScreen(language.getLanguageId(), true);
                                            }
                                        } else if (certificateStatus.getReason().equalsIgnoreCase("quiz_not_completed")) {
                                            if (!syncProgressToServer(language)) {
                                                openCertificateScreen(language.getLanguageId(), true);
                                            }
                                        } else if (certificateStatus.getReason().equalsIgnoreCase("certificate_already_created")) {
                                            // Both "certificate_already_created" and
                                            // "course_purchased" go to handleCertificateStatus,
                                            // which works with the certificate data in the reply.
                                            handleCertificateStatus(ProfileActivity.this, certificateStatus, language, isPdf);
                                        } else if (certificateStatus.getReason().equalsIgnoreCase("course_purchased")) {
                                            handleCertificateStatus(ProfileActivity.this, certificateStatus, language, isPdf);
                                        } else if (certificateStatus.getReason().equalsIgnoreCase("certificate_not_created")) {
                                            if (!syncProgressToServer(language)) {
                                                openCertificateScreen(language.getLanguageId(), true);
                                            }
                                        } else if (certificateStatus.getReason().equalsIgnoreCase("user_not_pro")) {
                                            if (!syncProgressToServer(language)) {
                                                openCertificateScreen(language.getLanguageId(), true);
                                            }
                                        } else {
                                            // Any reason not listed above shows
                                            // CertificateFragment in the certificate container
                                            // rather than opening another activity.
                                            addFragment(R.id.container_certificate, CertificateFragment.newInstance(language.getLanguageId(), language.getName(), false));
                                        }
                                    }
                                } else {
                                    // A reply with no body shows the generic error dialog but
                                    // leaves the screen open.
                                    AppUtils.showAlert(ProfileActivity.this, getString(R.string.msg_error), false, null);
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<ModelCertificateStatus> call, @NonNull Throwable t) {
                                hideProgress();
                                t.printStackTrace();
                                AppUtils.showAlert(ProfileActivity.this, getString(R.string.msg_error), false, null);
                            }
                        });
            } else {
                Intent intent = new Intent(this, SignUpActivity.class);
                intent.putExtra("skip.status", false);
                intent.putExtra("source", "Certificate");
                startActivity(intent);
                finish();
            }
        } else {
            AppUtils.showAlert(this, getString(R.string.msg_error), false, null);
            finish();
        }
    }

    /**
     * Writes the loaded bitmap as a JPEG at quality 100 to the ".jpg" path, then offers it through
     * a share chooser. A missing bitmap or path, or any write error, shows the snackbar and stops
     * before sharing.
     */
    public final void shareCertificate() {
        final String filePath = getCertificateFilePath(true);
        try {
            if (certificateBitmap != null && filePath != null) {
                try (FileOutputStream outputStream = new FileOutputStream(filePath)) {
                    certificateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                }
            } else {
                String message = getString(R.string.msg_cant_share_certificate);
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                TextView textView = snackBarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                snackBarView.setBackgroundColor(getResources().getColor(R.color.colorGrayBlue));
                snackbar.show();
                return;
            }
        } catch (Exception ex) {
            String message = getString(R.string.msg_cant_share_certificate);
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
            View snackBarView = snackbar.getView();
            TextView textView = snackBarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackBarView.setBackgroundColor(getResources().getColor(R.color.colorGrayBlue));
            snackbar.show();
            return;
        }

        try {
            // The authority string has to match the FileProvider this app declares, or
            // getUriForFile throws and the empty catch below hides it.
            Uri imageUri = FileProvider.getUriForFile(this, "css.programminig.coding.learn.web.website.style.html.development.fileprovider", new File(filePath));

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

            // For example, with languageName "Python" the text becomes "#LearnCoding #Certificate
            // #Python".
            StringBuilder languageTag = new StringBuilder("#LearnCoding #Certificate ");
            if (!TextUtils.isEmpty(languageName)) {
                languageTag.append("#").append(languageName);
            }

            shareIntent.putExtra(Intent.EXTRA_TEXT, languageTag.toString());

            // Any exception while building or starting the share intent is swallowed, so the user
            // gets no message in that case.
            startActivity(Intent.createChooser(shareIntent, "Share Certificate"));
        } catch (Exception ignored) {
        }
    }

    public void showProgress() {
        binding.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Static and given the activity explicitly, so callers only need an activity reference. Only
     * the first data entry is used, and an empty or missing list shows an error and closes the
     * activity. When the entry has an image link, the PDF link is downloaded (isPdf) or the image
     * link is loaded. Otherwise a create-certificate request is sent and
     * CertificateRequestCallback carries on with the same activity and isPdf.
     */
    public static void handleCertificateStatus(final ProfileActivity activity, final ModelCertificateStatus certificateStatus, final ModelLanguage language, final boolean isPdf) {
        if (certificateStatus.getData() != null && certificateStatus.getData().size() > 0) {
            activity.languageName = language.getName();
            if (!TextUtils.isEmpty(certificateStatus.getData().get(0).getCertImgLink())) {
                if (isPdf)
                    activity.downloadCertificate(certificateStatus.getData().get(0).getCertPDFLink());
                else
                    activity.loadCertificateImage(certificateStatus.getData().get(0).getCertImgLink());
            } else {
                final int languageId = language.getLanguageId();
                ModelCertificateRequest modelCertificateRequest = new ModelCertificateRequest();
                modelCertificateRequest.getData().setUserId(UserManager.getInstance().getLoginData().getUserid());
                // The name printed on the certificate is the saved certificate name when one is
                // set, otherwise the login name.
                modelCertificateRequest.getData().setName(!TextUtils.isEmpty(AppPreferences.getCertificateName()) ? AppPreferences.getCertificateName() : UserManager.getInstance().getLoginData().getName());
                modelCertificateRequest.getData().setLanguageId(languageId);
                // Month/day/four-digit year in the English locale, so the date does not change
                // with the device language.
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                modelCertificateRequest.getData().setDate(dateFormat.format(Calendar.getInstance().getTime()));
                activity.showProgress();
                PhApplication.instance.getApiRepository().createCertificate(modelCertificateRequest)
                        .enqueue(new CertificateRequestCallback(activity, isPdf));
            }
        } else {
            AppUtils.showAlert(activity, activity.getString(R.string.msg_error), false, null);
            activity.finish();
        }

    }

    /**
     * Returns true only when a user id exists, some network is connected and language is non-null;
     * in that case it records the language as completed locally and enqueues a sync whose
     * callbacks open the certificate screen. Otherwise nothing is sent and false tells the caller
     * to open that screen itself.
     */
    public final boolean syncProgressToServer(final ModelLanguage language) {
        final String userId = UserUtils.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isConnected = false;
            if (connectivityManager != null) {
                // Checks every network and counts the device as online as soon as any one reports
                // connected.
                for (Network network : connectivityManager.getAllNetworks()) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.isConnected()) {
                        isConnected = true;
                        break;
                    }
                }
            }
            if (isConnected && language != null) {
                Realm.Q();
                CourseQuery courseQuery = new CourseQuery();
                Realm.Q();
                RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
                builder.k = true;
                RealmConfiguration configuration = builder.build();
                ProgressUpdater progressUpdater = new ProgressUpdater();
                final RealmResults<ModelCourse> modelCourses = courseQuery.getCourses(language.getLanguageId());

                // Takes the last course of the language; its last subtopic becomes the recorded
                // position, which is why courseCompleted is sent as 1 below.
                ModelCourse modelCourse = modelCourses.isEmpty() ? null : modelCourses.get(modelCourses.size() - 1);
                ModelProgress modelProgress = new ModelProgress();

                // Mark the last subtopic of the last course as reached
                if (modelCourse != null) {
                    RealmList<ModelSubtopic> modelSubtopics = modelCourse.getModelSubtopics();
                    if (modelSubtopics != null && !modelSubtopics.isEmpty()) {
                        ModelSubtopic modelSubtopic = modelSubtopics.get(modelSubtopics.size() - 1);
                        if (modelSubtopic != null) {
                            modelProgress.setLanguageId(language.getLanguageId());
                            modelProgress.setCourseUri(modelCourse.getUriKey());
                            modelProgress.setSubtopicUri(modelSubtopic.getUriKey());
                            // The progress row is written with insertOrUpdate, so an existing row
                            // with the same key is replaced rather than duplicated.
                            progressUpdater.executeTransaction(Realm.getInstance(configuration),
                                    transactionRealm -> transactionRealm.insertOrUpdate(modelProgress), null);
                        }
                    }
                }

                RequestSyncProgress requestSyncProgress = new RequestSyncProgress();
                requestSyncProgress.setUserId(userId);

                ArrayList<LanguageItem> languageItems = new ArrayList<>();
                // A LanguageItem is built only when a course URI was set above; otherwise the
                // request goes out with an empty language list.
                if (!TextUtils.isEmpty(modelProgress.getCourseUri())) {
                    int currentCourseSequence = courseQuery.getCourseSequence(modelProgress.getCourseUri());
                    int currentSubtopicSequence = courseQuery.getSubtopicSequence(modelProgress.getSubtopicUri());

                    LanguageItem languageItem = new LanguageItem();
                    languageItem.setLanguageId(language.getLanguageId());
                    languageItem.setCurrentCourseSequence(currentCourseSequence);
                    languageItem.setCurrentCourseUri(modelProgress.getCourseUri());
                    languageItem.setCurrentSubtopicSequence(currentSubtopicSequence);
                    languageItem.setCurrentSubtopicUri(modelProgress.getSubtopicUri());
                    languageItem.setLanguagePursuing(1);
                    languageItem.setCourseCompleted(1);
                    languageItem.setWasPro(AppPreferences.isPro() ? 1 : 0);
                    languageItems.add(languageItem);
                }

                requestSyncProgress.setLanguage(languageItems);
                PhApplication.instance.getApiRepository().syncToServer(requestSyncProgress).enqueue(new Callback<SyncToServer>() {
                    @Override
                    public void onResponse(@NonNull Call<SyncToServer> call, @NonNull final Response<SyncToServer> response) {
                        // Only an HTTP 200 reply continues; any other status code leaves the
                        // screen as it is without opening the certificate screen.
                        if (response.code() == 200) {
                            SyncToServer body = response.body();
                            if (body != null && body.getMessage() != null && body.getMessage().equals("SUCCESS")) {
                                // The sync time is saved only when the body's message is exactly
                                // "SUCCESS", but the certificate screen opens for any 200 reply.
                                AppPreferences.setSyncTime(body.getData().getUpdated_time());
                            }
                            if (certificateAdapter != null) {
                                // Clears the highlighted certificate row before moving to the
                                // certificate screen.
                                certificateAdapter.selectedPosition = RecyclerView.NO_POSITION;
                                certificateAdapter.notifyDataSetChanged();
                            }
                            openCertificateScreen(language.getLanguageId(), true);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<SyncToServer> call, @NonNull Throwable t) {
                        // A failed sync still clears the selection and opens the certificate
                        // screen, so the user is not left waiting on this one.
                        if (certificateAdapter != null) {
                            certificateAdapter.selectedPosition = RecyclerView.NO_POSITION;
                            certificateAdapter.notifyDataSetChanged();
                        }
                        openCertificateScreen(language.getLanguageId(), true);
                    }
                });
                return true;
            }
        }
        return false;
    }

    public final void downloadCertificate(final String certificateUrl) {
        this.certificateUrl = certificateUrl;

        // When storage permission is needed and missing, the download resumes from
        // onPermissionResult with code 504 rather than here.
        if (PermissionUtils.isStoragePermissionRequired()) {
            if (PermissionUtils.hasStoragePermission()) {
                startCertificateDownload();
            } else {
                requestPermission(this, 504, false, true);
            }
        } else {
            startCertificateDownload();
        }
    }

    /**
     * Hides and disables the overlay first, and dismisses the dialog only if it is still showing,
     * so calling this twice is harmless.
     */
    public final void dismissAvatarSheet(BottomSheetDialog bottomSheetDialog) {
        binding.avatarOverlay.setVisibility(View.GONE);
        binding.avatarOverlay.setOverlayEnabled(false);
        if (bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
    }

    public final void startCertificateDownload() {
        // An empty or null URL shows the "can't download" snackbar; otherwise
        // CertificateDownloadTask gets this activity and its result handle is kept for
        // cancellation.
        if (!TextUtils.isEmpty(certificateUrl)) {
            certificateTask = new CertificateDownloadTask(this).execute();
        } else {
            String message = getString(R.string.msg_cant_download_certificate);
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
            View snackBarView = snackbar.getView();
            TextView textView = snackBarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackBarView.setBackgroundColor(getResources().getColor(R.color.colorGrayBlue));
            snackbar.show();
        }
    }

    @Nullable
    public final String getCertificateFilePath(boolean isImage) {
        try {
            File certificateDirectory = new File(getExternalFilesDir(null) + File.separator + getString(R.string.app_name).replace(" ", ""));

            if (!certificateDirectory.exists()) {
                // The result of mkdirs is not checked, so a failure to create the folder only
                // shows up when the file is later opened for writing.
                certificateDirectory.mkdirs();
            }

            File certificateFile = new File(certificateDirectory.getAbsolutePath() + File.separator + UserManager.getInstance().getLoginData().getName() + "_" + languageName + (isImage ? ".jpg" : ".pdf"));
            return certificateFile.getAbsoluteFile().getAbsolutePath();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same provider authority as shareCertificate, so both produce content URIs from the
     * same provider.
     */
    public final Uri getFileUri(File file) {
        return FileProvider.getUriForFile(this, "css.programminig.coding.learn.web.website.style.html.development.fileprovider", file);
    }

    public final void grantUriToIntentApps(Intent certificateIntent, final Uri certificateUri) {
        // Each app that can handle the intent gets read and write access to the URI; when no app
        // is found, or the list is null, no permission is granted.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(certificateIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resInfoList == null)
            return;

        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, certificateUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    public final void loadCertificateImage(final String imageUrl) {
        // An empty URL does nothing, not even show the spinner.
        if (!TextUtils.isEmpty(imageUrl)) {
            showProgress();
            final RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.ic_certificate_mockup)
                    .error(R.drawable.ic_certificate_mockup);

            Glide.with(this)
                    .asBitmap()
                    .load(imageUrl)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            hideProgress();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // The bitmap is stored before sharing because shareCertificate reads
                            // it from this field, including when sharing resumes later through
                            // onPermissionResult(505).
                            certificateBitmap = resource;

                            if (PermissionUtils.isStoragePermissionRequired()) {
                                if (PermissionUtils.hasStoragePermission()) {
                                    shareCertificate();
                                } else {
                                    requestPermission(ProfileActivity.this, 505, false, true);
                                }
                            } else {
                                shareCertificate();
                            }

                            hideProgress();
                            // Returning false lets Glide also put the bitmap into imgCertificate
                            // as usual.
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(requestOptions)
                    .into(binding.imgCertificate);
        }
    }

    public void hideProgress() {
        binding.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
    }
}
