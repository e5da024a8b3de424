/*
 * For any kind other than 0, each layout pass checks the DrawerHost's anchor view. If it is
 * visible and an overlay exists, the view's drawing rectangle becomes the overlay bounds and the
 * overlay is re-anchored to it.
 */
package app.ui.visibility;

import android.graphics.Rect;
import android.view.View;

import drawer.DrawerHost;
import overlay.DrawingOverlay;

/**
 * Keeps the host's overlay bounds in step with its anchor view whenever the layout changes.
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {

    public final int kind;
    public final Object owner;

    public LayoutChangeListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onLayoutChange(View layoutV, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
        switch (kind) {
            case 0:
                // throw null raises a NullPointerException, so a listener built with kind 0 fails
                // on every layout change.
                throw null;
            default:
                DrawerHost host = (DrawerHost) owner;
                View rail = host.anchorView;
                if (rail.getVisibility() == View.VISIBLE) {
                    DrawingOverlay overlay = host.overlay;
                    if (overlay != null) {
                        Rect until = new Rect();
                        // getDrawingRect uses the view's own coordinates shifted by its scroll,
                        // not its place in the parent; e.g. an unscrolled 100×40 view gives
                        // (0,0,100,40).
                        rail.getDrawingRect(until);
                        overlay.setBounds(until);
                        overlay.updateAnchor(rail, null);
                    }
                }
        }
    }
}
