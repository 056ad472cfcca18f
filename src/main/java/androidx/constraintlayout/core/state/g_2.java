package androidx.constraintlayout.core.state;

import com.ixtafen.service.core.FileDownloader;
import com.ixtafen.service.core.IxtafenServiceConfig;

import java.io.File;

import ixtafen.util.PrefsCache;

/**
 * One instance implements many callback interfaces. The methods that branch on variant only return
 * the intended type for the variant the instance was built with. The methods that ignore variant
 * behave the same for every instance. Only kind 7, the cloud-config file's cache, is built.
 */
public final class g_2 implements FileDownloader.CacheStrategy {
    /**
     * Final and set once in the constructor. Each method that branches on it sends every unlisted
     * value to its last fallback case.
     */
    public final int variant;

    public g_2(int variant) {
        this.variant = variant;
    }

    @Override // com.ixtafen.service.core.FileDownloader.CacheStrategy
    public final File getCacheFile(String url) {
        return FileDownloader.getFile(url);
    }

    /** A one-time skip flag forces a download; cached CDN JSON is only downloaded again once it is too old. */
    @Override // com.ixtafen.service.core.FileDownloader.CacheStrategy
    public final boolean isExpired(File file, String url) {
        boolean fallback = false;
        // The skip flag is cleared as soon as it is read, so it forces exactly one download and
        // that call skips the age check.
        boolean skipOnce = PrefsCache.getBoolean("ixtafen_service_skip_once_cache", false);
        boolean download = true;
        if (skipOnce) {
            PrefsCache.putBoolean("ixtafen_service_skip_once_cache", false);
        } else if (url.startsWith("https://cdn.cloudconfig.example") && url.endsWith("json")) {
            // Age is now minus lastModified. With an expiry of 60000 ms, a file written 90000 ms
            // ago is downloaded again and one written 30000 ms ago is kept. An age exactly equal
            // to the expiry keeps the file. A missing file has lastModified 0, so it is always
            // downloaded.
            download = System.currentTimeMillis() - file.lastModified() > IxtafenServiceConfig.configCacheTime ? true : fallback;
        }
        return download;
    }
}
