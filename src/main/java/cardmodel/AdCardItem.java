/*
 * Models one ad card and finds the media file behind it. Config fills the public fields, and
 * AdCardConfig copies items through copy() and sets focused. getAdFileDescriptor() first tries the
 * downloaded file for the preview or video URL. It then tries the default file named by hash plus
 * a suffix taken from mime. The chosen file goes to getAdFileDescriptor(File), which opens it and
 * records materialType. The returned AdFileDescriptor owns the open stream, so its descriptor
 * stays usable until close().
 */
package cardmodel;

import com.ixtafen.lib.log.IxtafenLog;
import com.ixtafen.service.core.FileDownloader;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Describes one ad card item. Fields are public and filled from config; copy() carries over all
 * of them but materialType, and focused is set by the list owner.
 */
public class AdCardItem {
    /* 在线视频 */
    public static final String FILE_TYPE_VIDEO_ONLINE = "vid_online";
    /* 本地视频 */
    public static final String FILE_TYPE_VIDEO_LOCAL = "vid_local";
    /* 本地图片 */
    public static final String FILE_TYPE_IMG_LOCAL = "img_local";
    /* 在线图片 */
    public static final String FILE_TYPE_IMG_ONLINE = "img_online";

    /* 视频类型 */
    public static final int TYPE_VIDEO = 0;
    /* 图片类型 */
    public static final int TYPE_IMAGE = 1;

    /**
     * Default 1. AdCardConfig.init sorts higher weights first, and AdCardConfig.setWeight
     * overwrites this value for every item with the same pkg.
     */
    public int weight = 1;
    public String caption;
    public String alternativeText;
    public String pkg = "";
    public String adId;
    public String mime;
    public String link;
    public String videoUrl;
    /** The image itself for an image card, the video's preview for a video card. */
    public String previewUrl;
    public String buttonText;
    /** Hash of the default (en) material: the name of its bundled default file. */
    public String hash;
    /** {@link #TYPE_VIDEO} or {@link #TYPE_IMAGE}. */
    public int mediaType = - 1;
    public String url;
    /**
     * Only AdCardConfig.addItem sets this, true for the first ad it keeps. copy() does not carry
     * it, so a fresh copy starts false.
     */
    public boolean focused = false;

    /**
     * Maps mime to a file suffix for the default-hash cache lookup. Known types get a leading dot;
     * any other mime returns its subtype with no dot, e.g. "image/gif" gives "gif". A null mime
     * throws, and a mime without "/" throws on index 1.
     */
    private String getSuffix() {
        switch (mime) {
            case "image/jpeg":
                return ".jpg";
            case "image/png":
                return ".png";
            case "video/mp4":
                return ".mp4";
            default:
                return mime.split("/")[1];
        }
    }

    /**
     * Copies fields from info into this instance and returns this, so new AdCardItem().copy(x)
     * makes a detached copy. materialType and focused are not copied.
     */
    public AdCardItem copy(AdCardItem info) {
        weight = info.weight;
        pkg = info.pkg;
        caption = info.caption;
        alternativeText = info.alternativeText;
        adId = info.adId;
        link = info.link;
        videoUrl = info.videoUrl;
        previewUrl = info.previewUrl;
        buttonText = info.buttonText;
        mediaType = info.mediaType;
        adGroupId = info.adGroupId;
        materialId = info.materialId;
        mime = info.mime;
        hash = info.hash;
        url = info.url;
        return this;
    }
    /**
     * 物料类型,{@link #FILE_TYPE_VIDEO_ONLINE,#FILE_TYPE_VIDEO_LOCAL,#FILE_TYPE_IMG_LOCAL,#FILE_TYPE_IMG_ONLINE}
     */
    public String materialType = "";
    /**
     * 物料Id
     */
    public String materialId = "";
    /**
     * 分组id
     */
    public String adGroupId = "";

    /**
     * Looks for the downloaded file for previewUrl (image type) or videoUrl (any other type,
     * including -1), then falls back to the file named by hash plus suffix. Returns null when
     * neither exists; the caller must close the returned descriptor.
     */
    public AdFileDescriptor getAdFileDescriptor() {
        File file = null;
        if (mediaType == AdCardItem.TYPE_IMAGE) {
            // An image card uses its preview file as its media. Every other mediaType reads
            // videoUrl, so an unset type behaves like a video.
            file = FileDownloader.getFile(previewUrl);
        } else {
            file = FileDownloader.getFile(videoUrl);
        }
        if (file.exists()) {
            return getAdFileDescriptor(file);
        } else {
            IxtafenLog.i("缓存不存在,尝试找默认缓存:" + file.getName());
            // The fallback needs mime set, since getSuffix() reads it.
            file = FileDownloader.getFileByHash(hash, getSuffix());
            if (file.exists()) {
                return getAdFileDescriptor(file);
            } else {
                IxtafenLog.i("尝试找默认缓存（不存在）:" + file.getName());
            }
        }

        return null;
    }

    /**
     * Opens the file and wraps the stream; materialType is marked online even when the file is
     * the default-hash fallback. Returns null if the file is missing or cannot be opened.
     */
    public AdFileDescriptor getAdFileDescriptor(File file) {
        if (file.exists()) {
            // This is the only place materialType is written. Because copy() leaves it out, each
            // instance records the kind of file it last opened here.
            materialType = mediaType == TYPE_IMAGE ? FILE_TYPE_IMG_ONLINE : FILE_TYPE_VIDEO_ONLINE;
            try {
                FileInputStream inputStream = new FileInputStream(file);
                // The stream is kept inside the descriptor so its fd stays valid; it is released
                // only by AdFileDescriptor.close().
                return new AdFileDescriptor(inputStream, inputStream.getFD(), 0, file.length(), file.getAbsolutePath());
            } catch (IOException e) {
                // An IOException, for example the file vanishing between exists() and opening it,
                // is printed and falls through to the null return.
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Holds a file descriptor plus an offset/length window and a URI-style path, with the input
     * stream that keeps the descriptor open.
     */
    public static class AdFileDescriptor {

        public FileDescriptor fileDescriptor;
        /**
         * getAdFileDescriptor(File) always passes start 0 and the full file length, so the window
         * spans the whole file.
         */
        public long start, length;
        public String path;

        public AdFileDescriptor(FileInputStream inputStream, FileDescriptor fileDescriptor, long start, long length, String path) {
            this.fileDescriptor = fileDescriptor;
            this.start = start;
            this.length = length;
            this.path = "file://" + path;
            this.fileInputStream = inputStream;
        }

        private FileInputStream fileInputStream = null;

        /**
         * Closes the stream; errors are only printed.
         */
        public void close() {
            // FileInputStream.close has no effect on a stream that is already closed, so calling
            // this more than once does no harm.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
