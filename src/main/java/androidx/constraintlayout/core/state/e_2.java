/*
 * Bundles many unrelated single-method callbacks into one class, and the final kind field, fixed
 * at construction, picks the branch inside each method that switches on it. Callers create one
 * instance per kind and hand it to whichever library expects the matching interface. A kind not
 * listed in a method's switch falls to that method's default branch, so one value can select
 * different behaviour in different methods, and methods without a switch act the same for every
 * kind. Most methods only cast their argument and forward it to a static helper. The JSON reader
 * for kind 25 is the one with real parsing logic, building a ParameterRollout field by field.
 */
package androidx.constraintlayout.core.state;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.JsonReader;

import androidx.arch.core.util.Function;
import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.Bundleable;
import androidx.media3.common.Format;
import androidx.media3.common.Player;
import androidx.media3.common.StreamKey;
import androidx.media3.common.Timeline;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.Consumer;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.mp3.Mp3Extractor;
import androidx.media3.extractor.wav.WavExtractor;

import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl;
import com.applovin.impl.tl;
import com.ixtafen.lib.ad.IxtafenAd;
import com.ixtafen.lib.ad.info.AdInfo;
import com.facebook.internal.m_2;
import com.facebook.internal.o_2;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Rating;
import com.google.android.exoplayer2.extractor.amr.AmrExtractor;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;

import app.ads2.AdAdapter;
import adcallbacks.AdInterstitialCallback;

import appcore.AppContext;
import appcore.SdkSettings;

import components.ComponentLookup;
import components.InstanceFactory;
import components.RestrictedComponentLookup;

import encoders.JsonAdapterHolder;

import app.eventstore.EventDatabase;

import mapping.ValueMapper;

import rolloutcodec.JsonAdapters;

import rollouts.Charsets;
import rollouts.ParameterRollout;
import rollouts.RolloutVariant;

import rolloutstate.SerializerConfig;

import versioninfo.VersionComponents;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

public final class e_2 implements Interpolator, Bundleable.Creator, Consumer, ExtractorsFactory, Function, AdInterstitialCallback, m_2.a_2, EventDatabase.EventDatabaseListener, ListenerSet.Event, com.google.android.exoplayer2.Bundleable.Creator, com.google.android.exoplayer2.util.Consumer, com.google.android.exoplayer2.extractor.ExtractorsFactory, VersionComponents.VersionSource, JsonAdapters.ValueReader, ValueMapper, SuccessContinuation, InstanceFactory
{

    // Selects which of the bundled implementations each method runs.
    public final int kind;

    /**
     * The value is stored without any range check; an int that no switch names simply takes the
     * default branch of every method that switches on it.
     */
    public e_2(final int kind)
    {
        this.kind = kind;
    }

    @Override
    public String extract(final Context context) {
        // Returns the app's target SDK level as decimal text, so a target of 34 becomes "34"; when
        // getApplicationInfo yields null, the empty string set just above is returned instead of
        // null.
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String value = "";
        if (applicationInfo != null)
            value = String.valueOf(applicationInfo.targetSdkVersion);
        return value;
    }

    @Override
    public void e(final boolean enabled) {
        // Reading the static field makes sure the class is initialized.
        final AppContext sdk = AppContext.INSTANCE;
        // Nothing beyond the class load above happens unless the caller passes true and
        // SdkSettings.isEnabled also returns true.
        if (enabled && SdkSettings.isEnabled()) {
            // Three registrations follow the same pattern: a callback object is paired with one
            // report type (crash, error, ANR) in a new n_2, and each pair is handed to o_2.c in
            // that order.
            final m_2 manager = m_2.a;
            final m_2.b_2 crashReport = m_2.b_2.CrashReport;
            final b_2 crashReportCallback = new b_2(16);
            o_2.c(new com.facebook.internal.n_2(crashReportCallback, crashReport));
            final m_2.b_2 errorReport = m_2.b_2.ErrorReport;
            final c_2 errorReportCallback = new c_2(25);
            o_2.c(new com.facebook.internal.n_2(errorReportCallback, errorReport));
            final m_2.b_2 anrReport = m_2.b_2.AnrReport;
            final d_2 anrReportCallback = new d_2(19);
            o_2.c(new com.facebook.internal.n_2(anrReportCallback, anrReport));
        }
    }

    @Override
    public Object read(final JsonReader jsonReader) throws IOException {
        // Kind 25 parses a rollout object by hand; every other kind hands the whole value to
        // JsonAdapters.readObject.
        switch (this.kind) {
            default: {
                return JsonAdapters.readObject(jsonReader);
            }
            case 25: {
                final JsonAdapterHolder encoder = JsonAdapters.ENCODER;
                final ParameterRollout.Builder builder = new ParameterRollout.Builder();
                // The object's keys may come in any order: known keys fill builder fields, unknown
                // keys are skipped so extra fields don't fail the parse, and build() runs only
                // after the closing brace.
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    final String nextName = jsonReader.nextName();
                    // getClass() serves as an explicit null check, so a null name fails right
                    // here, before the string switch.
                    nextName.getClass();
                    switch (nextName) {
                        default: {
                            jsonReader.skipValue();
                            continue;
                        }
                        case "templateVersion": {
                            // nextLong throws when the value can't be read as a long, for example
                            // a fractional number such as 1.5.
                            builder.templateVersion = jsonReader.nextLong();
                            continue;
                        }
                        case "rolloutVariant": {
                            // The nested object is read in place; rolloutId and variantId may
                            // appear in either order, and any other key inside it is skipped.
                            jsonReader.beginObject();
                            String rolloutId = null;
                            String variantId = null;
                            while (jsonReader.hasNext()) {
                                final String nextName2 = jsonReader.nextName();
                                nextName2.getClass();
                                if (!nextName2.equals("variantId")) {
                                    if (!nextName2.equals("rolloutId")) {
                                        jsonReader.skipValue();
                                        continue;
                                    }
                                    rolloutId = jsonReader.nextString();
                                    if (rolloutId == null) {
                                        throw new NullPointerException("Null rolloutId");
                                    }
                                    continue;
                                }
                                else {
                                    variantId = jsonReader.nextString();
                                    if (variantId == null) {
                                        throw new NullPointerException("Null variantId");
                                    }
                                    continue;
                                }
                            }
                            jsonReader.endObject();
                            // The names of absent identifiers are collected, each with a leading
                            // space. For example, an object holding only variantId leaves missing
                            // as " rolloutId", which is non-empty, so the exception below is
                            // thrown.
                            String missing = "";
                            if (rolloutId == null) {
                                missing = missing + " rolloutId";
                            }
                            String missingProperties = missing;
                            if (variantId == null) {
                                missingProperties = android.support.v4.media.session.d_2.c(missing, " variantId");
                            }
                            // An empty result means both identifiers were read, so a
                            // RolloutVariant is stored and parsing continues with the next outer
                            // key.
                            if (missingProperties.isEmpty()) {
                                builder.rolloutVariant = new RolloutVariant(rolloutId, variantId);
                                continue;
                            }
                            // Throwing here abandons the whole rollout; the reader is left inside
                            // the outer object.
                            throw new IllegalStateException(android.support.v4.media.session.d_2.c("Missing required properties:", missingProperties));
                        }
                        case "parameterKey": {
                            final String nextString = jsonReader.nextString();
                            if (nextString == null) {
                                throw new NullPointerException("Null parameterKey");
                            }
                            builder.parameterKey = nextString;
                            continue;
                        }
                        case "parameterValue": {
                            final String nextString2 = jsonReader.nextString();
                            if (nextString2 == null) {
                                throw new NullPointerException("Null parameterValue");
                            }
                            builder.parameterValue = nextString2;
                            continue;
                        }
                    }
                }
                // Consuming the closing brace leaves the reader positioned after this value for
                // whoever called read.
                jsonReader.endObject();
                return builder.build();
            }
        }
    }

    @Override
    public Object apply_2(final Object o) {
        // Kind 11 forwards the argument to AppLovinNativeAdImpl.x; every other kind treats it as a
        // Charsets value and serialises it.
        switch (this.kind)
        {
            case 11 -> {
                return AppLovinNativeAdImpl.x((tl) o);
            }

            default ->
            {
                final Charsets state = (Charsets) o;
                SerializerConfig.INSTANCE.getClass();
                // The encoded JSON text is returned as UTF-8 bytes rather than as a String.
                return JsonAdapters.ENCODER.encode(state).getBytes(Charset.forName("UTF-8"));
            }
        }
    }

    @Override
    public void accept(final Object o) {
        // Both branches report loaded DRM keys. Kind 7 expects the media3 dispatcher and the
        // default expects the ExoPlayer 2 one, so passing the other type throws
        // ClassCastException.
        switch (this.kind)
        {
            case 7 -> {
                ((DrmSessionEventListener.EventDispatcher) o).drmKeysLoaded();
            }
            default -> {
                ((com.google.android.exoplayer2.drm.DrmSessionEventListener.EventDispatcher) o).drmKeysLoaded();
            }
        }
    }

    /**
     * Its only effect is reading a static field, which initializes IxtafenAd on first use.
     */
    @Override
    public void onAdInfo(final AdInfo adInfo) {
        final AdAdapter<AdInfo> adAdapter = IxtafenAd.a;
    }

    @Override
    public Object create(final ComponentLookup container) {
        // Kind 0 delegates to FirebaseInstallationsRegistrar.a and any other kind to
        // FirebaseSessionsRegistrar.c; both cast the container, so a lookup that isn't a
        // RestrictedComponentLookup throws ClassCastException.
        switch (this.kind)
        {
            case 0 -> {
                return FirebaseInstallationsRegistrar.a((RestrictedComponentLookup) container);
            }
            default -> {
                return FirebaseSessionsRegistrar.c((RestrictedComponentLookup) container);
            }
        }
    }

    @Override
    public Extractor[] createExtractors_2() {
        // Kinds 8 and 9 choose their own extractor sets; any other kind, for example 7 or 11,
        // falls back to the WAV set.
        switch (this.kind)
        {
            default -> {
                return WavExtractor.a();
            }
            case 8 -> {
                return androidx.media3.extractor.b_2.b();
            }
            case 9 -> {
                return Mp3Extractor.a();
            }
        }
    }

    @Override
    public Extractor[] createExtractors_3(final Uri uri, final Map map) {
        // All three branches make the same call, passing this factory along with the URI and the
        // map, so kind can matter here only through the instance that is passed.
        switch (this.kind)
        {
            default -> {
                return androidx.media3.extractor.b_2.a(this, uri, map);
            }
            case 8 -> {
                return androidx.media3.extractor.b_2.a(this, uri, map);
            }
            case 9 -> {
                return androidx.media3.extractor.b_2.a(this, uri, map);
            }
        }
    }

    @Override
    public com.google.android.exoplayer2.extractor.Extractor[] createExtractors_4() {
        // Kind 19 selects the AMR set, 20 the fragmented MP4 set, and any other kind the TS set.
        switch (this.kind)
        {
            default -> {
                return TsExtractor.a();
            }
            case 19 -> {
                return AmrExtractor.a();
            }
            case 20 -> {
                return FragmentedMp4Extractor.a();
            }
        }
    }

    @Override
    public com.google.android.exoplayer2.extractor.Extractor[] createExtractors_5(final Uri uri, final Map map) {
        // Each branch is the same call with this factory, the URI and the map.
        switch (this.kind)
        {
            default -> {
                return com.google.android.exoplayer2.extractor.c_2.a(this, uri, map);
            }
            case 19 -> {
                return com.google.android.exoplayer2.extractor.c_2.a(this, uri, map);
            }
            case 20 -> {
                return com.google.android.exoplayer2.extractor.c_2.a(this, uri, map);
            }
        }
    }

    @Override
    public Bundleable fromBundle_2(final Bundle bundle) {
        // Kinds 1 to 5 each restore a different media3 type from the Bundle, and any other kind
        // restores a CueGroup, so each bundle has to reach the instance whose kind matches the
        // type that wrote it.
        switch (this.kind)
        {
            default -> {
                return CueGroup.a(bundle);
            }
            case 1 -> {
                return AdPlaybackState.a(bundle);
            }
            case 2 -> {
                return Format.a(bundle);
            }
            case 3 -> {
                return StreamKey.fromBundle(bundle);
            }
            case 4 -> {
                return Player.PositionInfo.a(bundle);
            }
            case 5 -> {
                return Timeline.Window.a(bundle);
            }
        }
    }

    @Override
    public com.google.android.exoplayer2.Bundleable fromBundle_3(final Bundle bundle) {
        // Kinds 16, 17 and 22 restore MediaItem, Rating and TrackGroup respectively; any other
        // kind restores a TrackSelectionOverride.
        switch (this.kind)
        {
            default -> {
                return TrackSelectionOverride.a(bundle);
            }
            case 16 -> {
                return MediaItem.a(bundle);
            }
            case 17 -> {
                return Rating.a(bundle);
            }
            case 22 -> {
                return TrackGroup.a(bundle);
            }
        }
    }

    @Override
    public float getInterpolation(final float value) {
        // The input goes unchanged to Transition.b for every kind.
        return Transition.b(value);
    }

    /**
     * Ignores kind; the argument must be an ExoPlayer 2 Player.Listener, which is told that a seek
     * was processed.
     */
    @Override
    public void invoke(final Object o) {
        ((com.google.android.exoplayer2.Player.Listener) o).onSeekProcessed();
    }

    /**
     * Used as a task continuation: the previous task's FetchResponse goes to
     * FirebaseRemoteConfig.a, and the Task it returns becomes the continued result. A result of
     * any other type fails the cast.
     */
    @Override
    public Task then(final Object o) {
        return FirebaseRemoteConfig.a((ConfigFetchHandler.FetchResponse) o);
    }
}
