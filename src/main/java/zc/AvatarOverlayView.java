/*
 * When enabled, draws a dim color over what lies under it and raises itself by the sheet layout's
 * elevation so it sits above other views. setupWith must run first, since it creates the
 * AvatarSheetLayout this view reads.
 */
package zc;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** A plain dimming overlay over the screen while the avatar sheet is open. */
public class AvatarOverlayView extends View {
    private AvatarSheetLayout sheetLayout;
    private boolean overlayEnabled;

    public AvatarOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarSheetLayout setupWith(ViewGroup rootView) {
        sheetLayout = new AvatarSheetLayout(rootView);
        return sheetLayout;
    }

    public void setOverlayEnabled(boolean enabled) {
        overlayEnabled = enabled;
        // Needs setupWith to have run; disabling drops the elevation to 0.
        setElevation(enabled ? sheetLayout.maxSheetElevation : 0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (overlayEnabled) {
            // The layout's callback must be set before enabling, because setupWith leaves it null.
            sheetLayout.callback.dim(canvas);
        }
    }
}
