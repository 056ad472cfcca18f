/*
 * Bundles many single-method callbacks into one class whose int tag, fixed at construction, picks
 * the behaviour of each method that switches on it; methods without a switch ignore the tag. Each
 * callback either hands off to a static helper on a media, ad or JSON type, or, for JSON parsing,
 * reads an object into a builder itself. An instance should be created with the tag that matches
 * the interface it will be used through, since any unmatched tag falls to a default branch rather
 * than failing.
 */
package com.google.android.exoplayer2.extractor;

import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.JsonReader;
import android.view.SurfaceView;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;
import com.google.android.exoplayer2.metadata.id3.Id3Decoder;
import com.google.android.exoplayer2.text.Cue;
import com.cyvanix.framework.utils.RxJavaUtil;

import io.bidmachine.AdProcessCallback;
import io.bidmachine.Executable;
import io.bidmachine.Function;
import io.bidmachine.media3.common.DebugViewProvider;
import io.bidmachine.media3.common.MediaItem;
import io.bidmachine.media3.common.PlaybackParameters;
import io.bidmachine.media3.common.Timeline;
import io.bidmachine.media3.common.VideoSize;
import io.bidmachine.media3.common.util.Consumer;
import io.bidmachine.media3.exoplayer.Renderer;
import io.bidmachine.media3.exoplayer.drm.DrmSessionManager;
import io.bidmachine.media3.exoplayer.offline.DownloadHelper;
import io.bidmachine.media3.exoplayer.source.SampleQueue;
import io.bidmachine.media3.exoplayer.trackselection.DefaultTrackSelector;
import io.bidmachine.media3.exoplayer.trackselection.TrackSelector;
import io.bidmachine.media3.extractor.flac.FlacExtractor;
import io.bidmachine.media3.extractor.ts.Ac3Extractor;
import io.bidmachine.nativead.view.MediaView$h;
import io.bidmachine.utils.lazy.LazyValue;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Map;

import adapter.JsonAdapterHolder;
import callback.TaskConsumer;
import extraction.ExtractorDefaults;
import json.JsonAdapters;
import model.Charsets;
import model.ProtoBuilders;
import renderer.RendererCallbacks;
import session.ExtractorRelease;

public final class b_2 implements DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier, Id3Decoder.FramePredicate, ExtractorsFactory, Bundleable.Creator, JsonAdapters.ObjectParser, TaskConsumer, Executable, Function, DebugViewProvider, io.bidmachine.media3.common.Bundleable.Creator, DrmSessionManager.DrmSessionReference, TrackSelector.InvalidationListener, Consumer, io.bidmachine.media3.extractor.ExtractorsFactory, LazyValue {
    // Selects which implementation the shared interface methods run.
    public final int b;

    /**
     * Stores the tag as given with no range check, so any int is accepted and unknown values reach
     * each switch's default branch.
     */
    public b_2(int i) {
        this.b = i;
    }

    @Override // io.bidmachine.media3.common.DebugViewProvider
    public SurfaceView getDebugPreviewSurfaceView(int i, int i2) {
        return io.bidmachine.media3.common.b_2.a(i, i2);
    }

    @Override // io.bidmachine.media3.common.Bundleable.Creator
    public io.bidmachine.media3.common.Bundleable fromBundle(Bundle bundle) {
        // Tags 13 to 16 pick a specific media3 type; every other tag, not only an intended one,
        // decodes a track-selection override.
        switch (this.b) {
            case 13:
                return MediaItem.LiveConfiguration.a(bundle);
            case 14:
                return PlaybackParameters.a(bundle);
            case 15:
                return Timeline.a(bundle);
            case 16:
                return VideoSize.a(bundle);
            default:
                return DefaultTrackSelector.SelectionOverride.a(bundle);
        }
    }

    @Override // io.bidmachine.media3.extractor.ExtractorsFactory
    public io.bidmachine.media3.extractor.Extractor[] createExtractors() {
        // Tag 21 yields the FLAC extractors; any other tag yields the AC-3 ones.
        switch (this.b) {
            case 21:
                return FlacExtractor.a();
            default:
                return Ac3Extractor.a();
        }
    }

    @Override // com.google.android.exoplayer2.extractor.ExtractorsFactory
    public Extractor[] createExtractors_4() {
        return AdtsExtractor.a();
    }

    @Override // com.google.android.exoplayer2.extractor.ExtractorsFactory
    public Extractor[] createExtractors_5(Uri uri, Map map) {
        // c_2.a ignores the URI and map and calls back createExtractors_4, so this returns the
        // ADTS extractors whatever the tag.
        return c_2.a(this, uri, map);
    }

    @Override // com.google.android.exoplayer2.Bundleable.Creator
    public Bundleable fromBundle_3(Bundle bundle) {
        return Cue.a(bundle);
    }

    @Override // com.google.android.exoplayer2.metadata.id3.Id3Decoder.FramePredicate
    public boolean evaluate(int i, int i2, int i3, int i4, int i5) {
        // Tag 1 applies the MP3 extractor's predicate to the five values; any other tag uses the
        // ID3 decoder's own predicate.
        switch (this.b) {
            case 1:
                return Mp3Extractor.b(i, i2, i3, i4, i5);
            default:
                return Id3Decoder.a(i, i2, i3, i4, i5);
        }
    }

    @Override // json.JsonAdapters.ObjectParser
    public Object parse(JsonReader jsonReader) throws IOException {
        // Tag 5 hands the reader to a shared entry parser; otherwise the object is parsed inline
        // below.
        switch (this.b) {
            case 5:
                return JsonAdapters.parseEntry(jsonReader);
            default:
                JsonAdapterHolder adapterHolder = JsonAdapters.adapterHolder;
                ProtoBuilders.Builder builder = new ProtoBuilders.Builder();
                // Consumes the whole object, including keys it does not know, so the reader is
                // left just past the closing brace for the caller.
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    String nextName = jsonReader.nextName();
                    nextName.getClass();
                    switch (nextName) {
                        case "baseAddress":
                            builder.baseAddress = jsonReader.nextLong();
                            break;
                        case "name":
                            String nextString = jsonReader.nextString();
                            if (nextString != null) {
                                builder.name = nextString;
                                break;
                            } else {
                                throw new NullPointerException("Null name");
                            }
                        case "size":
                            builder.size = jsonReader.nextLong();
                            break;
                        case "uuid":
                            // Decodes the value as Base64 with flag 2 (NO_WRAP) and turns the
                            // bytes into text with the default charset; malformed Base64 throws
                            // IllegalArgumentException out of parse.
                            builder.uuid = new String(Base64.decode(jsonReader.nextString(), 2), Charsets.DEFAULT);
                            break;
                        default:
                            // Unknown keys are skipped value and all, so extra fields in the JSON
                            // do not stop parsing.
                            jsonReader.skipValue();
                            break;
                    }
                }
                jsonReader.endObject();
                // Fields absent from the JSON keep whatever values the builder already holds when
                // build() runs.
                return builder.build();
        }
    }

    @Override // callback.TaskConsumer, io.bidmachine.media3.common.util.Consumer
    public void accept(Object obj) {
        // Tag 7 treats the argument as a thread task and runs its new-thread hook; anything else
        // is cast to a sample-queue type, so an argument of the wrong type throws
        // ClassCastException.
        switch (this.b) {
            case 7:
                ((RxJavaUtil.ThreadTask) obj).onNewThread();
                return;
            default:
                SampleQueue.a((SampleQueue.c_2) obj);
                return;
        }
    }

    @Override // io.bidmachine.Executable
    public void execute(Object obj) {
        // Tags 8 and 9 report finish and load success; every other tag records a visibility
        // impression on the callback.
        switch (this.b) {
            case 8:
                ((AdProcessCallback) obj).processFinished();
                return;
            case 9:
                ((AdProcessCallback) obj).processLoadSuccess();
                return;
            default:
                ((AdProcessCallback) obj).processVisibilityTrackerImpression();
                return;
        }
    }

    @Override // io.bidmachine.Function
    public Object apply(Object obj) {
        // Ignores the tag; a null argument throws NullPointerException.
        return obj.toString();
    }

    @Override // io.bidmachine.media3.exoplayer.trackselection.TrackSelector.InvalidationListener
    public void onTrackSelectionsInvalidated() {
        DownloadHelper.a();
    }

    @Override // io.bidmachine.media3.exoplayer.trackselection.TrackSelector.InvalidationListener
    public void onRendererCapabilitiesChanged(Renderer renderer) {
        RendererCallbacks.onRendererCapabilitiesChanged(this, renderer);
    }

    @Override // io.bidmachine.media3.extractor.ExtractorsFactory
    public io.bidmachine.media3.extractor.Extractor[] createExtractors(Uri uri, Map map) {
        // Both branches call the same helper with this factory, so the tag does not change the
        // result here.
        switch (this.b) {
            case 21:
                return ExtractorDefaults.createExtractors(this, uri, map);
            default:
                return ExtractorDefaults.createExtractors(this, uri, map);
        }
    }

    @Override // io.bidmachine.media3.exoplayer.drm.DrmSessionManager.DrmSessionReference
    public void release() {
        ExtractorRelease.release();
    }

    @Override // io.bidmachine.utils.lazy.LazyValue
    public Object get() {
        // Forwards the tag as the sole argument, so here it is data for the helper rather than a
        // switch selector.
        return MediaView$h.b(this.b);
    }

    @Override // com.google.android.exoplayer2.extractor.DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier
    public Constructor getConstructor() {
        return DefaultExtractorsFactory.a();
    }
}
