/*
 * Bundles many single-method callback interfaces into one class, so that one instance can be
 * passed wherever any of those callbacks is expected. The mode fixed at construction decides which
 * branch createExtractors(), execute, fromBundle and invoke take, while the other methods ignore
 * it. The caller must pick a mode that matches both the interface being used and the type of
 * object it will be handed, because several methods cast their argument.
 */
package com.cyvanix.framework.utils;

import android.net.Uri;
import android.os.Bundle;

import io.bidmachine.AdProcessCallback;
import io.bidmachine.Executable;
import io.bidmachine.core.Utils;
import io.bidmachine.media3.common.AdPlaybackState;
import io.bidmachine.media3.common.Bundleable;
import io.bidmachine.media3.common.Format;
import io.bidmachine.media3.common.Player;
import io.bidmachine.media3.common.StreamKey;
import io.bidmachine.media3.common.Timeline;
import io.bidmachine.media3.common.text.CueGroup;
import io.bidmachine.media3.common.util.ListenerSet;
import io.bidmachine.media3.exoplayer.a_2;
import io.bidmachine.media3.exoplayer.analytics.PlayerId;
import io.bidmachine.media3.exoplayer.source.TrackGroupArray;
import io.bidmachine.media3.exoplayer.source.chunk.ChunkExtractor;
import io.bidmachine.media3.exoplayer.source.chunk.MediaParserChunkExtractor;
import io.bidmachine.media3.extractor.Extractor;
import io.bidmachine.media3.extractor.ExtractorsFactory;
import io.bidmachine.media3.extractor.TrackOutput;
import io.bidmachine.media3.extractor.metadata.id3.Id3Decoder;
import io.bidmachine.media3.extractor.mp4.Mp4Extractor;
import io.bidmachine.media3.extractor.ts.AdtsExtractor;
import io.bidmachine.rendering.internal.o_2;
import io.bidmachine.utils.lazy.LazyValue;

import java.util.List;
import java.util.Map;

import executables.ExecutableDefaults;
import extractors.ExtractorsFactoryDefaults;
import functions.ValueConsumer;

public final class CallbackDispatcher implements ValueConsumer, Executable, LazyValue, Bundleable.Creator, ListenerSet.Event, ChunkExtractor.Factory, Id3Decoder.FramePredicate, ExtractorsFactory, io.bidmachine.rendering.utils.Executable {

    /**
     * Any int is accepted without checking; a value no switch names falls through to each switch's
     * default branch.
     */
    public CallbackDispatcher(int mode) {
        this.mode = mode;
    }

    /**
     * Selects which behaviour the callbacks of this instance perform.
     */
    public final int mode;


    /**
     * Ignores mode and casts the argument to RxJavaUtil.RxTask, so any other object type throws
     * ClassCastException.
     */
    @Override // functions.ValueConsumer
    public final void accept(Object obj) {
        RxJavaUtil.runRxTask((RxJavaUtil.RxTask) obj);
    }

    @Override
    public final Extractor[] createExtractors() {
        // Only mode 15 gets the Mp4Extractor set; every other value, for example 4 or 10, gets the
        // AdtsExtractor set.
        switch (mode) {
            case 15:
                return Mp4Extractor.b();
            default:
                return AdtsExtractor.a();
        }
    }

    @Override
    public final Extractor[] createExtractors(Uri uri, Map map) {
        // Mode does not change the result here: both branches hand this factory, uri and map to
        // ExtractorsFactoryDefaults.
        switch (mode) {
            case 15:
                return ExtractorsFactoryDefaults.createExtractors(this, uri, map);
            default:
                return ExtractorsFactoryDefaults.createExtractors(this, uri, map);
        }
    }

    @Override
    public final ChunkExtractor createProgressiveMediaExtractor(int trackType, Format format, boolean enableEventMessageTrack, List closedCaptionFormats, TrackOutput trackOutput, PlayerId playerId) {
        // Ignores mode and forwards all six arguments unchanged to MediaParserChunkExtractor.
        return MediaParserChunkExtractor.a(trackType, format, enableEventMessageTrack, closedCaptionFormats, trackOutput, playerId);
    }

    @Override // io.bidmachine.media3.extractor.metadata.id3.Id3Decoder.FramePredicate
    public final boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3) {
        // Ignores mode; the ID3 major version and the four frame ID values are forwarded as given.
        return Id3Decoder.a(majorVersion, id0, id1, id2, id3);
    }

    @Override // io.bidmachine.Executable
    public final void execute(Object obj) {
        // Mode 1 reports the process as closed and mode 2 as filling an ad, both on an
        // AdProcessCallback; any other mode casts the object to o_2 instead.
        switch (mode) {
            case 1:
                ((AdProcessCallback) obj).processClosed();
                return;
            case 2:
                ((AdProcessCallback) obj).processFillAd();
                return;
            default:
                ((o_2) obj).m();
                return;
        }
    }

    @Override // io.bidmachine.media3.common.Bundleable.Creator
    public final Bundleable fromBundle(Bundle bundle) {
        // Modes 4 to 9 each restore a different media3 type from the bundle; any other mode, such
        // as 0 or 15, restores a TrackGroupArray.
        switch (mode) {
            case 4:
                return AdPlaybackState.a(bundle);
            case 5:
                return Format.a(bundle);
            case 6:
                return StreamKey.fromBundle(bundle);
            case 7:
                return Player.PositionInfo.a(bundle);
            case 8:
                return Timeline.Window.a(bundle);
            case 9:
                return CueGroup.a(bundle);
            default:
                return TrackGroupArray.a(bundle);
        }
    }

    @Override // io.bidmachine.utils.lazy.LazyValue
    public final Object get() {
        // Ignores mode and returns the Utils.b() result on each call.
        return Utils.b();
    }

    @Override // io.bidmachine.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // Mode 10 passes the listener to a_2.c; every other mode calls onRenderedFirstFrame on it
        // directly.
        switch (mode) {
            case 10:
                a_2.c((Player.Listener) obj);
                return;
            default:
                ((Player.Listener) obj).onRenderedFirstFrame();
                return;
        }
    }

    @Override // io.bidmachine.rendering.utils.Executable
    public final boolean safeExecute(Object obj) {
        // Passes this instance and the object to ExecutableDefaults and returns its boolean
        // result.
        return ExecutableDefaults.safeExecute(this, obj);
    }
}
