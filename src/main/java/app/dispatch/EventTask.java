/*
 * Holds a target and one argument, and makes a call with them only when run() executes, so the
 * call can be handed to an executor, handler or thread. The constructor fixes mode, target and
 * arg. run() casts both objects to the types the chosen case expects and passes them to that
 * case's method. Modes 0 through 12 each select one call, and every other value, including
 * negative ones, selects the surface-texture call.
 */
package app.dispatch;

import android.graphics.SurfaceTexture;
import android.util.Pair;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.y5_2;
import com.inmobi.media.ya_2;
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager;
import com.unity3d.services.ads.gmascar.models.BiddingSignals;
import com.unity3d.services.ads.operation.show.ShowOperationState;
import com.vungle.ads.internal.session.UnclosedAdDetector;

import io.bidmachine.media3.exoplayer.DecoderCounters;
import io.bidmachine.media3.exoplayer.MediaSourceList;
import io.bidmachine.media3.exoplayer.audio.AudioRendererEventListener;
import io.bidmachine.media3.exoplayer.drm.DrmSessionEventListener;
import io.bidmachine.media3.exoplayer.offline.DownloadHelper;
import io.bidmachine.media3.exoplayer.video.VideoRendererEventListener;
import io.bidmachine.media3.exoplayer.video.spherical.SphericalGLSurfaceView;

import java.io.IOException;

import adhandlers.AdErrorHandler;
import adhandlers.AdRevenueHandler;
import adloading.AdRequestHandler;

/**
 * Dispatcher that forwards a {@code Runnable.run()} call to a method taking
 * the stored target and one argument. The concrete method is chosen via
 * {@link #mode}.
 */
public final class EventTask implements Runnable {
    /**
     * Because the field is final, an instance always takes the same branch. Values outside 0 to 12
     * all go to the default branch.
     */
    public final int mode;
    public final Object target;
    /**
     * Passed as the second parameter, and its required type depends on mode. For example, modes 1,
     * 3 and 4 need a String, and modes 5 and 7 need a LoadAdError.
     */
    public final Object arg;

    public EventTask(int mode, Object target, Object arg) {
        this.mode = mode;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        // The casts happen only here. A target or arg of the wrong type for the mode is not caught
        // by the constructor and shows up as ClassCastException when run() executes. A null target
        // or arg passes the cast unchanged.
        switch (mode) {
            case 0: y5_2.A((y5_2) target, (AdMetaInfo) arg); break;
            case 1: ya_2.a((ya_2) target, (String) arg); break;
            case 2: BiddingBaseManager.c((BiddingBaseManager) target, (BiddingSignals) arg); break;
            case 3: ShowOperationState.b((ShowOperationState) target, (String) arg); break;
            case 4: UnclosedAdDetector.b((UnclosedAdDetector) target, (String) arg); break;
            case 5: AdErrorHandler.AdLoadFailureListener.notifyLoadFailed((AdErrorHandler.AdLoadFailureListener) target, (LoadAdError) arg); break;
            case 6: AdRevenueHandler.AdValueListener.notifyAdValue((AdRevenueHandler.AdValueListener) target, (AdValue) arg); break;
            case 7: AdRequestHandler.AdRequestFailureListener.notifyLoadFailed((AdRequestHandler.AdRequestFailureListener) target, (LoadAdError) arg); break;
            case 8: MediaSourceList.a_2.b((MediaSourceList.a_2) target, (Pair) arg); break;
            case 9: AudioRendererEventListener.EventDispatcher.e((AudioRendererEventListener.EventDispatcher) target, (Exception) arg); break;
            // Mode 10 passes the stored arg as a DrmSessionEventListener, a listener rather than
            // an event value.
            case 10: DrmSessionEventListener.EventDispatcher.e((DrmSessionEventListener.EventDispatcher) target, (DrmSessionEventListener) arg); break;
            case 11: DownloadHelper.f((DownloadHelper) target, (IOException) arg); break;
            case 12: VideoRendererEventListener.EventDispatcher.i((VideoRendererEventListener.EventDispatcher) target, (DecoderCounters) arg); break;
            // Reached for mode 13 and for any value not matched above, for example mode 99.
            default: SphericalGLSurfaceView.b((SphericalGLSurfaceView) target, (SurfaceTexture) arg); break;
        }
    }
}
