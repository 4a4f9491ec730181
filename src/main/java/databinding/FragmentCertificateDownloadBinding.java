/*
 * Holds the certificate download screen's progress view, action area and certificate image, and
 * wires one click listener to its seven action views.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import css.programminig.coding.learn.web.website.style.html.development.R;

/** Binding of fragment_certificate_download, written as the data binding generator would. */
public class FragmentCertificateDownloadBinding extends ViewDataBinding {
    /**
     * Ids of the views that get the shared listener in setClickListener.
     */
    private static final int[] CLICKABLE = {R.id.tvDownload, R.id.btnShareOnLinkedIn, R.id.ivFb,
            R.id.ivTwitter, R.id.ivInsta, R.id.ivShare, R.id.tvWhatNext};
    public final View progressBar;
    public final View layoutActions;
    public final ImageView ivCertificate;

    public FragmentCertificateDownloadBinding(View root) {
        super(root);
        progressBar = root.findViewById(R.id.progressBar);
        layoutActions = root.findViewById(R.id.layoutActions);
        ivCertificate = root.findViewById(R.id.ivCertificate);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        // Each id is looked up again on every call; if one is absent from the layout, findViewById
        // returns null and setting the listener throws.
        for (int id : CLICKABLE) {
            getRoot().findViewById(id).setOnClickListener(clickListener);
        }
    }
}
