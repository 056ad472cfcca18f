package app.dispatch;

import android.view.PixelCopy;

import com.inmobi.media.C9;

import capture.CopyTarget;

/**
 * Dispatcher that bridges
 * {@link android.view.PixelCopy.OnPixelCopyFinishedListener#onPixelCopyFinished}
 * to a static method with signature {@code (CopyTarget, C9, int)}.
 */
public final class PixelCopyDispatcher implements PixelCopy.OnPixelCopyFinishedListener {
    public final CopyTarget frameTarget;
    public final C9 owner;

    public PixelCopyDispatcher(CopyTarget frameTarget, C9 owner) {
        this.frameTarget = frameTarget;
        this.owner = owner;
    }

    @Override
    public final void onPixelCopyFinished(int result) {
        // The PixelCopy result code passes through unchanged, and because the fields are final
        // each instance is tied to one target and owner pair.
        C9.a(frameTarget, owner, result);
    }
}
