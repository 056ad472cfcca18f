/*
 * Carries the arguments for one listener notification and replays them on each listener passed to
 * invoke. The constructor chosen fixes kind. The PositionInfo pair constructor sets 0 and routes
 * to SimpleBasePlayer.k, while the EventTime and MediaItem constructor sets 1 and routes to the
 * ExoPlayer 2 DefaultAnalyticsCollector.u.
 */
package androidx.media3.common;

import androidx.media3.common.util.ListenerSet;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;

public final class PositionEvent implements ListenerSet.Event, com.google.android.exoplayer2.util.ListenerSet.Event {
    public final int kind;
    public final int index;
    public final Object payload;
    public final Object extra;

    @Override
    public final void invoke(Object listener) {
        switch (this.kind) {
            case 0: {
                SimpleBasePlayer.k(this.index, (Player.PositionInfo)this.payload, (Player.PositionInfo)this.extra, (Player.Listener)listener);
                return;
            }
            default: {
                // Unlike case 0, index goes last here, and only kind 1 reaches this branch, since
                // the constructors set nothing but 0 or 1.
                DefaultAnalyticsCollector.u((AnalyticsListener.EventTime)this.payload, (com.google.android.exoplayer2.MediaItem)this.extra, this.index, (AnalyticsListener)listener);
                return;
            }
        }
    }

    public PositionEvent(Player.PositionInfo positionInfo, Player.PositionInfo extraPositionInfo, int index) {
        this.kind = 0;
        this.index = index;
        this.payload = positionInfo;
        this.extra = extraPositionInfo;
    }

    public PositionEvent(AnalyticsListener.EventTime eventTime, com.google.android.exoplayer2.MediaItem mediaItem, int index) {
        this.kind = 1;
        this.payload = eventTime;
        this.extra = mediaItem;
        this.index = index;
    }
}
