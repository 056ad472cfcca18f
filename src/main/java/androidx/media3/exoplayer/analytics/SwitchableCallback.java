/*
 * Wraps one target object and an int kind into a single callback that implements many listener,
 * function and factory interfaces across Firebase Remote Config, Room, ExoPlayer, media3, OkHttp
 * and several ad SDKs. Whichever interface method a caller uses casts target to the type that path
 * expects and forwards it, usually to a static helper. Kind is read only in invoke, apply,
 * execute(Object) and get, where it picks a branch. The creator must pair target and kind with the
 * interface the instance is passed as, because a mismatch shows up as a ClassCastException at call
 * time, not at construction.
 */
package androidx.media3.exoplayer.analytics;

import adunits.AdUnitResolver;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.arch.core.util.Function;
import androidx.media3.common.util.ListenerSet;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import bundles.BundleCallback;

import callbacks.CallbackRegistry;

import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import encoding.PayloadEncoding;

import app.eventstore.EventDatabase;
import app.eventstore.EventDropLogger;

import io.bidmachine.Executable;
import io.bidmachine.NetworkAdUnit;
import io.bidmachine.ads.networks.gam.InternalGAMAd;
import io.bidmachine.ads.networks.gam_dynamic.WaterfallLoader;
import io.bidmachine.internal.utils.visibility.VisibilityTrackerImpl;
import io.bidmachine.media3.common.Player;
import io.bidmachine.media3.exoplayer.ExoPlayerImplInternal;
import io.bidmachine.protobuf.rendering.Rendering;
import io.bidmachine.protobuf.sdk.ContextualData;
import io.bidmachine.utils.ThrowableRunnable;
import io.bidmachine.utils.lazy.LazyValue;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.pubnative.lite.sdk.DeviceInfo;
import net.pubnative.lite.sdk.db.OnDatabaseResetListener;
import net.pubnative.lite.sdk.prefs.SessionImpressionPrefs;
import net.pubnative.lite.sdk.utils.HyBidAdvertisingId;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.internal.Util;

import org.json.JSONArray;

import orientation.OrientationMapper;

import playback.MediaHolder;

import tracking.AnalyticsHolder;

public final class SwitchableCallback implements ListenerSet.Event, Function, com.applovin.impl.sdk.c_2.b_2,
        CallbackRegistry.Callback, EventDatabase.EventDatabaseListener,
        com.google.android.exoplayer2.util.ListenerSet.Event, ExtractorsFactory, BundleCallback, Continuation,
        SuccessContinuation, ThrowableRunnable, Executable, LazyValue,
        io.bidmachine.media3.common.util.ListenerSet.Event, ExoPlayerImplInternal.PlaybackInfoUpdateListener,
        HyBidAdvertisingId.Listener, OnDatabaseResetListener, EventListener.Factory {
    /**
     * Branch selector for the switching methods; any value no case matches goes to that method's
     * default branch.
     */
    public final int kind;
    /**
     * Untyped receiver shared by every method; its runtime class must fit the interface path that
     * is called.
     */
    public final Object target;

    public SwitchableCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // com.google.android.gms.tasks.SuccessContinuation
    public final Task then(Object container) {
        // Success continuation: target is the fetch response and the argument is the fetched
        // container; ConfigFetchHandler.d gets both and returns the next Task.
        return ConfigFetchHandler.d((ConfigFetchHandler.FetchResponse) this.target, (ConfigContainer) container);
    }

    @Override // com.google.android.gms.tasks.Continuation
    public Object then(Task task) {
        // Plain continuation: target is an earlier Task and the argument is the one just
        // completed, and FirebaseRemoteConfig.h receives both.
        Task sourceTask = (Task) this.target;
        return FirebaseRemoteConfig.h(sourceTask, task);
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public void invoke(Object listener) {
        // Kind 0 goes to the media3 collector, 7 to the ExoPlayer 2 collector, and 19 to a_2.g
        // with a MediaHolder target. Any other kind goes to the bidmachine collector, and each
        // path casts target and listener to that library's types.
        switch (this.kind) {
            case 0:
                DefaultAnalyticsCollector.l((AnalyticsListener.EventTime) this.target, (AnalyticsListener) listener);
                return;
            case 7:
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.j0(
                        (com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.target,
                        (com.google.android.exoplayer2.analytics.AnalyticsListener) listener);
                return;
            case 19:
                io.bidmachine.media3.exoplayer.a_2.g((MediaHolder) this.target, (Player.Listener) listener);
                return;
            default:
                io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector.l0(
                        (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener.EventTime) this.target,
                        (io.bidmachine.media3.exoplayer.analytics.AnalyticsListener) listener);
                return;
        }
    }

    @Override // androidx.arch.core.util.Function
    public Object apply(Object input) {
        // Kinds 1 and 3 forward target and input unchanged. Every other kind treats target as a
        // Map from row id to Set and input as a Cursor.
        switch (this.kind) {
            case 1:
                return RoomDatabase.b((RoomDatabase) this.target, (SupportSQLiteDatabase) input);
            case 3:
                return AppLovinNativeAdImpl.a((AppLovinNativeAdImpl) this.target, (JSONArray) input);
            default:
                Map map = (Map) this.target;
                Cursor cursor = (Cursor) input;
                PayloadEncoding defaultEncoding = EventDatabase.DEFAULT_ENCODING;
                // Collects the two string columns of each row into a set keyed by the row's id.
                while (cursor.moveToNext()) {
                    // Column 0 is the id. A missing set is created and stored before the add, so
                    // rows that repeat an id all land in the same set.
                    long rowId = cursor.getLong(0);
                    Set set = (Set) map.get(rowId);
                    if (set == null) {
                        set = new HashSet();
                        map.put(rowId, set);
                    }
                    set.add(new EventDatabase.MetadataRow(cursor.getString(1), cursor.getString(2)));
                }
                // The result is the change to the caller's map, not a return value; an empty
                // cursor leaves the map as it was.
                return null;
        }
    }

    @Override // bundles.BundleCallback
    public final void onBundle(Bundle bundle) {
        ((AnalyticsHolder) this.target).delegate.onBundle(bundle);
    }

    @Override // com.applovin.impl.sdk.c_2.b_2
    public final void a(com.applovin.impl.sdk.c_2.a_2 item) {
        com.applovin.impl.sdk.d_2.d((com.applovin.impl.sdk.d_2) this.target, item);
    }

    @Override // io.bidmachine.Executable
    public final void execute(Object value) {
        // Kind 13 sets wp on an impression-data builder from a Float. Any other kind adds the
        // value, cast to View, to a target Set.
        switch (this.kind) {
            case 13:
                ((ContextualData.ImpressionData.Builder) this.target).setWp((Float) value);
                return;
            default:
                Set set = (Set) this.target;
                set.add((View) value);
                return;
        }
    }

    @Override // callbacks.CallbackRegistry.Callback
    public final Object execute() {
        // Supplies event metrics on demand from the drop logger held as target.
        EventDropLogger eventDropLogger = (EventDropLogger) this.target;
        return eventDropLogger.getEventMetrics();
    }

    @Override // com.google.android.exoplayer2.extractor.ExtractorsFactory
    public final Extractor[] createExtractors() {
        // Builds the extractor array from the target Format through DefaultMediaSourceFactory.a.
        return DefaultMediaSourceFactory.a((Format) this.target);
    }

    @Override // io.bidmachine.utils.lazy.LazyValue
    public Object get() {
        // Kind 14 maps an orientation, 15 resolves a network ad unit, and 16 and 17 delegate to
        // the ad and waterfall objects. Other kinds pass a View target to VisibilityTrackerImpl.k,
        // and nothing is computed until get is called.
        switch (this.kind) {
            case 14:
                Rendering.Orientation orientation = (Rendering.Orientation) this.target;
                return OrientationMapper.fromOrientation(orientation);
            case 15:
                NetworkAdUnit networkAdUnit = (NetworkAdUnit) this.target;
                return AdUnitResolver.resolve(networkAdUnit);
            case 16:
                return InternalGAMAd.d((InternalGAMAd) this.target);
            case 17:
                return WaterfallLoader.d((WaterfallLoader) this.target);
            default:
                return VisibilityTrackerImpl.k((View) this.target);
        }
    }

    @Override // com.google.android.exoplayer2.extractor.ExtractorsFactory
    public final Extractor[] createExtractors(Uri uri, Map map) {
        // The URI-aware overload passes this factory itself, with the uri and map, to c_2.a.
        return com.google.android.exoplayer2.extractor.c_2.a(this, uri, map);
    }

    @Override // net.pubnative.lite.sdk.db.OnDatabaseResetListener
    public void onDatabaseReset() {
        ((SessionImpressionPrefs) this.target).nukePrefs();
    }

    @Override // net.pubnative.lite.sdk.utils.HyBidAdvertisingId.Listener
    public void onHyBidAdvertisingIdFinish(String adid, Boolean isLAT) {
        // The boxed Boolean isLAT is passed on unchanged, so a null flag reaches DeviceInfo.a as
        // null.
        DeviceInfo.a((DeviceInfo) this.target, adid, isLAT);
    }

    @Override // io.bidmachine.media3.exoplayer.ExoPlayerImplInternal.PlaybackInfoUpdateListener
    public void onPlaybackInfoUpdate(ExoPlayerImplInternal.PlaybackInfoUpdate info) {
        // Forwards each playback-info update to a_2.l along with the target.
        io.bidmachine.media3.exoplayer.a_2.l((io.bidmachine.media3.exoplayer.a_2) this.target, info);
    }

    @Override // okhttp3.EventListener.Factory
    public final EventListener create(Call call) {
        // Per-call factory: each Call gets the EventListener that Util.b builds from the stored
        // listener and that call.
        return Util.b((EventListener) this.target, call);
    }

    @Override // io.bidmachine.utils.ThrowableRunnable
    public void run() {
        // Passes the target Context to b0_2.d when the runnable runs.
        io.bidmachine.b0_2.d((Context) this.target);
    }
}
