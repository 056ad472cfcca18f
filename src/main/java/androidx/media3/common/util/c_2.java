/*
 * Forwards a Handler message to a static method that takes the object held in c, picking that
 * object's type by the selector: a ListenerSet, either of two DownloadManager types, or a
 * ConcatenatingMediaSource. The boolean from that method is returned as is, which tells the
 * Handler whether the message was consumed.
 */
package androidx.media3.common.util;

import android.os.Handler;
import android.os.Message;

import com.google.android.exoplayer2.offline.DownloadManager;

import io.bidmachine.media3.exoplayer.source.ConcatenatingMediaSource;

/** Handles a message with one of several merged callbacks, chosen by {@code b}. */
public final class c_2 implements Handler.Callback {
    public final int b;
    public final Object c;

    public c_2(Object obj, int i) {
        this.b = i;
        this.c = obj;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (this.b) {
            case 0:
                return ListenerSet.b((ListenerSet) this.c, message);
            case 1:
                return DownloadManager.b((DownloadManager) this.c, message);
            case 2:
                return io.bidmachine.media3.exoplayer.offline.DownloadManager.a((io.bidmachine.media3.exoplayer.offline.DownloadManager) this.c, message);
            // Any selector above 2 takes this path, so c must then be a ConcatenatingMediaSource
            // or the cast throws ClassCastException.
            default:
                return ConcatenatingMediaSource.b((ConcatenatingMediaSource) this.c, message);
        }
    }
}
