/*
 * Routes many unrelated callbacks through one class, where the int fixed at construction picks
 * what several methods return, while the other methods behave the same for every instance. The
 * richest path is apply: variant 13 runs a join over the transport_contexts and events tables and
 * hands the cursor to a new instance with variant 14, which turns each row into a
 * TransportContext. Any variant that apply does not name reads one long from a cursor instead. The
 * extractor factories and bundle creators each map a few variant numbers to a concrete type and
 * send every other number to a default.
 */
package androidx.constraintlayout.core.state;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.JsonReader;

import androidx.arch.core.util.Function;
import androidx.media3.common.Bundleable;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.flac.FlacExtractor;
import androidx.media3.extractor.ts.Ac3Extractor;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.applovin.impl.tl;
import com.facebook.internal.f0_2;
import com.facebook.internal.m_2;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PercentageRating;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.flv.FlvExtractor;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.chunk.ChunkExtractor;
import com.google.android.exoplayer2.source.chunk.MediaParserChunkExtractor;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.util.Consumer;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.video.ColorInfo;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.FirebaseCommonRegistrar;

import crashguard.ExceptionGuard;

import deviceinfo.InfoProvider;

import app.eventstore.EventDatabase;

import format.StoreFormat;

import io.bidmachine.nativead.view.MediaView$h;
import io.bidmachine.utils.lazy.LazyValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pf.l_2;

import priority.PriorityMapping;

import reporting.Reporter;

import reportjson.JsonAdapters;

import sdk.AppContext;

import transport.EventSelector;
import transport.TransportContext;

public final class h_2 implements Interpolator, Bundleable.Creator, ExtractorsFactory, Function, OnFailureListener, m_2.a_2, EventDatabase.EventDatabaseListener, com.google.android.exoplayer2.Bundleable.Creator, ListenerSet.Event, Consumer, com.google.android.exoplayer2.extractor.ExtractorsFactory, TrackSelector.InvalidationListener, ChunkExtractor.Factory, InfoProvider.Extractor, JsonAdapters.Parser, LazyValue {
    /**
     * Set once in the constructor and read by apply, the extractor factories, both fromBundle
     * methods, get and e; instances built with different values behave differently only in those
     * methods.
     */
    public final int variant;

    public h_2(int variant) {
        this.variant = variant;
    }

    @Override // androidx.arch.core.util.Function
    public final Object apply(Object obj) {
        // Branches on 7, 8, 9, 13 and 14. Any other value falls to the last branch, which treats
        // the argument as a Cursor, so passing a different type there fails with a
        // ClassCastException.
        int i = this.variant;
        Long l = null;
        if (i == 7) {
            return ((SupportSQLiteDatabase) obj).getAttachedDbs();
        }
        if (i == 8) {
            return Integer.valueOf(((SupportSQLiteStatement) obj).executeUpdateDelete());
        }
        if (i == 9) {
            return com.applovin.impl.sdk.ad.b_2.W((tl) obj);
        }
        if (i == 13) {
            SQLiteDatabase database = (SQLiteDatabase) obj;
            StoreFormat storeFormat = EventDatabase.STORE_FORMAT;
            // The join keeps only contexts that have at least one event, and distinct drops
            // repeats. Columns come back as _id, backend_name, priority, extras, which is the
            // order variant 14 reads by index: 1, 2 and 3, with _id never read.
            return (List) EventDatabase.tryWithCursor(database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]), new h_2(14));
        } else if (i == 14) {
            Cursor cursor = (Cursor) obj;
            StoreFormat storeFormat = EventDatabase.STORE_FORMAT;
            ArrayList arrayList = new ArrayList();
            // Walks every row, so a query with no matches yields an empty list rather than null.
            while (cursor.moveToNext()) {
                TransportContext.Builder builder = EventSelector.builder();
                builder.setBackendName(cursor.getString(1));
                // The stored integer is turned back into a priority value through PriorityMapping
                // before the context is built.
                builder.setPriority(PriorityMapping.fromInt(cursor.getInt(2)));
                String string = cursor.getString(3);
                // Extras are kept as Base64 text decoded with flag 0 (Base64.DEFAULT); a SQL NULL
                // column stays null instead of becoming an empty array.
                builder.extras = string == null ? null : Base64.decode(string, 0);
                arrayList.add(builder.build());
            }
            return arrayList;
        } else {
            Cursor cursor2 = (Cursor) obj;
            StoreFormat storeFormat = EventDatabase.STORE_FORMAT;
            // Reads column 0 of the first row only. For a cursor whose first row holds 42 the
            // result is 42L, and a cursor with no rows gives null.
            if (cursor2.moveToNext()) {
                l = Long.valueOf(cursor2.getLong(0));
            }
            return l;
        }
    }

    @Override // deviceinfo.InfoProvider.Extractor
    public final String extract(Context context) {
        // The package manager returns null when no installer is recorded for this app; in that
        // case the method returns an empty string and the transform is skipped.
        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installerPackageName != null ? FirebaseCommonRegistrar.b(installerPackageName) : "";
    }

    @Override // com.google.android.exoplayer2.util.Consumer
    public final void accept(Object obj) {
        ((DrmSessionEventListener.EventDispatcher) obj).drmKeysRestored();
    }

    @Override // com.google.android.exoplayer2.extractor.ExtractorsFactory
    public final com.google.android.exoplayer2.extractor.Extractor[] createExtractors_4() {
        int i = this.variant;
        // Variant 22 yields the FLV extractors; every other value, including 5, yields the Ogg
        // ones.
        return i != 22 ? OggExtractor.a() : FlvExtractor.a();
    }

    @Override // androidx.media3.extractor.ExtractorsFactory
    public final Extractor[] createExtractors_2() {
        int i = this.variant;
        // Variant 5 yields the FLAC extractors; every other value yields the AC-3 ones.
        return i != 5 ? Ac3Extractor.a() : FlacExtractor.a();
    }

    @Override // com.google.android.exoplayer2.extractor.ExtractorsFactory
    public final com.google.android.exoplayer2.extractor.Extractor[] createExtractors_5(Uri uri, Map map) {
        int i = this.variant;
        // Both branches make the same call with this instance, the URI and the header map, so the
        // result does not depend on the variant.
        if (i != 22) {
            return com.google.android.exoplayer2.extractor.c_2.a(this, uri, map);
        }
        return com.google.android.exoplayer2.extractor.c_2.a(this, uri, map);
    }

    @Override // androidx.media3.extractor.ExtractorsFactory
    public final Extractor[] createExtractors_3(Uri uri, Map map) {
        int i = this.variant;
        // Both branches make the same call with this instance, the URI and the map, so the variant
        // does not change the result here either.
        if (i != 5) {
            return androidx.media3.extractor.b_2.a(this, uri, map);
        }
        return androidx.media3.extractor.b_2.a(this, uri, map);
    }

    @Override // com.google.android.exoplayer2.source.chunk.ChunkExtractor.Factory
    public final ChunkExtractor createProgressiveMediaExtractor(int i, Format format, boolean z, List list, TrackOutput trackOutput, PlayerId playerId) {
        // Ignores the variant and passes all six arguments straight through.
        return MediaParserChunkExtractor.a(i, format, z, list, trackOutput, playerId);
    }

    @Override // com.google.android.exoplayer2.Bundleable.Creator
    public final com.google.android.exoplayer2.Bundleable fromBundle_3(Bundle bundle) {
        int i = this.variant;
        // Only 16, 17, 18, 20 and 25 choose a specific type; any other variant, 22 included, is
        // decoded as ColorInfo.
        if (i == 16) {
            return DeviceInfo.a(bundle);
        }
        if (i == 17) {
            return com.google.android.exoplayer2.MediaItem.RequestMetadata.a(bundle);
        }
        if (i == 18) {
            return PercentageRating.b(bundle);
        }
        if (i == 20) {
            return Timeline.a(bundle);
        }
        if (i == 25) {
            return AdPlaybackState.AdGroup.a(bundle);
        }
        return ColorInfo.a(bundle);
    }

    @Override // androidx.media3.common.Bundleable.Creator
    public final Bundleable fromBundle_2(Bundle bundle) {
        int i = this.variant;
        // Only 1, 2 and 3 choose a specific type; any other variant is decoded as an
        // ExoPlaybackException.
        if (i == 1) {
            return MediaItem.AdsConfiguration.a(bundle);
        }
        if (i == 2) {
            return MediaMetadata.a(bundle);
        }
        if (i == 3) {
            return TrackSelectionParameters.fromBundle(bundle);
        }
        return ExoPlaybackException.a(bundle);
    }

    @Override // io.bidmachine.utils.lazy.LazyValue
    public final Object get() {
        // The variant itself is the only input, so two instances built with the same number ask
        // for the same value.
        return MediaView$h.a(this.variant);
    }

    @Override // androidx.constraintlayout.core.state.Interpolator
    public final float getInterpolation(float f) {
        return Transition.e(f);
    }

    @Override // com.google.android.exoplayer2.util.ListenerSet.Event
    public final void invoke(Object obj) {
        ((Player.Listener) obj).onSeekProcessed();
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public final void onFailure(Exception exc) {
        l_2.f(exc, "it");
    }

    @Override // com.google.android.exoplayer2.trackselection.TrackSelector.InvalidationListener
    public final void onTrackSelectionsInvalidated() {
        DownloadHelper.d();
    }

    @Override // com.facebook.internal.m_2.a_2
    public final void e(boolean enabled) {
        // Every variant except 11 takes this branch, and for those a false argument does nothing.
        if (this.variant != 11) {
            if (enabled) {
                Reporter reporter = Reporter.INSTANCE;
                // When ExceptionGuard has disabled Reporter, the method returns before anything is
                // scheduled.
                if (ExceptionGuard.isDisabled(Reporter.class)) {
                    return;
                }
                try {
                    com.amazon.device.ads.n_2 task = new com.amazon.device.ads.n_2(6);
                    f0_2 utility = f0_2.a;
                    try {
                        // The task runs later on the shared executor from AppContext, so any work
                        // it does is not finished when this method returns.
                        AppContext.getExecutor().execute(task);
                    } catch (Exception ignored) {
                        // Scheduling failures are ignored.
                    }
                    return;
                } catch (Throwable th) {
                    // Any throwable raised while building the task or its helper goes to
                    // ExceptionGuard for Reporter instead of escaping to the caller.
                    ExceptionGuard.handleThrowable(Reporter.class, th);
                    return;
                }
            }
            return;
        }
        // For variant 11, true sets the static flag, but false never clears it, so once set the
        // flag stays true for the rest of the process.
        if (enabled) {
            AppContext.secondaryFeatureEnabled = true;
        } else {
            AppContext appContext = AppContext.INSTANCE;
        }
    }

    @Override // reportjson.JsonAdapters.Parser
    public final Object parse(JsonReader jsonReader) throws IOException {
        // Ignores the variant and delegates the whole reader to JsonAdapters, so any IOException
        // from that parser reaches the caller.
        return JsonAdapters.parseElement(jsonReader);
    }
}
