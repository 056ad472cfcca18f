/*
 * Static one-call wrappers that read the music stream's minimum volume from an AudioManager and
 * set a notification action builder's semantic action.
 */
package androidx.arch.core.executor;

import android.app.Notification;
import android.media.AudioManager;

public final class c_2 {
    // Stream 3 is AudioManager.STREAM_MUSIC.
    public static int a(AudioManager audioManager) {
        return audioManager.getStreamMinVolume(3);
    }

    public static void f(Notification.Action.Builder builder, int semanticAction) {
        builder.setSemanticAction(semanticAction);
    }
}
