/*
 * Cache policy for the downloaded config file: the file location comes from
 * FileDownloader.getFile, and a cached copy counts as expired once its modification time is more
 * than 460800000 ms old.
 */
package ad.card;

import androidx.annotation.NonNull;

import com.ixtafen.service.core.FileDownloader;

import java.io.File;

public final class ConfigFileCacheFactory implements FileDownloader.CacheStrategy {
    @Override
    public final File getCacheFile(String url) {
        return FileDownloader.getFile(url);
    }

    @Override
    public final boolean isExpired(@NonNull File file, @NonNull String url) {
        // A missing file reports lastModified 0, so it always counts as expired.
        return System.currentTimeMillis() - file.lastModified() > 460800000L;
    }
}
