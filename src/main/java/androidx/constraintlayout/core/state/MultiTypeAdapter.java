/*
 * Gathers many unrelated single-method callbacks into one class whose final integer kind, set in
 * the constructor, picks the branch taken by the methods that switch on it: database and ad-helper
 * lookups, crash-reporting setup, extractor factories and bundle restorers. The other methods
 * ignore kind and act the same for every instance. The kind numbers used by different switches
 * overlap, so an instance gives its intended result only on the interfaces its kind was chosen
 * for, and any value not named in a switch takes that switch's default branch. The enable callback
 * e is the one method that changes shared static state: the default uncaught-exception handler and
 * several global flags.
 */
package androidx.constraintlayout.core.state;

import android.net.Uri;
import android.os.Bundle;
import android.util.JsonReader;
import android.util.Log;

import androidx.arch.core.util.Function;
import androidx.media3.common.Bundleable;
import androidx.media3.common.ColorInfo;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.ThumbRating;
import androidx.media3.common.Tracks;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.cache.CacheKeyFactory;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.source.chunk.ChunkExtractor;
import androidx.media3.exoplayer.source.chunk.MediaParserChunkExtractor;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.TrackOutput;
import androidx.media3.extractor.metadata.id3.Id3Decoder;
import androidx.media3.extractor.ts.AdtsExtractor;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.applovin.impl.tl;
import com.facebook.GraphRequest;
import com.facebook.internal.f0_2;
import com.facebook.internal.g0_2;
import com.facebook.internal.m_2;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.j_2;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.ts.Ac4Extractor;
import com.cyvanix.framework.utils.RxJavaUtil;

import crashreport.CrashHandler;

import dberrors.DatabaseTimeoutException;

import encoding.Encoding;

import app.eventstore.EventDatabase;

import guard.ExceptionGuard;

import instrument.CrashShieldState;
import instrument.InstrumentFileFilter;
import instrument.InstrumentFiles;
import instrument.InstrumentReport;
import instrument.InstrumentUploadCallback;

import io.bidmachine.media3.common.Player;
import io.bidmachine.media3.common.util.ListenerSet;

import sdk.AppContext;
import sdk.RequestBatch;
import sdk.RequestTask;
import sdk.SdkSettings;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pf.l_2;

import reflection.ReflectionTracker;

import reportjson.ItemReader;
import reportjson.JsonAdapters;

import reportmodel.ThreadRecord;

import tasks.TaskConsumer;

import threadcheck.ThreadChecker;

public final class MultiTypeAdapter implements Interpolator, Bundleable.Creator, CacheKeyFactory, ChunkExtractor.Factory, Id3Decoder.FramePredicate, ExtractorsFactory,
        Function, m_2.a_2, EventDatabase.EventDatabaseListener, com.google.android.exoplayer2.Bundleable.Creator, DrmSessionManager.DrmSessionReference,
        DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier, com.google.android.exoplayer2.extractor.ExtractorsFactory, JsonAdapters.ObjectReader, TaskConsumer,
        io.bidmachine.media3.common.Bundleable.Creator, ListenerSet.Event {

    /**
     * Branch selector read by apply_2, e, createExtractors_4, createExtractors_5 and the three
     * fromBundle methods; it is final, so an instance never changes behaviour after construction.
     */
    public final int kind;

    public MultiTypeAdapter(int kind) {
        this.kind = kind;
    }

    // com.google.android.exoplayer2.drm.DrmSessionManager.DrmSessionReference
    @Override
    public void release() {
        // The same static call runs for every instance; kind is not consulted.
        j_2.a();
    }

    // Id3Decoder.FramePredicate
    @Override
    public boolean evaluate(int i10, int i11, int i12, int i13, int i14) {
        // Forwards all five frame-header values unchanged; kind plays no part.
        return Id3Decoder.a(i10, i11, i12, i13, i14);
    }

    // JsonAdapters.ObjectReader
    @Override
    public Object readFrameSet(JsonReader jsonReader) throws IOException {
        jsonencoder.JsonAdapterHolder jsonAdapterHolder = JsonAdapters.adapterHolder;
        // Fields are collected into a builder while the object is streamed, so keys may arrive in
        // any order, and the record is built only after the closing brace is consumed.
        ThreadRecord.Builder builder = new ThreadRecord.Builder();
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            // Dereferencing the name makes a null name throw NullPointerException here, before the
            // switch.
            nextName.getClass();
            switch (nextName) {
                case "frames":
                    // Each array element is read through an ItemReader; a null list is rejected at
                    // once rather than stored in the builder.
                    List frames = JsonAdapters.readList(jsonReader, new ItemReader(1));
                    if (frames == null) {
                        throw new NullPointerException("Null frames");
                    }
                    builder.frames = frames;
                    break;
                case "name":
                    String nextString = jsonReader.nextString();
                    if (nextString == null) {
                        throw new NullPointerException("Null name");
                    }
                    builder.name = nextString;
                    break;
                case "importance":
                    // nextInt throws if the value cannot be read as an int, for example 2.5 gives
                    // NumberFormatException.
                    builder.importance = jsonReader.nextInt();
                    break;
                default:
                    // Unknown keys are skipped whole, nested objects and arrays included, so input
                    // carrying extra fields still parses.
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        // endObject must succeed before build runs, which leaves the reader positioned just after
        // this object for the caller.
        return builder.build();
    }

    // com.google.android.exoplayer2.extractor.DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier
    @Override
    public Constructor getConstructor() {
        // Returns the same constructor for every kind.
        return DefaultExtractorsFactory.b();
    }

    // androidx.arch.core.util.Function
    @Override
    public Object apply_2(Object obj) {
        // Kinds 11 and 12 return a boxed Boolean and Integer read from the database, 13 and 14
        // pass a tl to static helpers, and every other kind treats the input as the cause of a
        // failed open and throws instead of returning.
        switch (kind) {
            case 11:
                return ((SupportSQLiteDatabase) obj).isDbLockedByCurrentThread();
            case 12:
                return ((SupportSQLiteDatabase) obj).getPageSize();
            case 13:
                return com.applovin.impl.sdk.ad.b_2.B((tl) obj);
            case 14:
                return com.applovin.impl.sdk.ad.b_2.I((tl) obj);
            default:
                // The cast throws ClassCastException if obj is not a Throwable, before the timeout
                // exception is built.
                Throwable th2 = (Throwable) obj;
                Encoding encoding = EventDatabase.ENCODING;
                throw new DatabaseTimeoutException("Timed out while trying to open db.", th2);
        }
    }

    @Override
    public void e(boolean z10) {
        // Kind 15 switches reflection tracking on; every other kind runs the crash-reporting
        // setup. Both branches do nothing when passed false, so this callback only ever switches
        // features on.
        switch (kind) {
            case 15:
                if (z10) {
                    ReflectionTracker tracker = ReflectionTracker.INSTANCE;
                    // If the guard has disabled the tracker class it stays off; otherwise the
                    // enabled flag is set before start so start sees it, and any failure goes to
                    // the guard instead of propagating.
                    if (!ExceptionGuard.isDisabled(ReflectionTracker.class)) {
                        try {
                            ReflectionTracker.enabled.set(true);
                            ReflectionTracker.start();
                            return;
                        } catch (Throwable th2) {
                            ExceptionGuard.handle(ReflectionTracker.class, th2);
                            return;
                        }
                    }
                    return;
                }
                return;
            default:
                if (z10) {
                    // Holding the lock makes the check-then-install of the handler atomic, so two
                    // concurrent enable calls cannot both wrap the default handler.
                    synchronized (CrashHandler.LOCK) {
                        AppContext appContext = AppContext.INSTANCE;
                        if (SdkSettings.isEnabled()) {
                            // Pending reports are sent before a handler is installed, and only
                            // while SDK settings allow it.
                            CrashHandler.Reports.sendPending();
                        }
                        // A second enable only logs a warning and keeps the first handler in
                        // place.
                        if (CrashHandler.instance != null) {
                            Log.w(CrashHandler.TAG, "Already enabled!");
                        } else {
                            // The current default handler is captured and given to the new one, so
                            // the new handler wraps it rather than discarding it.
                            Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                            CrashHandler crashHandler = new CrashHandler(defaultUncaughtExceptionHandler);
                            CrashHandler.instance = crashHandler;
                            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
                        }
                    }
                    m_2 crashShieldManager = m_2.a;
                    // The feature-flag checks from here on run outside the lock above.
                    if (m_2.c(m_2.b_2.CrashShield)) {
                        CrashShieldState.enabled = true;
                        if (SdkSettings.isEnabled() && !f0_2.y()) {
                            File directory = InstrumentFiles.getDirectory();
                            File[] files;
                            // A missing directory and a null from listFiles both give an empty
                            // array, so the loop below runs zero times instead of failing.
                            if (directory == null) {
                                files = new File[0];
                            } else {
                                files = directory.listFiles(new InstrumentFileFilter(0));
                                if (files == null) {
                                    files = new File[0];
                                }
                            }
                            ArrayList list = new ArrayList<>();
                            int length = files.length;
                            int index = 0;
                            while (index < length) {
                                File file = files[index];
                                index++;
                                l_2.f(file, "file");
                                InstrumentReport report = new InstrumentReport(file);
                                // Invalid reports are skipped; each valid one becomes one request
                                // whose callback receives that report.
                                if (report.isValid()) {
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("crash_shield", report.toString());
                                        String graphRequestField = GraphRequest.j;
                                        // Builds the path as applicationId followed by
                                        // /instruments; with an id of 123 the path is
                                        // 123/instruments.
                                        String path = String.format("%s/instruments",
                                                Arrays.copyOf(new Object[]{AppContext.getApplicationId()}, 1));
                                        l_2.e(path, "java.lang.String.format(format, *args)");
                                        // A JSONException from put drops only this report, and the
                                        // loop moves on to the next file.
                                        list.add(GraphRequest.c_2.h(null, path, object, new InstrumentUploadCallback(report)));
                                    } catch (JSONException ignored) {
                                    }
                                }
                            }
                            // All requests go out together as one batch on the app executor;
                            // nothing is sent when no file gave a valid report.
                            if (!list.isEmpty()) {
                                RequestBatch batch = new RequestBatch(list);
                                String graphRequestField = GraphRequest.j;
                                g0_2.c(batch);
                                new RequestTask(batch).executeOnExecutor(AppContext.getExecutor(), new Void[0]);
                            }
                        }
                        // Set whenever the CrashShield flag is on, whether or not any report was
                        // uploaded.
                        ExceptionGuard.enabled = true;
                    }
                    m_2 threadCheckManager = m_2.a;
                    if (m_2.c(m_2.b_2.ThreadCheck)) {
                        int state = ThreadChecker.state;
                    }
                    return;
                }
                return;
        }
    }

    /**
     * The task's IO work runs on whichever thread calls accept; no thread switch happens here.
     */
    @Override
    public void accept(Object obj) {
        ((RxJavaUtil.IOTask) obj).onIOThread();
    }

    @Override
    public String buildCacheKey(DataSpec dataSpec) {
        return androidx.media3.datasource.cache.a_2.a(dataSpec);
    }

    // androidx.media3.extractor.ExtractorsFactory
    @Override
    public Extractor[] createExtractors_2() {
        return AdtsExtractor.a();
    }

    // androidx.media3.extractor.ExtractorsFactory
    @Override
    public Extractor[] createExtractors_3(Uri uri, Map map) {
        return androidx.media3.extractor.b_2.a(this, uri, map);
    }

    // com.google.android.exoplayer2.extractor.ExtractorsFactory
    @Override
    public com.google.android.exoplayer2.extractor.Extractor[] createExtractors_4() {
        // Kind 22 takes the Mp3Extractor branch; every other kind, including ones meant for other
        // interfaces, takes the Ac4Extractor branch.
        switch (kind) {
            case 22:
                return Mp3Extractor.a();
            default:
                return Ac4Extractor.a();
        }
    }

    // com.google.android.exoplayer2.extractor.ExtractorsFactory
    @Override
    public com.google.android.exoplayer2.extractor.Extractor[] createExtractors_5(Uri uri, Map map) {
        // Both branches make the identical call, so kind has no effect on the Uri-aware variant.
        switch (kind) {
            case 22:
                return com.google.android.exoplayer2.extractor.c_2.a(this, uri, map);
            default:
                return com.google.android.exoplayer2.extractor.c_2.a(this, uri, map);
        }
    }

    @Override
    public ChunkExtractor createProgressiveMediaExtractor(int i10, Format format, boolean z10, List list, TrackOutput trackOutput, PlayerId playerId) {
        return MediaParserChunkExtractor.a(i10, format, z10, list, trackOutput, playerId);
    }

    @Override
    public Bundleable fromBundle_2(Bundle bundle) {
        // Kinds 1 to 5 each choose one media3 type to restore from the bundle; any other kind, 0
        // included, takes the TrackGroupArray branch.
        switch (kind) {
            case 1:
                return ColorInfo.a(bundle);
            case 2:
                return MediaItem.DrmConfiguration.a(bundle);
            case 3:
                return new PlaybackException(bundle);
            case 4:
                return ThumbRating.b(bundle);
            case 5:
                return Tracks.Group.a(bundle);
            default:
                return TrackGroupArray.a(bundle);
        }
    }

    @Override
    public com.google.android.exoplayer2.Bundleable fromBundle_3(Bundle bundle) {
        // Kind 18 takes the PlaybackParameters branch; any other kind takes the Timeline.Window
        // branch.
        switch (kind) {
            case 18:
                return PlaybackParameters.a(bundle);
            default:
                return Timeline.Window.a(bundle);
        }
    }

    @Override
    public io.bidmachine.media3.common.Bundleable fromBundle(Bundle bundle) {
        // Kinds 26 and 27 choose ColorInfo and DrmConfiguration; any other kind builds a
        // PlaybackException straight from the bundle.
        switch (kind) {
            case 26:
                return io.bidmachine.media3.common.ColorInfo.a(bundle);
            case 27:
                return io.bidmachine.media3.common.MediaItem.DrmConfiguration.a(bundle);
            default:
                return new io.bidmachine.media3.common.PlaybackException(bundle);
        }
    }

    /**
     * Runs once for each listener the set dispatches to; the cast throws ClassCastException if obj
     * is not a Player.Listener.
     */
    @Override
    public void invoke(Object obj) {
        ((Player.Listener) obj).onRenderedFirstFrame();
    }

    @Override
    public float getInterpolation(float f) {
        // Ignores kind; the fraction is passed straight to a static helper.
        return Transition.c(f);
    }

}
