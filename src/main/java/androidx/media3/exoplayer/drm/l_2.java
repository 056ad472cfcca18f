/*
 * Adapts a framework MediaDrm expiration callback by passing each call, with the stored
 * FrameworkMediaDrm and listener, to FrameworkMediaDrm.a.
 */
package androidx.media3.exoplayer.drm;

import android.media.MediaDrm;

public final class l_2
    implements MediaDrm.OnExpirationUpdateListener
{

    public final void onExpirationUpdate(MediaDrm mediaDrm, byte[] sessionId, long expirationTime)
    {
        FrameworkMediaDrm.a(a, b, mediaDrm, sessionId, expirationTime);
    }

    public final FrameworkMediaDrm a;
    public final ExoMediaDrm.OnExpirationUpdateListener b;

    /**
     * Both references are stored as given, with no null check.
     */
    public l_2(FrameworkMediaDrm frameworkMediaDrm, ExoMediaDrm.OnExpirationUpdateListener listener)
    {
        a = frameworkMediaDrm;
        b = listener;
    }
}
