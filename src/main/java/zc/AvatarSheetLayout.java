package zc;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

/** How an AvatarOverlayView covers the screen behind the avatar sheet. */
public final class AvatarSheetLayout {
    public final ViewGroup root;
    /** The window's own background, as it was before the overlay. */
    public Drawable windowBackground;
    public AvatarSheetCallback callback;
    /** The overlay's elevation, which keeps it above the screen's other views. */
    public float maxSheetElevation;

    public AvatarSheetLayout(ViewGroup root) {
        this.root = root;
    }
}
