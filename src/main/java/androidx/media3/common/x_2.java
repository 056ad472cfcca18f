package androidx.media3.common;

import adunit.AdUnitLookup;

import analytics.AnalyticsHolder;

import android.util.Log;

import androidx.arch.core.util.Function;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;
import androidx.media3.exoplayer.trackselection.RandomTrackSelection;
import androidx.media3.exoplayer.trackselection.TrackSelectionUtil;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import callbacks.PurchaseHistoryCallback;

import com.explorestack.protobuf.adcom.Context;
import com.ixtafen.lib.config.ConfigHelper;
import com.elvovia.ad.AdLoader;
import com.elvovia.ad.FiveAdErrorCode;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.scheduler.RequirementsWatcher;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.interop.FirebaseRemoteConfigInterop;
import com.inmobi.media.S0;
import com.vungle.ads.internal.platform.AndroidPlatform;

import decoder.BufferDecoder;

import deferred.DeferredValue;
import deferred.ResultCallbacks;

import entries.EntrySource;
import entries.ListenerEntry;
import entries.PlaceholderSource;

import app.eventstore.EventStore;

import io.bidmachine.BidMachine;
import io.bidmachine.BuildInfo;
import io.bidmachine.Executable;
import io.bidmachine.NetworkAdUnit;
import io.bidmachine.NetworkConfig;
import io.bidmachine.TrackEventType;
import io.bidmachine.ads.networks.gam.InternalGAMAd;
import io.bidmachine.g1_2;
import io.bidmachine.media3.decoder.DecoderOutputBuffer;
import io.bidmachine.protobuf.rendering.Rendering;
import io.bidmachine.protobuf.sdk.ContextualData;
import io.bidmachine.utils.BMError;
import io.bidmachine.utils.lazy.LazyValue;

import java.io.File;
import java.util.List;

import logging.LogStore;

import app.flow.CrashlyticsLogger;

import playback.MediaHolder;

import registry.CallbackRegistry;

import rendering.RenderingValues;

import reports.ReportResult;

import app.rollouts.RolloutsAndTokenHandler;

/**
 * Same dispatch pattern: b chooses the branch in shared methods, and c is cast to whatever each
 * callback needs.
 */
public final class x_2 implements ListenerSet.Event, TrackSelectionUtil.AdaptiveTrackSelectionFactory, Function, OnFailureListener, com.elvovia.ad.h_2, CallbackRegistry.Callback, com.google.android.exoplayer2.util.ListenerSet.Event, RequirementsWatcher.Listener, EntrySource, ResultCallbacks.ResultCallback, Continuation, OnSuccessListener, LazyValue, Executable, io.bidmachine.media3.common.util.ListenerSet.Event, io.bidmachine.media3.common.util.ListenerSet.IterationFinishedEvent, io.bidmachine.media3.exoplayer.scheduler.RequirementsWatcher.Listener, DecoderOutputBuffer.Owner {
    // selects which of the callbacks this instance carries out
    public final int b;
    public final Object c;

    public x_2(Object target, int kind) {
        this.b = kind;
        this.c = target;
    }

    @Override
    public final void onConfigAvailable(DeferredValue configRef) {
        RolloutsAndTokenHandler handler = (RolloutsAndTokenHandler) c;

        FirebaseRemoteConfigInterop rollouts = (FirebaseRemoteConfigInterop) configRef.get();
        rollouts.registerRolloutsStateSubscriber("firebase", handler);

        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Registering RemoteConfig Rollouts subscriber", null);
        }
    }

    @Override
    public final void register(ListenerEntry listener) {
        AnalyticsHolder holder = (AnalyticsHolder) c;
        // The holder's lock is held so the placeholder check and the registration use the same
        // source.
        synchronized (holder) {
            // While the source is still a placeholder, the listener is also kept in
            // pendingListeners. It is registered with the current source in both cases.
            if (holder.source instanceof PlaceholderSource) {
                holder.pendingListeners.add(listener);
            }
            holder.source.register(listener);
        }
    }

    @Override
    public final void onFailure(Exception exception) {
        LogStore logStore = ConfigHelper.logEntries;
    }

    @Override
    public final Object then(Task task) {
        boolean enqueued;
        enqueued = false;
        if (task.isSuccessful()) {
            ReportResult report = (ReportResult) task.getResult();
            CrashlyticsLogger crashlytics = CrashlyticsLogger.INSTANCE;
            crashlytics.debug("Crashlytics report successfully enqueued to DataTransport: " + report.getReportId());
            File reportFile = report.getReportFile();
            if (reportFile.delete()) {
                crashlytics.debug("Deleted report file: " + reportFile.getPath());
            } else {
                crashlytics.warn("Crashlytics could not delete report file: " + reportFile.getPath(), null);
            }
            enqueued = true;
        } else {
            // On failure the task's exception is logged and false is returned.
            Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.getException());
        }
        return enqueued;
    }

    @Override
    public final Object apply(Object obj) {
        return RoomDatabase.a((RoomDatabase) c, (SupportSQLiteDatabase) obj);
    }

    @Override
    public final ExoTrackSelection createAdaptiveTrackSelection(ExoTrackSelection.Definition definition) {
        return RandomTrackSelection.Factory.a((RandomTrackSelection.Factory) c, definition);
    }

    @Override
    public final Object execute() {
        return ((EventStore) c).getEventCount();
    }

    @Override
    public final void execute(Object obj) {
        switch (b) {
            case 17:
                ((Context.Device.Builder) c).setCarrier((String) obj);
                return;
            default:
                ((ContextualData.ImpressionData.Builder) c).setImwp((Float) obj);
                return;
        }
    }

    @Override
    public final Object get() {
        switch (b) {
            case 13:
                return io.bidmachine.h_2.d_2.l((BMError) c);
            case 14:
                return BidMachine.f((Boolean) c);
            case 15:
                return io.bidmachine.z_2.b((TrackEventType) c);
            case 16:
                return BuildInfo.a((android.content.Context) c);
            case 18:
                return g1_2.c((NetworkConfig) c);
            case 20:
                return RenderingValues.forTaskName((Rendering.Phase.Event.Task.TaskName) c);
            case 21:
                return RenderingValues.forOrientation((Rendering.Orientation) c);
            case 22:
                return AdUnitLookup.resolve((NetworkAdUnit) c);
            case 23:
                return InternalGAMAd.f((InternalGAMAd) c);
            default: {
                io.bidmachine.ads.networks.gam_dynamic.a_2 dynamicAd = (io.bidmachine.ads.networks.gam_dynamic.a_2) c;
                return io.bidmachine.ads.networks.gam_dynamic.a_2.c(dynamicAd);
            }
        }
    }

    @Override
    public final void invoke(Object obj) {
        switch (b) {
            case 0:
                SimpleBasePlayer.R((MediaMetadata) c, (Player.Listener) obj);
                return;
            case 6:
                DefaultAnalyticsCollector.W((AnalyticsListener.EventTime) c, (AnalyticsListener) obj);
                return;
            case 25:
                io.bidmachine.media3.exoplayer.a_2.j((MediaHolder) c, (io.bidmachine.media3.common.Player.Listener) obj);
                return;
            default: {
                io.bidmachine.media3.exoplayer.a_2.c_2.e((List) c, (io.bidmachine.media3.common.Player.Listener) obj);
                return;
            }
        }
    }

    @Override
    public final void invoke(Object object, io.bidmachine.media3.common.FlagSet flagSet) {
        io.bidmachine.media3.exoplayer.a_2.b((io.bidmachine.media3.exoplayer.a_2) c, (io.bidmachine.media3.common.Player.Listener) object, flagSet);
    }

    @Override
    public final void onError(FiveAdErrorCode fiveAdErrorCode) {
        ((AdLoader.LoadInterstitialAdCallback) c).onError(fiveAdErrorCode);
    }

    @Override
    public final void onRequirementsStateChanged(RequirementsWatcher requirementsWatcher, int notMetRequirements) {
        DownloadManager.a((DownloadManager) c, requirementsWatcher, notMetRequirements);
    }

    @Override
    public final void onRequirementsStateChanged(io.bidmachine.media3.exoplayer.scheduler.RequirementsWatcher requirementsWatcher, int i) {
        io.bidmachine.media3.exoplayer.offline.DownloadManager.b((io.bidmachine.media3.exoplayer.offline.DownloadManager) c, requirementsWatcher, i);
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (b) {
            case 11:
                S0.a((PurchaseHistoryCallback) c, obj);
                return;
            default:
                AndroidPlatform.a((AndroidPlatform) c, (AppSetIdInfo) obj);
                return;
        }
    }

    @Override
    public final void releaseOutputBuffer(DecoderOutputBuffer buffer) {
        ((BufferDecoder) c).releaseOutputBuffer((BufferDecoder.OutputBuffer) buffer);
    }
}
