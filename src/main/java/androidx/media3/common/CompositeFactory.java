/*
 * Gathers many unrelated single-method callbacks into one object, so a single instance can be
 * handed to media, ad, JSON and component-registrar APIs. Its only state is the immutable kind set
 * in the constructor. Each method that branches switches on kind to pick a static factory or
 * delegate, and any unlisted value falls to the default branch. Methods that do not branch ignore
 * kind and forward their arguments, and the two extractor overloads that take a URI pass this
 * object itself to a helper.
 */
package androidx.media3.common;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.JsonReader;
import android.view.SurfaceView;

import androidx.arch.core.util.Function;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.source.chunk.BundledChunkExtractor;
import androidx.media3.exoplayer.source.chunk.ChunkExtractor;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.TrackOutput;
import androidx.media3.extractor.flv.FlvExtractor;
import androidx.media3.extractor.mp4.Mp4Extractor;
import androidx.media3.extractor.ts.Ac4Extractor;

import com.applovin.impl.tl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.extractor.c_2;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;
import com.google.android.exoplayer2.extractor.ts.Ac3Extractor;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.components.ComponentRegistrar;
import com.vungle.ads.internal.util.FileUtility;

import io.bidmachine.AdProcessCallback;
import io.bidmachine.Executable;
import io.bidmachine.SessionManager;

import encoding.JsonAdapterHolder;
import features.FeatureSwitch;
import registrars.RegistrarProcessor;
import report.BuildIdInfo;
import reportjson.JsonAdapters;
import safety.ExceptionGuard;
import sdk.AppContext;
import tasks.FailureListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.List;
import java.util.Map;

// One class for many small factories and callbacks; kind selects the behaviour.
public final class CompositeFactory implements Bundleable.Creator, ChunkExtractor.Factory, ExtractorsFactory, Function, com.facebook.internal.m_2.a_2, RegistrarProcessor, com.google.android.exoplayer2.Bundleable.Creator, ListenerSet.Event, com.google.android.exoplayer2.extractor.ExtractorsFactory, com.google.android.exoplayer2.util.DebugViewProvider, TextInputLayout.f_2, FailureListener, JsonAdapters.ObjectParser, FileUtility.ObjectInputStreamProvider, Executable, io.bidmachine.media3.common.Bundleable.Creator {
    /**
     * Fixed at construction. Each interface keys on its own values (0–2 for media3 bundles, 5–6
     * and 18 for extractors, 8, 10, 13–15, 25–26, 28), so a kind chosen for one interface lands in
     * the default branch of the others; for example, kind 5 in fromBundle_2 restores Tracks.
     */
    public final int kind;

    public CompositeFactory(int kind) {
        this.kind = kind;
    }

    /**
     * Reads one JSON object into a BuildIdInfo builder, copying only libraryName, arch and
     * buildId. Any other key is skipped with skipValue, which consumes nested values whole, so for
     * {"arch":"arm64","x":[1,2]} only builder.arch is set. Absent keys leave their builder fields
     * untouched before build().
     */
    @Override
    public final Object parse(JsonReader reader) throws IOException {
        JsonAdapterHolder holder = JsonAdapters.HOLDER;
        BuildIdInfo.Builder builder = new BuildIdInfo.Builder();
        // beginObject needs the reader positioned at an object start; JsonReader throws here if a
        // top-level array or string comes first.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "libraryName":
                    String libraryName = reader.nextString();
                    // A null string is rejected with an exception that names the field, so no null
                    // is copied from the input into the builder.
                    if (libraryName == null) {
                        throw new NullPointerException("Null libraryName");
                    }
                    builder.libraryName = libraryName;
                    break;
                case "arch":
                    String arch = reader.nextString();
                    if (arch == null) {
                        throw new NullPointerException("Null arch");
                    }
                    builder.arch = arch;
                    break;
                case "buildId":
                    String buildId = reader.nextString();
                    if (buildId == null) {
                        throw new NullPointerException("Null buildId");
                    }
                    builder.buildId = buildId;
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        // Consumes the closing brace so the caller's reader sits just past this object.
        reader.endObject();
        return builder.build();
    }

    /**
     * Turns a feature on but never off. With kind 10, true sets AppContext.featureEnabled; with
     * any other kind, true enables and starts FeatureSwitch. A false argument changes nothing in
     * either branch.
     */
    @Override
    public final void e(boolean enabled) {
        switch (this.kind) {
            case 10:
                if (enabled) {
                    AppContext.featureEnabled = true;
                    return;
                } else {
                    AppContext sdkInstance = AppContext.INSTANCE;
                    return;
                }
            default:
                if (enabled) {
                    FeatureSwitch featureSwitch = FeatureSwitch.INSTANCE;
                    // If the guard reports FeatureSwitch as crashing, the switch is left untouched
                    // and start() is not called.
                    if (ExceptionGuard.isCrashing(FeatureSwitch.class)) {
                        return;
                    }
                    try {
                        // The flag is set before start(), so if start() throws, the flag stays
                        // true while the error goes to the guard.
                        FeatureSwitch.enabled = true;
                        FeatureSwitch.INSTANCE.start();
                        return;
                    } catch (Throwable th) {
                        ExceptionGuard.handle(FeatureSwitch.class, th);
                        return;
                    }
                }
                return;
        }
    }

    /**
     * Fires onRenderedFirstFrame on each listener the set passes in; kind is ignored, and an
     * argument that is not a Player.Listener throws ClassCastException.
     */
    @Override // com.google.android.exoplayer2.util.ListenerSet.Event
    public final void invoke(Object obj) {
        ((com.google.android.exoplayer2.Player.Listener) obj).onRenderedFirstFrame();
    }

    /**
     * Kind 28 restores a ClippingConfiguration; every other kind, including 0–2, restores a
     * PercentageRating.
     */
    @Override // io.bidmachine.media3.common.Bundleable.Creator
    public final io.bidmachine.media3.common.Bundleable fromBundle(Bundle bundle) {
        switch (this.kind) {
            case 28:
                return io.bidmachine.media3.common.MediaItem.ClippingConfiguration.a(bundle);
            default:
                return io.bidmachine.media3.common.PercentageRating.b(bundle);
        }
    }

    /**
     * Forwards both arguments unchanged to a static helper; kind plays no part.
     */
    @Override // com.google.android.exoplayer2.util.DebugViewProvider
    public final SurfaceView getDebugPreviewSurfaceView(int windowType, int modeFlags) {
        return com.google.android.exoplayer2.util.a_2.a(windowType, modeFlags);
    }

    // Failures are ignored.
    @Override
    public final void onFailure(Exception exc) {
    }

    @Override
    public final List process(ComponentRegistrar componentRegistrar) {
        return componentRegistrar.getComponents();
    }

    /**
     * Kind 13 gives ExoPlaybackException, 14 MediaMetadata and 15 a new PlaybackException. Because
     * the third test is != 15, any other value, such as 0 or 16, gives a Timeline.Period.
     */
    @Override // com.google.android.exoplayer2.Bundleable.Creator
    public final com.google.android.exoplayer2.Bundleable fromBundle_3(Bundle bundle) {
        int kind = this.kind;
        if (kind == 13) {
            return ExoPlaybackException.a(bundle);
        }
        if (kind == 14) {
            return com.google.android.exoplayer2.MediaMetadata.a(bundle);
        }
        if (kind != 15) {
            return com.google.android.exoplayer2.Timeline.Period.a(bundle);
        }
        return new com.google.android.exoplayer2.PlaybackException(bundle);
    }

    /**
     * Passes this object itself, with the URI and map, to a static helper.
     */
    @Override // androidx.media3.extractor.ExtractorsFactory
    public final Extractor[] createExtractors_3(Uri uri, Map map) {
        return androidx.media3.extractor.b_2.a(this, uri, map);
    }

    @Override
    public final ObjectInputStream provideObjectInputStream(InputStream inputStream) throws IOException {
        return FileUtility.a(inputStream);
    }

    /**
     * Kinds 0, 1 and 2 restore ClippingConfiguration, PercentageRating and StarRating; any other
     * value, such as 28, restores Tracks.
     */
    @Override // androidx.media3.common.Bundleable.Creator
    public final Bundleable fromBundle_2(Bundle bundle) {
        switch (this.kind) {
            case 0:
                return MediaItem.ClippingConfiguration.a(bundle);
            case 1:
                return PercentageRating.b(bundle);
            case 2:
                return StarRating.b(bundle);
            default:
                return Tracks.a(bundle);
        }
    }

    /**
     * The argument type must match kind: 25 and 26 expect an AdProcessCallback and report it shown
     * or expired, while every other kind casts it to a Context for SessionManager.
     */
    @Override // io.bidmachine.Executable
    public final void execute(Object obj) {
        switch (this.kind) {
            case 25:
                ((AdProcessCallback) obj).processShown();
                break;
            case 26:
                ((AdProcessCallback) obj).processExpired();
                break;
            default:
                SessionManager.a((Context) obj);
                break;
        }
    }

    /**
     * Kind 18 yields the Matroska extractor array; any other kind yields the AC-3 one.
     */
    @Override // com.google.android.exoplayer2.extractor.ExtractorsFactory
    public final com.google.android.exoplayer2.extractor.Extractor[] createExtractors_4() {
        switch (this.kind) {
            case 18:
                return MatroskaExtractor.a();
            default:
                return Ac3Extractor.a();
        }
    }

    /**
     * Same pattern as the media3 URI overload, for the exoplayer2 factory interface.
     */
    @Override // com.google.android.exoplayer2.extractor.ExtractorsFactory
    public final com.google.android.exoplayer2.extractor.Extractor[] createExtractors_5(Uri uri, Map map) {
        return c_2.a(this, uri, map);
    }

    /**
     * Casts the argument to tl, then calls M for kind 8 and U for every other kind; a non-tl
     * argument throws ClassCastException.
     */
    @Override // androidx.arch.core.util.Function
    public final Object apply_2(Object obj) {
        switch (this.kind) {
            case 8:
                return com.applovin.impl.sdk.ad.b_2.M((tl) obj);
            default:
                return com.applovin.impl.sdk.ad.b_2.U((tl) obj);
        }
    }

    /**
     * Forwards all six arguments in order to BundledChunkExtractor.a; kind is not read.
     */
    @Override // androidx.media3.exoplayer.source.chunk.ChunkExtractor.Factory
    public final ChunkExtractor createProgressiveMediaExtractor(int primaryTrackType, Format format, boolean enableEventMessageTrack, List closedCaptionFormats, TrackOutput trackOutput, PlayerId playerId) {
        return BundledChunkExtractor.a(primaryTrackType, format, enableEventMessageTrack, closedCaptionFormats, trackOutput, playerId);
    }

    /**
     * Kind 5 returns FLV and 6 returns MP4; every other value, such as 0 or 18, falls to AC-4.
     */
    @Override // androidx.media3.extractor.ExtractorsFactory
    public final Extractor[] createExtractors_2() {
        int kind = this.kind;
        if (kind == 5) {
            return FlvExtractor.a();
        }
        if (kind != 6) {
            return Ac4Extractor.a();
        }
        return Mp4Extractor.a();
    }
}
