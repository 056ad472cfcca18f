/*
 * Ignores both arguments and returns null rather than a view.
 */
package androidx.media3.common;

import android.view.SurfaceView;

public final class SurfaceViewFactory {
    public static SurfaceView createSurfaceView(final int windowType, final int modeFlags) {
        return null;
    }
}
