package androidx.constraintlayout.core.state;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.JsonReader;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.Bundleable;
import androidx.media3.common.MediaItem;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.drm.j_2;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.mp4.FragmentedMp4Extractor;

import capture.CaptureManager;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ixtafen.service.core.IxtafenServiceConfig;
import com.ixtafen.service.core.FileDownloader;
import com.facebook.internal.m_2;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ThumbRating;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.flac.FlacExtractor;
import com.google.android.exoplayer2.source.MediaParserExtractorAdapter;
import com.google.android.exoplayer2.source.ProgressiveMediaExtractor;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.chunk.BundledChunkExtractor;
import com.google.android.exoplayer2.source.chunk.ChunkExtractor;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.inmobi.media.Y9;
import com.unity3d.services.ads.token.INativeTokenGeneratorListener;
import com.unity3d.services.ads.token.InMemoryTokenStorage;

import crashguard.ExceptionGuard;

import deviceinfo.InfoProvider;

import app.eventstore.EventDatabase;

import format.StoreFormat;

import io.bidmachine.AdProcessCallback;
import io.bidmachine.AdRequest;
import io.bidmachine.Executable;
import io.bidmachine.utils.lazy.LazyValue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import monitoring.Monitor;

import ixtafen.util.PrefsCache;

import reportjson.JsonAdapters;

import sdk.AppContext;

import tracking.Tracker;

/**
 * One instance implements many callback interfaces. The methods that branch on variant only return
 * the intended type for the variant the instance was built with. The methods that ignore variant
 * behave the same for every instance.
 */
public final class g_2 implements Interpolator, Bundleable.Creator, DrmSessionManager.DrmSessionReference, ExtractorsFactory, FileDownloader.CacheStrategy, m_2.a_2, EventDatabase.EventDatabaseListener, com.google.android.exoplayer2.Bundleable.Creator, com.google.android.exoplayer2.extractor.ExtractorsFactory, ProgressiveMediaExtractor.Factory, ChunkExtractor.Factory, CacheKeyFactory, InfoProvider.Extractor, JsonAdapters.Parser, SuccessContinuation, PurchasesUpdatedListener, INativeTokenGeneratorListener, LazyValue, Executable, io.bidmachine.media3.common.Bundleable.Creator {
    /**
     * Final and set once in the constructor. Each method that branches on it sends every unlisted
     * value to its last fallback case.
     */
    public final int variant;

    public g_2(int variant) {
        this.variant = variant;
    }

    /** Concatenates the blobs of the first column of every row into one array. */
    @Override // app.eventstore.EventDatabase.EventDatabaseListener
    public final Object apply(Object obj) {
        Cursor cursor = (Cursor) obj;
        StoreFormat storeFormat = EventDatabase.STORE_FORMAT;
        ArrayList list = new ArrayList<>();
        // Summing the lengths first lets the result be allocated once at its exact size. The total
        // is an int, so a combined size past Integer.MAX_VALUE wraps, and the allocation or a copy
        // then throws.
        int totalLength = 0;
        // Reads from the cursor's current position onward and leaves the cursor open. An empty
        // cursor yields a zero-length array.
        while (cursor.moveToNext()) {
            byte[] blob = cursor.getBlob(0);
            list.add(blob);
            totalLength += blob.length;
        }
        byte[] result = new byte[totalLength];
        // Chunks are copied in row order. For example, rows of 3, 0 and 5 bytes give an 8-byte
        // result written at offsets 0, 3 and 3.
        int offset = 0;
        for (int index = 0; index < list.size(); index++) {
            byte[] chunk = (byte[]) list.get(index);
            System.arraycopy(chunk, 0, result, offset, chunk.length);
            offset += chunk.length;
        }
        return result;
    }

    @Override // com.ixtafen.service.core.FileDownloader.CacheStrategy
    public final File getCacheFile(String url) {
        return FileDownloader.getFile(url);
    }

    /** A one-time skip flag forces a download; cached CDN JSON is only downloaded again once it is too old. */
    @Override // com.ixtafen.service.core.FileDownloader.CacheStrategy
    public final boolean shouldDownload(File file, String url) {
        HashMap params = IxtafenServiceConfig.params;
        boolean fallback = false;
        // The skip flag is cleared as soon as it is read, so it forces exactly one download and
        // that call skips the age check.
        boolean skipOnce = PrefsCache.getBoolean("ixtafen_service_skip_once_cache", false);
        boolean download = true;
        if (skipOnce) {
            PrefsCache.setBoolean("ixtafen_service_skip_once_cache", false);
        } else if (url.startsWith("https://cdn.appmaker.example") && url.endsWith("json")) {
            // Age is now minus lastModified. With an expiry of 60000 ms, a file written 90000 ms
            // ago is downloaded again and one written 30000 ms ago is kept. An age exactly equal
            // to the expiry keeps the file. A missing file has lastModified 0, so it is always
            // downloaded.
            download = System.currentTimeMillis() - file.lastModified() > IxtafenServiceConfig.cacheExpireMillis ? true : fallback;
        }
        return download;
    }

    @Override // deviceinfo.InfoProvider.Extractor
    public final String extract(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        // Checks run in a fixed order and the first match wins, so a device reporting both the
        // television and watch features gives "tv".
        if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
            return "tv";
        }
        if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
            return "watch";
        }
        // Automotive is only checked from API 23 and embedded from API 26. Below those levels such
        // devices fall through to the empty string, which is also returned when no listed feature
        // is present.
        if (sdkInt >= 23 && context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
            return "auto";
        }
        if (sdkInt >= 26 && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
            return "embedded";
        }
        return "";
    }

    @Override // io.bidmachine.Executable
    public final void execute(Object obj) {
        ((AdProcessCallback) obj).processClicked();
    }

    @Override // reportjson.JsonAdapters.Parser
    public final Object parse(JsonReader jsonReader) {
        return JsonAdapters.parseItem(jsonReader);
    }

    @Override // com.google.android.exoplayer2.upstream.cache.CacheKeyFactory
    public final String buildCacheKey(DataSpec dataSpec) {
        return com.google.android.exoplayer2.upstream.cache.a_2.a(dataSpec);
    }

    @Override // com.google.android.exoplayer2.extractor.ExtractorsFactory
    public final com.google.android.exoplayer2.extractor.Extractor[] createExtractors_4() {
        return FlacExtractor.a();
    }

    @Override // androidx.media3.extractor.ExtractorsFactory
    public final Extractor[] createExtractors_2() {
        return FragmentedMp4Extractor.a();
    }

    @Override // com.google.android.exoplayer2.extractor.ExtractorsFactory
    public final com.google.android.exoplayer2.extractor.Extractor[] createExtractors_5(Uri uri, Map map) {
        return com.google.android.exoplayer2.extractor.c_2.a(this, uri, map);
    }

    @Override // androidx.media3.extractor.ExtractorsFactory
    public final Extractor[] createExtractors_3(Uri uri, Map map) {
        return androidx.media3.extractor.b_2.a(this, uri, map);
    }

    @Override // com.google.android.exoplayer2.source.ProgressiveMediaExtractor.Factory
    public final ProgressiveMediaExtractor createProgressiveMediaExtractor(PlayerId playerId) {
        return new MediaParserExtractorAdapter(playerId);
    }

    @Override // com.google.android.exoplayer2.source.chunk.ChunkExtractor.Factory
    public final ChunkExtractor createProgressiveMediaExtractor(int i, Format format, boolean z, List list, TrackOutput trackOutput, PlayerId playerId) {
        return BundledChunkExtractor.a(i, format, z, list, trackOutput, playerId);
    }

    @Override // io.bidmachine.media3.common.Bundleable.Creator
    public final io.bidmachine.media3.common.Bundleable fromBundle(Bundle bundle) {
        // 27 and 28 select their types. Any other variant parses the bundle as a
        // SubtitleConfiguration rather than failing here.
        int i = this.variant;
        if (i == 27) {
            return io.bidmachine.media3.common.AudioAttributes.a(bundle);
        }
        if (i == 28) {
            return io.bidmachine.media3.common.MediaItem.a(bundle);
        }
        return io.bidmachine.media3.common.MediaItem.SubtitleConfiguration.a(bundle);
    }

    @Override // com.google.android.exoplayer2.Bundleable.Creator
    public final com.google.android.exoplayer2.Bundleable fromBundle_3(Bundle bundle) {
        // 13, 12 and 16 select their types. Every other variant parses the bundle as a VideoSize.
        int i = this.variant;
        if (i == 13) {
            return ThumbRating.b(bundle);
        }
        if (i == 12) {
            return com.google.android.exoplayer2.MediaItem.LiveConfiguration.a(bundle);
        }
        if (i == 16) {
            return AdPlaybackState.a(bundle);
        }
        return VideoSize.a(bundle);
    }

    @Override // androidx.media3.common.Bundleable.Creator
    public final Bundleable fromBundle_2(Bundle bundle) {
        // 1, 2 and 3 select their types. Every other variant parses the bundle as a
        // TrackSelectionOverride.
        int i = this.variant;
        if (i == 1) {
            return AudioAttributes.a(bundle);
        }
        if (i == 2) {
            return MediaItem.a(bundle);
        }
        if (i == 3) {
            return MediaItem.SubtitleConfiguration.a(bundle);
        }
        return TrackSelectionOverride.a(bundle);
    }

    @Override // io.bidmachine.utils.lazy.LazyValue
    public final Object get() {
        return AdRequest.d();
    }

    @Override // androidx.constraintlayout.core.state.Interpolator
    public final float getInterpolation(float f) {
        return Transition.h(f);
    }

    @Override // com.unity3d.services.ads.token.INativeTokenGeneratorListener
    public final void onReady(String str) {
        InMemoryTokenStorage.a(str);
    }

    @Override // com.android.billingclient.api.PurchasesUpdatedListener
    public final void onPurchasesUpdated(BillingResult billingResult, List list) {
        Y9.a(billingResult, list);
    }

    @Override // androidx.media3.exoplayer.drm.DrmSessionManager.DrmSessionReference
    public final void release() {
        j_2.a();
    }

    @Override // com.facebook.internal.m_2.a_2
    public final void e(boolean enabled) {
        // Variant 8 drives the primary feature flag, 9 the monitor, and every other value the
        // tracker.
        switch (this.variant) {
            case 8:
                if (enabled) {
                    // Enabling sets the flag, but disabling never resets it. Once true, it stays
                    // true for this path.
                    AppContext.primaryFeatureEnabled = true;
                    return;
                } else {
                    AppContext appContext = AppContext.INSTANCE;
                    return;
                }
            case 9:
                if (enabled) {
                    Monitor monitor = Monitor.INSTANCE;
                    // When the guard reports the class as disabled, the call does nothing. Any
                    // throwable below is handed to the guard instead of reaching the caller.
                    if (ExceptionGuard.isDisabled(Monitor.class)) {
                        return;
                    }
                    try {
                        // The flag is set before start(), so it stays true even if start() throws.
                        // Disabling never clears it.
                        Monitor.enabled = true;
                        Monitor.INSTANCE.start();
                        return;
                    } catch (Throwable th) {
                        ExceptionGuard.handleThrowable(Monitor.class, th);
                        return;
                    }
                }
                return;
            default:
                // Unlike the other cases, this one mirrors the value both ways, setting the
                // tracker flag to true or false under the same guard.
                CaptureManager captureManager = CaptureManager.INSTANCE;
                if (enabled) {
                    Tracker tracker = Tracker.INSTANCE;
                    if (ExceptionGuard.isDisabled(Tracker.class)) {
                        return;
                    }
                    try {
                        Tracker.enabled.set(true);
                        return;
                    } catch (Throwable th) {
                        ExceptionGuard.handleThrowable(Tracker.class, th);
                        return;
                    }
                }
                Tracker tracker = Tracker.INSTANCE;
                if (ExceptionGuard.isDisabled(Tracker.class)) {
                    return;
                }
                try {
                    Tracker.enabled.set(false);
                    return;
                } catch (Throwable th) {
                    ExceptionGuard.handleThrowable(Tracker.class, th);
                    return;
                }
        }
    }

    @Override // com.google.android.gms.tasks.SuccessContinuation
    public final Task then(Object obj) {
        // Expects a ConfigFetchHandler.FetchResponse. Any other result type fails the cast with a
        // ClassCastException.
        return FirebaseRemoteConfig.c((ConfigFetchHandler.FetchResponse) obj);
    }
}
