/*
 * Comparator that holds several orderings in one class. The selector given at construction picks
 * the typed comparison that compare casts both arguments for and delegates to. Selectors 0 through
 * 6 each have their own target, and any other value orders lists through DefaultTrackSelector's
 * selection comparison. Both arguments must be of the branch's type, or compare throws
 * ClassCastException, so one instance should only sort one kind of element.
 */
package androidx.media3.datasource.cache;

import androidx.media3.extractor.metadata.mp4.SlowMotionData;

import com.applovin.impl.l6_2;

import io.bidmachine.ads.networks.gam.VersionManager;
import io.bidmachine.ads.networks.gam.versions.VersionWrapper;
import io.bidmachine.media3.exoplayer.offline.Download;
import io.bidmachine.media3.exoplayer.offline.DownloadManager;
import io.bidmachine.media3.exoplayer.trackselection.DefaultTrackSelector;

import java.util.Comparator;
import java.util.List;

import logging.LogEntry;

// Compares two values of the kind chosen by selector.
public final class CacheComparator implements Comparator {
    /**
     * Fixed per instance, so a single sort never mixes orderings. Selectors 0 and 5 compare cache
     * spans from two separate packages that only share the class names CacheSpan and
     * LeastRecentlyUsedCacheEvictor.
     */
    public final int selector;

    public CacheComparator(int selector) {
        this.selector = selector;
    }

    @Override
    public final int compare(Object left, Object right) {
        switch (selector) {
            case 0:
                return LeastRecentlyUsedCacheEvictor.a((CacheSpan) left, (CacheSpan) right);
            case 1:
                return SlowMotionData.Segment.a((SlowMotionData.Segment) left, (SlowMotionData.Segment) right);
            case 2:
                return l6_2.d((Integer) left, (Integer) right);
            case 3:
                LogEntry logs1 = (LogEntry) left;
                LogEntry logs2 = (LogEntry) right;
                return logs1.compareWith(logs2);
            case 4:
                return VersionManager.a((VersionWrapper) left, (VersionWrapper) right);
            case 5:
                return io.bidmachine.media3.datasource.cache.LeastRecentlyUsedCacheEvictor.a((io.bidmachine.media3.datasource.cache.CacheSpan) left, (io.bidmachine.media3.datasource.cache.CacheSpan) right);
            case 6:
                return DownloadManager.c_2.a((Download) left, (Download) right);
            default:
                return DefaultTrackSelector.f_2.compareSelections((List) left, (List) right);
        }
    }
}
