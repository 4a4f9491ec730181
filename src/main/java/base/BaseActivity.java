/*
 * Base activity for the app's screens. onCreate hands layout work to the subclass's initViews.
 * requestPermission stores one callback, and onRequestPermissionsResult collapses the system's
 * answers into a single boolean for it. showSheet builds a bottom sheet whose button click goes to
 * a BottomSheetClickListener given this activity, the dialog and an action id.
 */
package base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

import app.ui.handlers.BottomSheetClickListener;
import css.programminig.coding.learn.web.website.style.html.development.R;

/** Base of the app's screens: builds the views through initViews and routes permission answers. */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Only one callback is kept. A second request replaces it, and it is not cleared after an
     * answer, so later results also reach the last callback set.
     */
    private PermissionCallback permissionCallback;

    /**
     * Gets the request code back with one boolean: true only when every requested permission was
     * granted.
     */
    public interface PermissionCallback {
        void onPermissionResult(int requestCode, boolean permissionGranted);
    }

    /** A screen that answers permission requests and refreshes. */
    public interface Listener extends PermissionCallback {
        void onRefresh();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews runs after super.onCreate, so subclasses can set their content view and read
        // their intent there.
        initViews();
    }

    public abstract void initViews();

    /**
     * Does nothing by default; subclasses that register themselves as click listeners override it.
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * commitAllowingStateLoss lets the add go through even after the state is saved, but then the
     * add can be lost if the activity is restored.
     */
    public void addFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    /** Asks for the camera and/or storage permissions; the answer reaches the callback. */
    public void requestPermission(PermissionCallback callback, int requestCode, boolean camera, boolean storage) {
        permissionCallback = callback;
        ArrayList<String> permissions = new ArrayList<>();
        if (camera) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (storage) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // The camera permission comes first when both are asked for. Either way, the answer comes
        // back through onRequestPermissionsResult with the same request code.
        ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, counts as denied. Otherwise
        // every entry must be granted: [GRANTED, DENIED] gives false, and [GRANTED, GRANTED] gives
        // true.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        // Null until some request has set a callback.
        if (permissionCallback != null) {
            permissionCallback.onPermissionResult(requestCode, granted);
        }
    }

    /** Shows the screen's bottom sheet; its button runs a BottomSheetClickListener for actionId. */
    public final void showSheet(CharSequence message, int actionId) {
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.StyleBottomSheetDialog);
        // Inflated with no parent because the dialog becomes its host through setContentView.
        View sheet = getLayoutInflater().inflate(R.layout.bs_message, null);
        ((TextView) sheet.findViewById(R.id.tvSheetMessage)).setText(message);
        sheet.findViewById(R.id.btnSheet).setOnClickListener(new BottomSheetClickListener(this, dialog, actionId));
        dialog.setContentView(sheet);
        dialog.show();
    }
}
