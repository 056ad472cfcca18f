package androidx.media3.common;

import androidx.media3.common.util.ListenerSet;

import com.ew.unity.android.UnityMessage;
import com.ixtafen.lib.ad.info.AdInfo;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;

import io.bidmachine.utils.BMError;
import io.bidmachine.utils.lazy.LazyValue;

/**
 * Serves several callback interfaces at once. Each one reads payload as a different type, so an
 * instance only works with the interface whose type it was built for.
 */
public final class ErrorEvent implements ListenerSet.Event, ads.AdEventListener, com.google.android.exoplayer2.util.ListenerSet.Event, LazyValue, io.bidmachine.media3.common.util.ListenerSet.Event {
    public final int kind;
    public final int code;
    public final Object payload;

    @Override
    public final void onAdResult(AdInfo adInfo, boolean result) {
        // payload must be a String message here. result is sent as 1 for true and 0 for false.
        int code = this.code;
        String message = (String)this.payload;
        UnityMessage.sendMessage(code, result ? 1 : 0, message);
    }

    @Override
    public final void invoke(Object listener) {
        switch (this.kind) {
            case 0: {
                SimpleBasePlayer.l((MediaItem)this.payload, this.code, (Player.Listener)listener);
                return;
            }
            case 2: {
                DefaultAnalyticsCollector.Y((AnalyticsListener.EventTime)this.payload, this.code, (AnalyticsListener)listener);
                return;
            }
            case 4: {
                io.bidmachine.media3.common.SimpleBasePlayer.K((io.bidmachine.media3.common.SimpleBasePlayer.State)this.payload, this.code, (io.bidmachine.media3.common.Player.Listener)listener);
                return;
            }
            // Kinds 1, 3 and any value other than 0, 2 and 4 land here. They need an hc.c0_2
            // payload.
            default: {
                io.bidmachine.media3.exoplayer.a_2.w((hc.c0_2)this.payload, this.code, (io.bidmachine.media3.common.Player.Listener)listener);
                return;
            }
        }
    }

    @Override
    public final Object get() {
        // payload must be a BMError here.
        return io.bidmachine.z_2.a(this.code, (BMError)this.payload);
    }

    public ErrorEvent(Object payload, int code, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.code = code;
    }

    /**
     * Stores the same fields as the other constructor and differs only in argument order. Neither
     * constructor checks kind against payload.
     */
    public ErrorEvent(int code, Object payload, int kind) {
        this.kind = kind;
        this.code = code;
        this.payload = payload;
    }
}
