/*
 * Resolves the overlay color once, at construction, and fills a canvas with it on request.
 */
package zc;

import android.content.Context;
import android.graphics.Canvas;

import androidx.core.content.ContextCompat;

import css.programminig.coding.learn.web.website.style.html.development.R;

/** Dims what the overlay covers. */
public final class AvatarSheetCallback {
    private final int dimColor;

    public AvatarSheetCallback(Context context) {
        dimColor = ContextCompat.getColor(context, R.color.colorOverlay);
    }

    public void dim(Canvas canvas) {
        // Fills the whole clip area, on top of anything drawn before.
        canvas.drawColor(dimColor);
    }
}
