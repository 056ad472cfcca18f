/*
 * Adapts a framework MediaDrm key-status callback. Each call is handed unchanged, with the stored
 * FrameworkMediaDrm and listener, to FrameworkMediaDrm.b.
 */
package androidx.media3.exoplayer.drm;

import android.media.MediaDrm;

import java.util.List;

public final class o_2
    implements MediaDrm.OnKeyStatusChangeListener
{

    public final void onKeyStatusChange(MediaDrm mediaDrm, byte[] sessionId, List keyStatuses, boolean hasNewUsableKey)
    {
        FrameworkMediaDrm.b(a, b, mediaDrm, sessionId, keyStatuses, hasNewUsableKey);
    }

    public final ExoMediaDrm.OnKeyStatusChangeListener b;
    public final FrameworkMediaDrm a;

    /**
     * Listener b reaches the static helper on every key-status change.
     */
    public o_2(FrameworkMediaDrm frameworkMediaDrm, ExoMediaDrm.OnKeyStatusChangeListener listener)
    {
        a = frameworkMediaDrm;
        b = listener;
    }
}
