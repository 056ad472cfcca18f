/*
 * Another single class holding many unrelated single-method callbacks: database and ad-helper
 * lookups, extractor factories, bundle restorers, DRM and player event dispatch, and a watchdog
 * starter. The final kind, set in the constructor, picks the branch in each method that switches
 * on it; the other methods ignore it, and any kind not named in a switch takes that switch's
 * default branch. Enabling the watchdog is the only method here that changes shared static state,
 * and an atomic flag keeps it from starting twice.
 */
package androidx.constraintlayout.core.state;

import android.net.Uri;
import android.os.Bundle;

import androidx.arch.core.util.Function;
import androidx.media3.common.Bundleable;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.text.Cue;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.source.MediaParserExtractorAdapter;
import androidx.media3.exoplayer.source.ProgressiveMediaExtractor;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.mkv.MatroskaExtractor;
import androidx.media3.extractor.ts.TsExtractor;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import adcallback.AdInterstitialCallback;

import com.applovin.impl.tl;
import com.ixtafen.lib.ad.IxtafenAd;
import com.ixtafen.lib.ad.info.AdInfo;
import com.facebook.internal.m_2;
import com.google.android.exoplayer2.HeartRating;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.extractor.ts.PsExtractor;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import guard.ExceptionGuard;

import holders.ValueHolder;

import results.BillingResult2;
import results.ResultCallbacks;

import sdk.AppContext;
import sdk.SdkSettings;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import watchdog.WatchdogManager;
import watchdog.WatchdogTracker;

public final class MultiTypeDispatcher implements Interpolator, Bundleable.Creator,
        ListenerSet.Event, Consumer, ProgressiveMediaExtractor.Factory, DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier,
        ExtractorsFactory, Function, AdInterstitialCallback, m_2.a_2, com.google.android.exoplayer2.Bundleable.Creator,
        com.google.android.exoplayer2.util.Consumer, com.google.android.exoplayer2.extractor.ExtractorsFactory,
        ResultCallbacks.ResultCallback {

    /**
     * Selector read by apply_2, createExtractors_2, createExtractors_4, both fromBundle methods
     * and accept; final, so it never changes after construction.
     */
    public final int kind;

    public MultiTypeDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public void onResult(BillingResult2 billingResult2) {
    }

    // androidx.media3.extractor.DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier
    @Override
    public Constructor getConstructor() {
        return DefaultExtractorsFactory.b();
    }

    // androidx.arch.core.util.Function
    @Override
    public Object apply_2(Object obj) {
        // Kinds 12 to 14 return a boxed Boolean, String or Long from a database or statement; 15,
        // 16 and every other kind pass a tl to static helpers, so an argument of the wrong type
        // throws ClassCastException.
        switch (kind) {
            case 12:
                return ((SupportSQLiteDatabase) obj).isDatabaseIntegrityOk();
            case 13:
                return ((SupportSQLiteDatabase) obj).getPath();
            case 14:
                return ((SupportSQLiteStatement) obj).simpleQueryForLong();
            case 15:
                return com.applovin.impl.sdk.ad.b_2.P((tl) obj);
            case 16:
                return com.applovin.impl.sdk.ad.b_2.x((tl) obj);
            default:
                return com.applovin.impl.sdk.ad.b_2.T((tl) obj);
        }
    }

    @Override
    public void onAdInfo(AdInfo adInfo) {
        ValueHolder<AdInfo> holder = IxtafenAd.a;
    }

    @Override
    public void e(boolean z10) {
        // Only a true argument does anything; passing false never stops a running watchdog.
        if (z10) {
            AtomicBoolean atomicBoolean = WatchdogManager.started;
            Class<WatchdogManager> managerClass = WatchdogManager.class;
            // Locking on the class object serialises enable calls, and getAndSet below lets the
            // start run at most once, because nothing here ever clears the flag.
            synchronized (managerClass) {
                if (!ExceptionGuard.isDisabled(managerClass)) {
                    try {
                        if (!WatchdogManager.started.getAndSet(true)) {
                            AppContext appContext = AppContext.INSTANCE;
                            if (SdkSettings.isEnabled()) {
                                // Reports left from earlier runs are sent first, and only while
                                // SDK settings allow it.
                                WatchdogManager.sendPendingReports();
                            }
                            int state = WatchdogTracker.state;
                            if (!ExceptionGuard.isDisabled(WatchdogTracker.class)) {
                                try {
                                    // Zero initial delay and a 500 ms period run the check at 0,
                                    // 500, 1000 ms and so on; a scheduling failure goes to the
                                    // guard, and the started flag stays true, so later calls do
                                    // not retry.
                                    WatchdogTracker.scheduler.scheduleAtFixedRate(WatchdogTracker.checkTask, 0L, 500, TimeUnit.MILLISECONDS);
                                } catch (Throwable th3) {
                                    ExceptionGuard.handle(WatchdogTracker.class, th3);
                                }
                            }
                        }
                    } catch (Throwable th2) {
                        // A failure anywhere in the block, including while sending reports, goes
                        // to the guard instead of propagating; by then the started flag may
                        // already be true, which blocks any later attempt.
                        ExceptionGuard.handle(managerClass, th2);
                    }
                }
            }
        }
    }

    // androidx.media3.extractor.ExtractorsFactory
    @Override
    public Extractor[] createExtractors_2() {
        // Kind 10 takes the MatroskaExtractor branch; every other kind takes the TsExtractor
        // branch.
        switch (kind) {
            case 10:
                return MatroskaExtractor.a();
            default:
                return TsExtractor.a();
        }
    }

    // androidx.media3.extractor.ExtractorsFactory
    @Override
    public Extractor[] createExtractors_3(Uri uri, Map map) {
        // Both branches make the identical call, so kind has no effect here.
        switch (kind) {
            case 10:
                return androidx.media3.extractor.b_2.a(this, uri, map);
            default:
                return androidx.media3.extractor.b_2.a(this, uri, map);
        }
    }

    // com.google.android.exoplayer2.extractor.ExtractorsFactory
    @Override
    public com.google.android.exoplayer2.extractor.Extractor[] createExtractors_4() {
        // Kind 25 takes the static factory branch; every other kind takes the PsExtractor branch.
        switch (kind) {
            case 25:
                return com.google.android.exoplayer2.extractor.c_2.b();
            default:
                return PsExtractor.a();
        }
    }

    // com.google.android.exoplayer2.extractor.ExtractorsFactory
    @Override
    public com.google.android.exoplayer2.extractor.Extractor[] createExtractors_5(Uri uri, Map map) {
        switch (kind) {
            case 25:
                return com.google.android.exoplayer2.extractor.c_2.a(this, uri, map);
            default:
                return com.google.android.exoplayer2.extractor.c_2.a(this, uri, map);
        }
    }

    @Override
    public ProgressiveMediaExtractor createProgressiveMediaExtractor(PlayerId playerId) {
        // Each call builds a new adapter for the given player; kind is not consulted.
        return new MediaParserExtractorAdapter(playerId);
    }

    @Override
    public Bundleable fromBundle_2(Bundle bundle) {
        // The default label sits before case 5, but switch matching is by value, so kind 5 still
        // reaches the Timeline.Period branch, while 4 and any unnamed kind reach the Cue branch.
        switch (kind) {
            case 1:
                return DeviceInfo.a(bundle);
            case 2:
                return MediaItem.LocalConfiguration.a(bundle);
            case 3:
                return Player.Commands.a(bundle);
            default:
                return Cue.a(bundle);
            case 5:
                return Timeline.Period.a(bundle);
        }
    }

    @Override
    public com.google.android.exoplayer2.Bundleable fromBundle_3(Bundle bundle) {
        // Kinds 20 to 23 and 27 each choose a type; 24 to 26 and every other kind take the
        // SelectionOverride branch.
        switch (kind) {
            case 20:
                return HeartRating.b(bundle);
            case 21:
                return com.google.android.exoplayer2.Player.PositionInfo.a(bundle);
            case 22:
                return Tracks.Group.a(bundle);
            case 23:
                return AudioAttributes.a(bundle);
            case 27:
                return CueGroup.a(bundle);
            default:
                return DefaultTrackSelector.SelectionOverride.a(bundle);
        }
    }

    @Override
    public void accept(Object obj) {
        // Kind 7 treats the input as a media3 DRM event dispatcher and any other kind as the
        // exoplayer2 one, so a kind that does not match the argument throws ClassCastException.
        switch (kind) {
            case 7:
                ((DrmSessionEventListener.EventDispatcher) obj).drmKeysRemoved();
                return;
            default:
                ((com.google.android.exoplayer2.drm.DrmSessionEventListener.EventDispatcher) obj).drmKeysRemoved();
                return;
        }
    }

    /**
     * Runs once for each listener the set dispatches to; the cast throws if obj is not a media3
     * Player.Listener.
     */
    @Override
    public void invoke(Object obj) {
        ((Player.Listener) obj).onRenderedFirstFrame();
    }

    @Override
    public float getInterpolation(float f) {
        // Ignores kind; the fraction goes straight to a static helper.
        return Transition.a(f);
    }

}
