/*
 * Builds local file paths for downloaded APKs and images, and resolves relative paths against a
 * shared base URL. getApkPath and getImagePath both take the last URL segment through getFileName.
 * Images go under an app-private folder per package, which isWithinFolder checks before the folder
 * is created. serviceUrl is static and mutable, so setServiceUrl changes the base for every later
 * getUrl call.
 */
package com.selvinor.ad.dex;

import android.content.Context;
import android.os.Environment;

import com.cyvanix.framework.utils.FileUtil;

import java.io.File;
import java.io.IOException;

public final class ConstantUtil {
    public static final ConstantUtil INSTANCE = new ConstantUtil();
    public static String serviceUrl = "http://203.0.113.10:81/AdDex/";

    /**
     * context is not used; the result sits under the external storage root in an AdDex folder,
     * e.g. ".../app.apk?v=2" becomes "<external>/AdDex/app.apk", and the folder is not created
     * here.
     */
    public final String getApkPath(Context context, String url) {
        StringBuilder sb = new StringBuilder();
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        sb.append(externalStorageDirectory.getPath());
        sb.append(File.separator);
        sb.append("AdDex");
        sb.append(File.separator);
        String folder = sb.toString();
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(folder);
        pathBuilder.append(getFileName(url));
        return pathBuilder.toString();
    }

    public final String getImagePath(Context context, String pkg, String imageUrl) {
        if (imageUrl == null || imageUrl.length() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        File filesDir = context.getFilesDir();
        sb.append(filesDir.getPath());
        sb.append(File.separator);
        sb.append("AdDex");
        sb.append(File.separator);
        String rootFolder = sb.toString();
        StringBuilder folderBuilder = new StringBuilder();
        folderBuilder.append(rootFolder);
        folderBuilder.append(pkg);
        folderBuilder.append(File.separator);
        String pkgFolder = folderBuilder.toString();
        // Comparing canonical paths rejects a pkg such as "../x" that would resolve outside the
        // AdDex root, and returns null before any folder is made.
        if (!isWithinFolder(rootFolder, pkgFolder)) {
            return null;
        }
        FileUtil.createFolder(pkgFolder);
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(pkgFolder);
        pathBuilder.append(getFileName(imageUrl));
        return pathBuilder.toString();
    }

    public final String getFileName(String url) {
        String defaultName = "perImage.jpg";
        try {
            int nameStart = url.lastIndexOf("/") + 1;
            int queryStart = url.lastIndexOf("?");
            if (nameStart > 0) {
                String name = url.substring(nameStart);
                if (queryStart > 0) {
                    String query = url.substring(queryStart);
                    name = name.replace(query, "");
                }
                // A name of "." or ".." would make the path point at the folder itself or its
                // parent, so the default name is returned instead.
                if (name.equals(".") || name.equals("..")) {
                    return defaultName;
                }
                return name;
            }
        } catch (Exception e) {
            // fall back to the default file name
        }
        return defaultName;
    }

    public final String getServiceUrl() {
        return serviceUrl;
    }

    private static boolean isWithinFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending the separator before startsWith stops a sibling such as "/x/AdDex2" from
            // counting as inside "/x/AdDex".
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public final String getUrl(String path) {
        // Null and absolute http or https paths are returned unchanged; anything else is appended
        // directly, e.g. "img/a.png" becomes serviceUrl + "img/a.png", so the base must end with a
        // slash.
        return (path == null || path.startsWith("http")) ? path : serviceUrl + path;
    }

    public final void setServiceUrl(String serviceUrl) {
        ConstantUtil.serviceUrl = serviceUrl;
    }
}
