package androidx.media3.common.util;

import android.app.Activity;
import android.content.Context;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.amazon.aps.shared.util.ApsAsyncUtil;
import com.amazon.device.ads.DTBAdMRAIDBannerController;
import com.applovin.impl.sdk.q_2;
import com.applovin.impl.sdk.utils.ImageViewUtils;
import com.ew.unity.android.UnityAgentLoader;
import com.ixtafen.lib.log.IxtafenLog;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.media.D1;
import com.inmobi.media.E0;
import com.inmobi.media.N5;
import com.inmobi.media.R5;
import com.inmobi.media.V0;
import com.inmobi.media.Xb;
import com.inmobi.media.v3_2;
import com.inmobi.media.w0_2;
import com.inmobi.media.y5_2;
import com.inmobi.media.z7_2;
import com.cyvanix.framework.utils.SharedPreferencesHelper;
import com.unity3d.services.store.core.api.Store;
import com.vungle.ads.internal.persistence.FilePreferences;
import com.vungle.ads.internal.util.ActivityManager;

import events.PendingEvent;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import o9.f0_2;

import w8.l_2;
import w8.p_2;

import z6.u;
import z6.w;

/** Runs one of several merged callbacks, chosen by {@code b}. */
public final class g_2 implements Runnable {
    public final int b;
    public final Object c;
    public final Object d;

    public g_2(int i, Object target, Object argument) {
        this.b = i;
        this.c = target;
        this.d = argument;
    }

    @Override
    public final void run() {
        // c holds the target and d the argument, and both are cast to the types the selector
        // names. Every selector from 29 upward runs the default branch.
        switch (this.b) {
            case 0:
                Util.c((p_2) this.c, (l_2) this.d);
                return;
            case 1:
                AudioRendererEventListener.EventDispatcher.f((AudioRendererEventListener.EventDispatcher) this.c, (DecoderCounters) this.d);
                return;
            case 2:
                VideoRendererEventListener.EventDispatcher.g((VideoRendererEventListener.EventDispatcher) this.c, (String) this.d);
                return;
            case 3:
                ApsAsyncUtil.b((ApsAsyncUtil.ApsReturnRunnable) this.c, (ApsAsyncUtil.ApsExecutionListener) this.d);
                return;
            case 4:
                DTBAdMRAIDBannerController.e((DTBAdMRAIDBannerController) this.c, (Map) this.d);
                return;
            case 5:
                q_2.e((q_2) this.c, (List) this.d);
                return;
            case 6:
                ImageViewUtils.c((ImageView) this.c, (Bitmap) this.d);
                return;
            case 7:
                UnityAgentLoader.addDebugView((Activity) this.c, (View) this.d);
                return;
            case 8:
                PendingEvent pendingEvent = (PendingEvent) this.c;
                PendingEvent.Failure failure = (PendingEvent.Failure) this.d;
                boolean enabled = PendingEvent.enabled;
                pf.l_2.f(pendingEvent, "this$0");
                pf.l_2.f(failure, "$failedMsg");
                PendingEvent.retry$default(pendingEvent, failure, 0L, 2);
                return;
            case 9:
                String eventToken = (String) this.c;
                Map map = (Map) this.d;
                pf.l_2.f(eventToken, "$event");
                // Entries with a null value are skipped, and the rest are sent as
                // value.toString(). A null map sends the event with no partner parameters.
                AdjustEvent adjustEvent = new AdjustEvent(eventToken);
                if (map != null) {
                    for (String key : (Iterable<String>) map.keySet()) {
                        Object value = map.get(key);
                        if (value != null) {
                            adjustEvent.addPartnerParameter(key, value.toString());
                        }
                    }
                }
                // The log receives the whole map, including the null-valued entries skipped above.
                // It is written before the event is tracked.
                IxtafenLog.logEvent("adjust", eventToken, map);
                Adjust.trackEvent(adjustEvent);
                return;
            case 10:
                View view = (View) this.c;
                l5.e_2 viewHandler = (l5.e_2) this.d;
                HashMap hashMap = l5.e_2.g;
                // Work runs only when d6.a_2.b returns false for l5.e_2. A Throwable is reported
                // against that class and never thrown.
                if (!d6.a_2.b(l5.e_2.class)) {
                    try {
                        pf.l_2.f(view, "$view");
                        pf.l_2.f(viewHandler, "this$0");
                        // Only EditText views are handed to viewHandler.b. Any other view is
                        // ignored.
                        if (view instanceof EditText) {
                            viewHandler.b(view);
                            return;
                        }
                        return;
                    } catch (Throwable error) {
                        d6.a_2.a(l5.e_2.class, error);
                        return;
                    }
                } else {
                    return;
                }
            case 11:
                n5.f_2 indexer = (n5.f_2) this.c;
                TimerTask timerTask = (TimerTask) this.d;
                String indexerTag = n5.f_2.e;
                if (!d6.a_2.b(n5.f_2.class)) {
                    try {
                        pf.l_2.f(indexer, "this$0");
                        pf.l_2.f(timerTask, "$indexingTask");
                        try {
                            // The earlier timer is cancelled before a new one is created, so each
                            // indexer has at most one indexing timer. indexer.d is cleared along
                            // with it.
                            Timer timer = indexer.c;
                            if (timer != null) {
                                timer.cancel();
                            }
                            indexer.d = null;
                            Timer newTimer = new Timer();
                            // timerTask runs at once and then every 1000 ms at a fixed rate. A
                            // task that was already scheduled or cancelled makes this throw
                            // IllegalStateException, which the catch below logs.
                            newTimer.scheduleAtFixedRate(timerTask, 0L, 1000L);
                            indexer.c = newTimer;
                            return;
                        } catch (Exception e) {
                            Log.e(n5.f_2.e, "Error scheduling indexing job", e);
                            return;
                        }
                    } catch (Throwable error) {
                        d6.a_2.a(n5.f_2.class, error);
                        return;
                    }
                } else {
                    return;
                }
            case 12:
                com.google.android.exoplayer2.audio.AudioRendererEventListener.EventDispatcher.d((com.google.android.exoplayer2.audio.AudioRendererEventListener.EventDispatcher) this.c, (Exception) this.d);
                return;
            case 13:
                DrmSessionEventListener.EventDispatcher.b((DrmSessionEventListener.EventDispatcher) this.c, (DrmSessionEventListener) this.d);
                return;
            case 14:
                DownloadHelper.c((DownloadHelper) this.c, (IOException) this.d);
                return;
            case 15:
                com.google.android.exoplayer2.util.NetworkTypeObserver.a((com.google.android.exoplayer2.util.NetworkTypeObserver) this.c, (com.google.android.exoplayer2.util.NetworkTypeObserver.Listener) this.d);
                return;
            case 16:
                com.google.android.exoplayer2.video.VideoRendererEventListener.EventDispatcher.b((com.google.android.exoplayer2.video.VideoRendererEventListener.EventDispatcher) this.c, (String) this.d);
                return;
            case 17:
                s9.c_2 sender = (s9.c_2) this.c;
                CountDownLatch countDownLatch = (CountDownLatch) this.d;
                // This throws NullPointerException when sender is null, before any send is
                // attempted.
                sender.getClass();
                try {
                    w6.f_2<f0_2> transport = sender.h;
                    w6.d_2 priority = w6.d_2.HIGHEST;
                    // Only a u transport can be forced. Any other transport gets a warning,
                    // written only when WARN level (5) is loggable, and nothing is sent.
                    if (transport instanceof u) {
                        z6.j_2 transportContext = ((u) transport).a.e(priority);
                        w.a().d.a(transportContext, 1);
                    } else {
                        String logTag = d7.a_2.c("ForcedSender");
                        if (Log.isLoggable(logTag, 5)) {
                            Log.w(logTag, String.format("Expected instance of `TransportImpl`, got `%s`.", transport));
                        }
                    }
                } catch (SQLException ignored) {
                }
                countDownLatch.countDown();
                return;
            case 18:
                InMobiBanner.a((InMobiBanner) this.c, (of.a_2) this.d);
                return;
            case 19:
                D1.z((D1) this.c, (AdMetaInfo) this.d);
                return;
            case 20:
                E0.a((E0) this.c, (Xb) this.d);
                return;
            case 21:
                R5.a((Map) this.c, (N5) this.d);
                return;
            case 22:
                V0.a((Context) this.c, (V0) this.d);
                return;
            case 23:
                v3_2.a((Map) this.c, (Context) this.d);
                return;
            case 24:
                w0_2.a((z7_2) this.c, (E0) this.d);
                return;
            case 25:
                y5_2.y((y5_2) this.c, (AdMetaInfo) this.d);
                return;
            case 26:
                SharedPreferencesHelper.commitStringSet((String) this.c, (Set) this.d);
                return;
            case 27:
                Store.a((Integer) this.c, (String) this.d);
                return;
            case 28:
                FilePreferences.a((FilePreferences) this.c, (Serializable) this.d);
                return;
            default:
                ActivityManager.a((Context) this.c, (ActivityManager) this.d);
                return;
        }
    }
}
