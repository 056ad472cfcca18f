package com.ixtafen.ad.card.info;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.ixtafen.lib.log.IxtafenLog;
import com.ixtafen.service.core.FileDownloader;
import com.ixtafen.service.core.info.Mime;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Describes one ad card item. Fields are public and filled from config; copy() carries over most
 * of them but not hash, adType or ad_material_type, and isCurrentItem is set by the list owner.
 */
public class AdInfo {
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

    public int weight = 1;
    public String caption;
    public String desc;
    public String pkg = "";
    public String adId;
    @Mime
    public String mime;
    public String link;
    public String video;
    public String img;
    public String title;
    public boolean localFirst = false;
    public String button;
    public String defHash;
    public int type = - 1;
    public String hash;
    public String url;
    public boolean isCurrentItem = false;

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
     * Copies fields from info into this instance and returns this, so new AdInfo().copy(x) makes a
     * detached copy. hash and isCurrentItem are not copied.
     */
    public AdInfo copy(AdInfo info) {
        weight = info.weight;
        pkg = info.pkg;
        caption = info.caption;
        desc = info.desc;
        adId = info.adId;
        link = info.link;
        video = info.video;
        img = info.img;
        title = info.title;
        localFirst = info.localFirst;
        button = info.button;
        type = info.type;
        ad_group_id = info.ad_group_id;
        ad_material_id = info.ad_material_id;
        mime = info.mime;
        defHash = info.defHash;
        url = info.url;
        return this;
    }
    /**
     * 广告类型
     */
    public String adType;
    /**
     * 物料类型,{@link #FILE_TYPE_VIDEO_ONLINE,#FILE_TYPE_VIDEO_LOCAL,#FILE_TYPE_IMG_LOCAL,#FILE_TYPE_IMG_ONLINE}
     */
    public String ad_material_type = "";
    /**
     * 物料Id
     */
    public String ad_material_id = "";
    /**
     * 分组id
     */
    public String ad_group_id = "";

    /**
     * Looks for the downloaded file for img (image type) or video (any other type, including -1),
     * then falls back to the file named by defHash plus suffix. Returns null when neither exists;
     * the caller must close the returned descriptor.
     */
    public AdFileDescriptor getAdFileDescriptor() {
        File file = null;
        if (type == AdInfo.TYPE_IMAGE) {
            file = FileDownloader.getFile(img);
        } else {
            file = FileDownloader.getFile(video);
        }
        if (file.exists()) {
            return getAdFileDescriptor(file);
        } else {
            IxtafenLog.i("缓存不存在,尝试找默认缓存:" + file.getName());
            // The fallback needs mime set, since getSuffix() reads it.
            file = FileDownloader.getFileByHash(defHash, getSuffix());
            if (file.exists()) {
                return getAdFileDescriptor(file);
            } else {
                IxtafenLog.i("尝试找默认缓存（不存在）:" + file.getName());
            }
        }

        return null;
    }

    public String getDesc() {
        return desc;
    }

    public String getTitle() {
        return caption;
    }

    public int getType() {
        return type;
    }

    /* 按包名(点换成下划线)查找raw资源id */
    private int getResId(Context context) {
        int currentResId = context.getResources().getIdentifier(pkg.replace(".", "_"), "raw", context.getPackageName());
        return currentResId;
    }

    public String getVideoUrl(Context context) {
        return "android.resource://" + context.getPackageName() + "/" + getResId(context);
    }


    /**
     * Opens the file and wraps the stream; ad_material_type is marked online even when the file is
     * the default-hash fallback. Returns null if the file is missing or cannot be opened.
     */
    public AdFileDescriptor getAdFileDescriptor(File file) {
        if (file.exists()) {
            ad_material_type = type == TYPE_IMAGE ? FILE_TYPE_IMG_ONLINE : FILE_TYPE_VIDEO_ONLINE;
            try {
                FileInputStream inputStream = new FileInputStream(file);
                // The stream is kept inside the descriptor so its fd stays valid; it is released
                // only by AdFileDescriptor.close().
                return new AdFileDescriptor(inputStream, inputStream.getFD(), 0, file.length(), file.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Holds a file descriptor plus an offset/length window and a URI-style path. Exactly one of
     * the asset descriptor or the input stream is held, depending on the constructor.
     */
    public static class AdFileDescriptor {

        public FileDescriptor fileDescriptor;
        public long start, length;
        public String path;
        private AssetFileDescriptor assetFileDescriptor;

        public AdFileDescriptor(AssetFileDescriptor assetFileDescriptor, String path) {
            this.assetFileDescriptor = assetFileDescriptor;
            this.fileDescriptor = assetFileDescriptor.getFileDescriptor();
            this.start = assetFileDescriptor.getStartOffset();
            this.length = assetFileDescriptor.getLength();
            // path is an asset-relative name here, so the android_asset URI prefix is added.
            this.path = "file:///android_asset/" + path;
        }

        public AdFileDescriptor(FileInputStream inputStream, FileDescriptor fileDescriptor, long start, long length, String path) {
            this.fileDescriptor = fileDescriptor;
            this.start = start;
            this.length = length;
            this.path = "file://" + path;
            this.fileInputStream = inputStream;
        }

        private FileInputStream fileInputStream = null;

        /**
         * Closes whichever source this instance owns; errors are only printed.
         */
        public void close() {
            if (assetFileDescriptor != null) {
                try {
                    assetFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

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
