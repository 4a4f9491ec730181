/*
 * Handles the reply to a certificate creation request for ProfileActivity. It hides the activity's
 * progress first, then hands one of the returned links back to the activity or shows a generic
 * error alert. The isPdf flag, fixed at construction, decides which link is used.
 */
package d4;

import androidx.annotation.NonNull;

import com.torlania.java.models.certificate.ModelCertificateDownload;
import com.torlania.java.modules.settings.profile.ProfileActivity;

import css.programminig.coding.learn.web.website.style.html.development.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.AppUtils;

/** Carries on after a certificate was created: downloads its PDF, or loads its image to share. */
public final class CertificateRequestCallback implements Callback<ModelCertificateDownload> {
    private final ProfileActivity activity;
    private final boolean isPdf;

    public CertificateRequestCallback(ProfileActivity activity, boolean isPdf) {
        this.activity = activity;
        this.isPdf = isPdf;
    }

    @Override
    public void onResponse(@NonNull Call<ModelCertificateDownload> call, @NonNull Response<ModelCertificateDownload> response) {
        activity.hideProgress();
        ModelCertificateDownload body = response.body();
        // Retrofit gives no body for a non-2xx reply or an empty one, so those cases also end here
        // with the error alert.
        if (body == null) {
            AppUtils.showAlert(activity, activity.getString(R.string.msg_error), false, null);
        } else if (isPdf) {
            activity.downloadCertificate(body.getCertpdflink());
        } else {
            activity.loadCertificateImage(body.getCertimagelink());
        }
    }

    @Override
    public void onFailure(@NonNull Call<ModelCertificateDownload> call, @NonNull Throwable t) {
        // A network or conversion failure ends with the same alert, after the progress is hidden.
        activity.hideProgress();
        AppUtils.showAlert(activity, activity.getString(R.string.msg_error), false, null);
    }
}
