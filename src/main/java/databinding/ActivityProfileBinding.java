/*
 * Gives the profile screen its views as fields, each found once by id when the binding is made.
 * These are two lists, the certificate counts, the user name, images, a progress view and the
 * avatar overlay. Callers read the fields directly; from here, only the avatar button and the back
 * image get a click listener.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import css.programminig.coding.learn.web.website.style.html.development.R;
import zc.AvatarOverlayView;

/** Binding of activity_profile_v2, written as the data binding generator would. */
public class ActivityProfileBinding extends ViewDataBinding {
    public final RecyclerView rvLanguages;
    public final RecyclerView rvCertificates;
    public final TextView tvAchievedCertifications;
    public final TextView tvTotalCertifications;
    public final TextView tvUserName;
    public final ImageView imgProfile;
    public final ImageView imgBack;
    public final ImageView imgCertificate;
    public final View btnChangeAvatar;
    public final View progressBar;
    public final AvatarOverlayView avatarOverlay;

    /**
     * All lookups run on the same root, so the layout must contain each id; a missing id leaves
     * its field null.
     */
    public ActivityProfileBinding(View root) {
        super(root);
        rvLanguages = root.findViewById(R.id.rvLanguages);
        rvCertificates = root.findViewById(R.id.rvCertificates);
        tvAchievedCertifications = root.findViewById(R.id.tvAchievedCertifications);
        tvTotalCertifications = root.findViewById(R.id.tvTotalCertifications);
        tvUserName = root.findViewById(R.id.tvUserName);
        imgProfile = root.findViewById(R.id.imgProfile);
        imgBack = root.findViewById(R.id.imgBack);
        imgCertificate = root.findViewById(R.id.imgCertificate);
        btnChangeAvatar = root.findViewById(R.id.btnChangeAvatar);
        progressBar = root.findViewById(R.id.progressBar);
        avatarOverlay = root.findViewById(R.id.avatarOverlay);
    }

    /**
     * One listener serves both views, so it has to tell them apart by the clicked view's id.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        btnChangeAvatar.setOnClickListener(clickListener);
        imgBack.setOnClickListener(clickListener);
    }
}
