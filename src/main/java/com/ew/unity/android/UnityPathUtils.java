/*
 * Resolves directories for Unity data under a "UnitySaved" folder inside the app's files and cache
 * directories. A lazily built shared Holder keeps those two base directories and one state flag
 * each for the "map" and "saved" subfolders. The map and saved getters create their subfolder on
 * demand. The file-path helpers build absolute paths on top of those getters.
 */
package com.ew.unity.android;

import androidx.annotation.NonNull;

import java.io.File;

public final class UnityPathUtils {
    private static Holder sHolder;

    @NonNull
    public static File getCacheDir() {
        return getInst().mCacheDir;
    }

    /**
     * Nonnull
     */
    @NonNull
    public static File getFilesDir() {
        return getInst().mFilesDir;
    }

    /**
     * Re-checks under the class lock so that callers racing on the first call build only one
     * Holder.
     */
    private static UnityPathUtils.Holder getInst() {
        if (UnityPathUtils.sHolder == null) {
            synchronized (UnityPathUtils.class) {
                if (UnityPathUtils.sHolder == null) {
                    UnityPathUtils.sHolder = new UnityPathUtils.Holder();
                }
            }
        }
        return UnityPathUtils.sHolder;
    }

    @NonNull
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static File getMapDir() {
        File mapDir = new File(getInst().mFilesDir, "map");
        // Flag 0 means not yet checked, 1 means the folder exists, and -1 means mkdirs failed. A
        // -1 retries mkdirs on every call. Once the flag is 1, the folder is never checked again.
        if (getInst().mMapDirCreated <= 0 && (getInst().mMapDirCreated != 0 || !mapDir.exists())) {
            getInst().mMapDirCreated = (short) (mapDir.mkdirs() ? 1 : -1);
        } else {
            getInst().mMapDirCreated = 1;
        }
        return mapDir;
    }

    @SuppressWarnings("unused")
    @NonNull
    public static String getMapFile(long id) {
        return new File(getMapDir(), String.valueOf(id)).getAbsolutePath();
    }

    @NonNull
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static File getSavedDir() {
        File file = new File(getInst().mFilesDir, "saved");
        if (getInst().mSavedDirCreated <= 0 && (getInst().mSavedDirCreated != 0 || !file.exists())) {
            getInst().mSavedDirCreated = (short) (file.mkdirs() ? 1 : -1);
        } else {
            getInst().mSavedDirCreated = 1;
        }

        return file;
    }

    @NonNull
    public static String getSavedFile(long gameId, long id) {
        // For example, gameId 3 and id 7 give the file "saved_3_7".
        return new File(getSavedDir(), "saved_" + gameId + "_" + id).getAbsolutePath();
    }

    public static class Holder {
        private final File mCacheDir;
        private final File mFilesDir;
        private short mMapDirCreated;
        private short mSavedDirCreated;

        /**
         * Reads UnityAgent.getApp() only once, so the app must be set before any getter is first
         * called.
         */
        private Holder() {
            super();
            this.mMapDirCreated = 0;
            this.mSavedDirCreated = 0;

            // Unity Files Dir
            this.mFilesDir = new File(UnityAgent.getApp().getFilesDir(), "UnitySaved");
            this.mCacheDir = new File(UnityAgent.getApp().getCacheDir(), "UnitySaved");
        }
    }
}
