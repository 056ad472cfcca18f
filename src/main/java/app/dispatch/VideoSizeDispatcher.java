package app.dispatch;

import android.media.MediaPlayer;
import android.view.View;

import com.inmobi.media.B6;
import com.inmobi.media.v8_2;

/**
 * Dispatcher that bridges
 * {@link MediaPlayer.OnVideoSizeChangedListener#onVideoSizeChanged}
 * to a static method taking the stored view, the player and the new size.
 * The concrete view class is chosen via {@link #mode}.
 */
public final class VideoSizeDispatcher implements MediaPlayer.OnVideoSizeChangedListener {
    public final int mode;
    public final View view;

    public VideoSizeDispatcher(View view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer player, int width, int height) {
        // Any mode other than 0 takes the default branch, so the view must then be a v8_2 or the
        // cast throws ClassCastException.
        switch (mode) {
            case 0: B6.a((B6) view, player, width, height); break;
            default: v8_2.c((v8_2) view, player, width, height); break;
        }
    }
}
