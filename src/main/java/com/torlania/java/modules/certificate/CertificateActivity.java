/*
 * Opens the certificate flow for the language id passed as an extra. It copies that language out
 * of Realm, shows the loading state and a sheet with action id 0, then adds a CertificateFragment
 * with the language's id and name.
 */
package com.torlania.java.modules.certificate;

import androidx.databinding.DataBindingUtil;

import com.torlania.java.models.language.ModelLanguage;

import app.ui.handlers.CertificateFragment;
import base.BaseActivity;
import css.programminig.coding.learn.web.website.style.html.development.R;
import databinding.ActivityCertificateBinding;
import io.realm.Realm;
import io.realm.RealmConfiguration;

/** Gets the certificate of the language given as extra "languageId". */
public class CertificateActivity extends BaseActivity {
    public ActivityCertificateBinding binding;
    public ModelLanguage modelLanguage;

    @Override
    public void initViews() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_certificate);
        // A missing extra gives 0.
        int languageId = getIntent().getIntExtra("languageId", 0);
        // copyFromRealm gives an object that stays usable after the Realm closes at the end of the
        // try. It fails on a null result, so the language id must exist in the database.
        try (Realm realm = Realm.getInstance(new RealmConfiguration.Builder().build())) {
            modelLanguage = realm.copyFromRealm(realm.where(ModelLanguage.class).equalTo("languageId", languageId).findFirst());
        }
        // Loading stays on until other code turns it off.
        binding.setLoading(true);
        showSheet(getTitle(), 0);
        // The isFromShowCertificate extra defaults to false.
        addFragment(R.id.container, CertificateFragment.newInstance(languageId, modelLanguage.getName(),
                getIntent().getBooleanExtra("isFromShowCertificate", false)));
    }
}
