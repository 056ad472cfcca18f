/*
 * A single comparator class chooses its ordering by the kind passed to the constructor. Kind 0
 * orders log entries and turns any failure into "equal". Kind 1 orders files by the start of their
 * names. Kinds 2 to 7 and every other value pass straight to static comparison methods of their
 * element types.
 */
package app.reports.sort;

import app.logs.LogEntry;

import io.bidmachine.ads.networks.gam_dynamic.a_2;
import io.bidmachine.media3.exoplayer.dash.BaseUrlExclusionList;
import io.bidmachine.media3.exoplayer.dash.manifest.BaseUrl;
import io.bidmachine.media3.exoplayer.offline.Download;
import io.bidmachine.media3.exoplayer.offline.DownloadManager;
import io.bidmachine.media3.exoplayer.trackselection.DefaultTrackSelector;
import io.bidmachine.media3.extractor.text.webvtt.WebvttCueParser;
import io.bidmachine.protobuf.Waterfall;
import io.bidmachine.protobuf.rendering.Rendering;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Comparator;
import java.util.List;

import app.render.PhaseOrder;

import app.guard.ExceptionGuard;

import app.util.Intrinsics;

import app.files.FileNames;

public final class ComparatorByKind implements Comparator {
    public final int kind;

    @Override
    public final int compare(Object obj, Object obj2) {
        int result = 0;
        switch (this.kind) {
            case 0:

                LogEntry o1 = (LogEntry) obj;
                LogEntry o2 = (LogEntry) obj2;
                // When the guard is disabled for ReportUtils, result stays 0 and every pair counts
                // as equal.
                if (!ExceptionGuard.isDisabled(ReportUtils.class)) {
                    try {
                        Intrinsics.checkNotNull(o2, "o2");
                        result = o1.compareTo(o2);
                    } catch (Throwable th) {
                        // A throwing compareTo is reported to the guard and the pair is treated as
                        // equal.
                        ExceptionGuard.handleThrowable(ReportUtils.class, th);
                    }
                }
                return result;

            case 1:

                File firstFile = (File) obj;
                File secondFile = (File) obj2;

                Charset charset = FileNames.charset;
                String name = firstFile.getName();
                // With a prefix length of 3, "abc_9.log" and "abc_1.log" compare equal. A name
                // shorter than the prefix throws StringIndexOutOfBoundsException.
                int prefixLength = FileNames.prefixLength;
                // compares only the fixed-length prefix of each file name
                return name.substring(0, prefixLength).compareTo(secondFile.getName().substring(0, prefixLength));

            case 2:

                return PhaseOrder.compare((Rendering.Phase) obj, (Rendering.Phase) obj2);

            case 3:

                return a_2.b((Waterfall.Configuration.AdUnit) obj, (Waterfall.Configuration.AdUnit) obj2);

            case 4:

                return BaseUrlExclusionList.a((BaseUrl) obj, (BaseUrl) obj2);

            case 5:

                return DownloadManager.c_2.a((Download) obj, (Download) obj2);

            case 6:

                return DefaultTrackSelector.b_2.compareSelections((List) obj, (List) obj2);

            case 7:

                return DefaultTrackSelector.f_2.b((DefaultTrackSelector.f_2) obj, (DefaultTrackSelector.f_2) obj2);


            // Any kind other than 0 to 7 lands here, so a mistyped kind casts to
            // WebvttCueParser.b_2 and fails.
            default:

                return WebvttCueParser.b_2.a((WebvttCueParser.b_2) obj, (WebvttCueParser.b_2) obj2);
        }
    }

    public ComparatorByKind(int kind) {
        this.kind = kind;
    }
}
