/*
 * Asks for a name. On Continue it saves a newly made signed-in user through UserManager and closes
 * the screen.
 */
package com.torlania.java.modules.signup;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.torlania.java.models.signup.LoginData;

import java.util.UUID;

import base.BaseActivity;
import css.programminig.coding.learn.web.website.style.html.development.R;
import user.UserManager;

/** Stand-in for the sign-in service: a name makes a new user, who is then signed in. */
public class SignUpActivity extends BaseActivity {
    private EditText etName;

    @Override
    public void initViews() {
        setContentView(R.layout.layout_name_entry);
        etName = findViewById(R.id.etName);
        // The activity itself handles the click, through its onClick below.
        findViewById(R.id.btnContinue).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String name = etName.getText().toString().trim();
        // Trimming first makes a name of only spaces count as empty, so it gets the error and
        // nothing is saved.
        if (TextUtils.isEmpty(name)) {
            etName.setError(getString(R.string.err_name_required));
            return;
        }
        // Both ids come from fresh random UUIDs, so each sign-up makes a different user even when
        // the name is the same.
        UserManager.getInstance().setLoginData(new LoginData(UUID.randomUUID().toString(), name,
                UUID.randomUUID().toString()));
        finish();
    }
}
