/*
 * Shows a name entry for the certificate, filled with the saved certificate name or else the
 * signed-in user's name. Continue saves the trimmed name and replaces this fragment, in the same
 * container, with a CertificateDownloadFragment for the language named in the arguments. Create it
 * through newInstance, because onClick reads those arguments through requireArguments.
 */
package app.ui.handlers;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;

import base.BaseFragment;
import css.programminig.coding.learn.web.website.style.html.development.R;
import user.UserManager;
import v2.AppPreferences;

/** Asks the name to print on the certificate, then hands over to CertificateDownloadFragment. */
public class CertificateFragment extends BaseFragment {
    private EditText etName;

    /**
     * The three keys written here must match the ones onClick reads.
     */
    public static CertificateFragment newInstance(int languageId, String languageName, boolean isFromShowCertificate) {
        CertificateFragment fragment = new CertificateFragment();
        Bundle args = new Bundle();
        args.putInt("languageId", languageId);
        args.putString("languageName", languageName);
        args.putBoolean("isFromShowCertificate", isFromShowCertificate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_name_entry, container, false);
    }

    @Override
    public void initView() {
        // BaseFragment calls initView from onViewCreated, so requireView returns the inflated
        // layout here.
        etName = requireView().findViewById(R.id.etName);
        String name = AppPreferences.getCertificateName();
        // The fallback needs a signed-in user, because getLoginData() is dereferenced without a
        // null check.
        etName.setText(!TextUtils.isEmpty(name) ? name : UserManager.getInstance().getLoginData().getName());
        requireView().findViewById(R.id.btnContinue).setOnClickListener(this);
    }

    /**
     * Nothing to load; all the state comes from the arguments and preferences.
     */
    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        // An empty name is still saved and passed on; nothing checks it.
        String name = etName.getText().toString().trim();
        AppPreferences.setCertificateName(name);
        Bundle args = requireArguments();
        CertificateDownloadFragment fragment = CertificateDownloadFragment.newInstance(args.getInt("languageId"),
                args.getString("languageName"), name);
        // The flag is carried over by setting the new fragment's field, not through its arguments.
        fragment.fromShowCertificate = args.getBoolean("isFromShowCertificate");
        // getId() is the container this fragment was added to, so the download step takes its
        // place there.
        requireFragmentManager().beginTransaction().replace(getId(), fragment).commit();
    }
}
