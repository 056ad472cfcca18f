/*
 * Keeps the in-memory index of an on-disk ad resource cache: permanent and temporary CacheEntry
 * maps, the newest media-user-attribute hash and cached OMID JS texts, all guarded by lock.
 * initialize must run first. It creates the storage directory and wipes it when the stored
 * sdk.version is missing or differs. It then sorts the remaining files by name prefix, deletes
 * duplicates, orphaned success markers and unrecognized files, and publishes what survives in one
 * locked block. getEntry later looks up or creates entries, naming new files with a random hex
 * suffix. The writer tasks compare lastSyncTime or userAttributeVersion with values they captured
 * to decide which files to keep.
 */
package com.elvovia.ad.internal.storage;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.internal.FiveError;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.HashUtil;
import com.elvovia.ad.internal.cache.CacheEntry;
import com.elvovia.ad.internal.handler.HandlerFactory;
import com.elvovia.ad.internal.media_user_attribute.UserAttribute;
import com.elvovia.ad.internal.util.Clock;
import com.elvovia.ad.internal.util.Result;
import com.elvovia.ad.internal.util.Result2;
import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.Logger2;

import logging.ErrorLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class ResourceStorage {
    @NonNull public final StorageProvider storageProvider;
    @NonNull public final KeyUtils keyUtils;
    @NonNull public final HandlerFactory handlerFactory;
    @NonNull public final Clock clock;
    @NonNull public final Logger2 logger;

    /**
     * Guards both entry maps, the three user-attribute fields, omidJsLibs and lastSyncTime;
     * EntryWriter and UserAttributeWriter synchronize on it too.
     */
    public final @NonNull Object lock = new Object();
    public final @NonNull Map<String, CacheEntry> permanentEntries = new HashMap<>();
    public final @NonNull Map<String, CacheEntry> temporaryEntries = new HashMap<>();
    /**
     * Bytes of the newest loadable mua- file found by initialize; null when there was none.
     */
    @Nullable
    public byte[] userAttributeHash = null;
    @Nullable public String userAttributeKey = null;
    /**
     * Numeric suffix of that file's name, 0 when none; UserAttributeWriter only takes over the key
     * when its version equals this value.
     */
    public long userAttributeVersion = 0;
    /**
     * Maps an omidjs- file name to the text loaded from that file.
     */
    public final @NonNull Map<String, String> omidJsLibs = new HashMap<>();
    /**
     * System.currentTimeMillis() stamped at the end of initialize; EntryWriter compares the
     * version it captured with this value.
     */
    public long lastSyncTime = 0;

    /**
     * Builds a CacheEntry from the resource file key and its success-marker key, bound to a
     * handler from the factory. When afterLoad is true, an empty file is saved on that handler so
     * the resource name exists on disk. initialize passes false because its files already exist.
     */
    @NonNull
    public final CacheEntry createEntry(@NonNull final String key, final boolean mustFetch,
                                   final boolean afterLoad) {
        FileStorage fileStorage = (FileStorage)storageProvider.dataStore;
        final Key creatingKey = new FileKey(fileStorage, key, fileStorage.logger);
        final FileKey successKey = new FileKey(fileStorage, KeyUtils.successKey(key), fileStorage.logger);
        final Handler handler = handlerFactory.getHandler();
        if (afterLoad) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Writes an empty file to mark the entry as created.
                    FileKey fileKey = (FileKey) creatingKey;
                    byte[] data = new byte[0];
                    ((FileStorage) fileKey.store).save(fileKey.name, data);
                }
            });
        }
        final CacheEntry entry = new CacheEntry(handler, creatingKey, successKey, mustFetch);
        return entry;
    }

    /**
     * Turns a vendor key into "omidjs-" plus its hash, the same prefix initialize loads, and
     * returns the stored text, or null if no such file was loaded.
     */
    @Nullable
    public String getOmidJsLib(@NonNull String vendorKey) {
        String k = "omidjs-" + HashUtil.hash(vendorKey);
        synchronized (lock) {
            return omidJsLibs.get(k);
        }
    }

    /**
     * Caller must hold lock, as getEntry does, so the lookup and insert happen atomically.
     */
    @NonNull
    public final CacheEntry getOrCreateEntry(@NonNull Ad ad) {
        String key = KeyUtils.keyFor(ad);
        Map<String, CacheEntry> map = ad.permanent ? permanentEntries : temporaryEntries;
        CacheEntry entry = map.get(key);
        if (null == entry) {
            // nextInt(1073741824) yields 0 to 2^30-1, and %08X prints it as eight uppercase hex
            // digits (255 becomes 000000FF), so names built for the same key usually differ
            // between creations.
            int random = keyUtils.random.nextInt(1073741824);
            // res5 and res6 are the prefixes initialize classifies as permanent and temporary
            // resources on the next start.
            String prefix = ad.permanent ? "res5" : "res6";
            final String entryKey = KeyUtils.keyFor(ad);
            Matcher matcher = KeyUtils.EXTENSION_PATTERN.matcher(ad.url);
            // When the extension pattern matches the URL, its first group ends the name; otherwise
            // the name has no extension.
            String extension = !matcher.find() ? "" : matcher.group(1);
            // The result has the form prefix=key=HEX8 plus the optional extension, for example
            // res6=<key>=000000FF followed by any extension.
            final String entryName = prefix + "=" + entryKey + String.format("=%08X", random) + extension;
            // mustFetch false for a brand-new entry; afterLoad true schedules the empty
            // placeholder file.
            entry = createEntry(entryName, false, true);
            map.put(key, entry);
        }
        return entry;
    }

    public ResourceStorage(@NonNull StorageProvider storageProvider,
                           @NonNull KeyUtils keyUtils,
                           @NonNull HandlerFactory handlerFactory,
                           @NonNull Clock clock,
                           @NonNull Logger2 logger) {
        this.storageProvider = storageProvider;
        this.keyUtils = keyUtils;
        this.handlerFactory = handlerFactory;
        this.clock = clock;
        this.logger = logger;
    }

    // Returns the cache entry for either a permanent or a temporary resource.
    @NonNull
    public CacheEntry getEntry(@NonNull Ad ad) {
        // Holding the lock across lookup and insert means concurrent callers for the same ad get
        // the same entry instead of two files.
        synchronized (lock) {
            return getOrCreateEntry(ad);
        }
    }

    /**
     * Shared delete path for initialize's cleanup and both writer tasks; a failed delete returns
     * normally, so loops over many files keep going.
     */
    public final void removeFile(@NonNull String name) {
        Result remove = ((FileStorage) storageProvider.dataStore).delete(name);
        // a removal failure is only logged.
        if (!remove.success) ErrorLog.log(logger, remove.error);
    }

    /**
     * Only an attribute with a hash can be stale. Before initialize has found any mua- file,
     * userAttributeHash is null, so every hashed attribute reads as not current.
     */
    public boolean isUserAttributeCurrent(@NonNull UserAttribute attribute) {
        byte[] hash = attribute.getHash();
        // no media_user_attribute. assume valid.
        if (null == hash) return true;
        synchronized (lock) {
            // compare with the in-memory version.
            return null != userAttributeHash && Arrays.equals(userAttributeHash, hash);
        }
    }

    /**
     * Returns the first failure it meets and skips all later steps; the in-memory maps and fields
     * are only filled when every step before them succeeded.
     */
    public Result2 initialize(int sdkVersion) {
        // create a storage root directory.
        FileStorage fileStorage = (FileStorage) this.storageProvider.dataStore;
        Result2 initialize;
        try {
            // An existing directory is accepted as is; permissions are only set on one created
            // here.
            if (!fileStorage.directory.exists()) {
                if (!fileStorage.directory.mkdirs()) {
                    // The chain stops at the first call that returns false, which picks the error
                    // code; later permission calls are not attempted.
                    initialize = Result2.failure(new FiveError(
                            ErrorCode.FIVE_DIRECTORY_INITIALIZE_MKDIRS_FAILED,
                            "Data directory path: " + fileStorage.directory.getAbsolutePath(), null, null));
                } else if (!fileStorage.directory.setReadable(true, false)) {
                    initialize = Result2.failure(new FiveError(
                            ErrorCode.FIVE_DIRECTORY_INITIALIZE_SET_READABLE_FAILED,
                            "Data directory path: " + fileStorage.directory.getAbsolutePath(), null, null));
                } else if (!fileStorage.directory.setWritable(true, false)) {
                    initialize = Result2.failure(new FiveError(
                            ErrorCode.FIVE_DIRECTORY_INITIALIZE_SET_WRITABLE_FAILED,
                            "Data directory path: " + fileStorage.directory.getAbsolutePath(), null, null));
                } else if (fileStorage.directory.setExecutable(true, false)) {
                    // Reached only when mkdirs and all three permission calls succeed; passing
                    // ownerOnly false grants read, write and execute to all users, not just the
                    // owner.
                    initialize = Result2.success();
                } else {
                    initialize = Result2.failure(new FiveError(
                            ErrorCode.FIVE_DIRECTORY_INITIALIZE_SET_EXECUTABLE_FAILED,
                            "Data directory path: " + fileStorage.directory.getAbsolutePath(), null, null));
                }
            } else {
                initialize = Result2.success();
            }
        } catch (SecurityException e) {
            // A SecurityException from any of the File calls becomes a failure carrying the
            // exception as its cause.
            initialize = Result2.failure(new FiveError(
                    ErrorCode.FIVE_DIRECTORY_INITIALIZE_SECURITY_EXCEPTION,
                    "Data directory path: " + fileStorage.directory.getAbsolutePath(), e, null));
        }
        if (!initialize.success) return initialize;

        // check for sdk version.
        Result checked = ((FileStorage) storageProvider.dataStore).exists("sdk.version");

        // checked.value is true when a wipe is needed: the version file is absent or its text
        // differs. For example, stored "12" with sdkVersion 13 compares "12" with "13" and yields
        // true.
        if (checked.success) {
            if (!(Boolean) checked.value) {
                // file does not exist, clean up the entire directory.
                checked = Result.success(Boolean.TRUE);
            } else {
                // file exists, compare with the currently installed version.
                Result readSdkVersion = ((FileStorage) storageProvider.dataStore).load("sdk.version");
                if (!readSdkVersion.success) {
                    checked = Result.failure(readSdkVersion.error);
                } else {
                    StoredData data = (StoredData) readSdkVersion.value;
                    // Only the first data.length bytes are valid; they are decoded with the
                    // default charset.
                    String versionString = new String(data.data, 0, data.length);
                    checked = Result.success(
                            Boolean.valueOf(!versionString.equals("" + sdkVersion)));
                }
            }
        }
        // A failed exists or load aborts initialize before any file is touched.
        if (!checked.success) {
            return Result2.failure(checked.error);
        }

        // If the on-disk version is missing or differs from the current sdk version:
        if ((Boolean) checked.value) {
            // first delete all.
            Result listNamesResult = ((FileStorage) storageProvider.dataStore).listNames();
            Result2 removeAll;
            if (!listNamesResult.success) {
                removeAll = Result2.failure(listNamesResult.error);
            } else {
                // Every listed file is deleted, sdk.version included; individual delete failures
                // are only logged and do not stop the wipe.
                List<String> names = (List<String>) listNamesResult.value;
                for (String name : names) {
                    removeFile(name);
                }
                removeAll = Result2.success();
            }
            if (!removeAll.success) {
                return removeAll;
            }

            // write new sdk version.
            byte[] newVersion = ("" + sdkVersion).getBytes();
            // Written only after the wipe, so if the wipe stops partway the next run still finds a
            // missing or old version file and wipes again.
            Result2 updated = ((FileStorage) storageProvider.dataStore).save("sdk.version", newVersion);
            if (!updated.success) {
                return updated;
            }
        }

        // list current files.
        Result listNamesResult = ((FileStorage) storageProvider.dataStore).listNames();
        // After a wipe, this listing holds only sdk.version.
        if (!listNamesResult.success) {
            return Result2.failure(listNamesResult.error);
        }

        List<String> names = (List<String>) listNamesResult.value;

        // The hash sets keep the first file seen for each hash; a later file with the same hash in
        // the same category is deleted, so listing order decides which survives.
        HashSet<String> permanentHash = new HashSet<>();
        HashSet<String> temporaryHash = new HashSet<>();
        ArrayList<String> permanentFileNames = new ArrayList<>();
        ArrayList<String> temporaryFileNames = new ArrayList<>();
        ArrayList<String> resourceSuccessFiles = new ArrayList<>();
        ArrayList<String> mediaUserAttributeFiles = new ArrayList<>();
        ArrayList<String> omidJsFiles = new ArrayList<>();
        ArrayList<String> resourceCreatingFiles = new ArrayList<>();

        for(String s : names) {
            KeyUtils.KeyType keyType;
            // The order of tests matters: a res5 or res6 name ending in .success counts as a
            // marker, and a res5 or res6 name with no extractable hash falls through to UNKNOWN
            // and is deleted below.
            if (s.equals("sdk.version")) {
                keyType = KeyUtils.KeyType.SDK_VERSION;
            } else if (s.endsWith(".success")) {
                keyType = KeyUtils.KeyType.SUCCESS;
            } else if (s.startsWith("res5") && !s.endsWith(".success") && KeyUtils.extractHash(s) != null) {
                keyType = KeyUtils.KeyType.PERMANENT_RESOURCE;
            } else if (s.startsWith("res6") && !s.endsWith(".success") && KeyUtils.extractHash(s) != null) {
                keyType = KeyUtils.KeyType.TEMPORARY_RESOURCE;
            } else if (s.startsWith("omidjs-")) {
                keyType = KeyUtils.KeyType.OMID_JS_LIB;
            } else if (s.startsWith("mua-")) {
                keyType = KeyUtils.KeyType.MEDIA_USER_ATTRIBUTE_HASH;
            } else {
                keyType = KeyUtils.KeyType.UNKNOWN;
            }
            switch(keyType) {
                case PERMANENT_RESOURCE:
                    String permanentHashValue = KeyUtils.extractHash(s);
                    if (!permanentHash.contains(permanentHashValue)) {
                        permanentFileNames.add(s);
                        permanentHash.add(permanentHashValue);
                    } else {
                        removeFile(s);
                    }
                    break;
                case TEMPORARY_RESOURCE:
                    String temporaryHashValue = KeyUtils.extractHash(s);
                    if (!temporaryHash.contains(temporaryHashValue)) {
                        temporaryFileNames.add(s);
                        temporaryHash.add(temporaryHashValue);
                    } else {
                        removeFile(s);
                    }
                    break;
                case SUCCESS:
                    resourceSuccessFiles.add(s);
                    break;
                case MEDIA_USER_ATTRIBUTE_HASH:
                    mediaUserAttributeFiles.add(s);
                    break;
                case OMID_JS_LIB:
                    omidJsFiles.add(s);
                    break;
                case SDK_VERSION:
                    break;
                case UNKNOWN:
                default:
                    // Unrecognized names are only collected here and deleted after the scan.
                    resourceCreatingFiles.add(s);
            }
        }

        // Remove success files whose resource file is missing.
        for (String successFile : resourceSuccessFiles) {
            // strip the ".success" suffix
            String resourceName = successFile.substring(
                    0,
                    successFile.length() - 8);
            // A marker is kept only when its resource survived classification, so markers of
            // duplicates deleted above are removed too.
            if (!permanentFileNames.contains(resourceName) &&
                !temporaryFileNames.contains(resourceName)) {
                removeFile(successFile);
            }
        }

        for (String creationFailedFile : resourceCreatingFiles) {
            removeFile(creationFailedFile);
        }

        // pick up media-user-attribute file that has the newest version.
        byte[] userAttributeHash = null;
        String userAttributeKey = null;
        long userAttributeVersion = 0;
        // Keeps the loadable file with the highest suffix. With >=, an equal version replaces the
        // earlier pick, whose file is deleted. An unparsable suffix gets -1 and is deleted because
        // the best so far starts at 0. For example, mua-3 followed by mua-5 loads mua-3, then
        // replaces it with mua-5 and deletes mua-3.
        for (String mua : mediaUserAttributeFiles) {
            long version;
            if (mua.startsWith("mua-")) {
                try {
                    // substring(4) drops the four characters of "mua-".
                    version = Long.parseLong(mua.substring(4));
                } catch (NumberFormatException e) {
                    version = -1L;
                }
            } else {
                version = -1L;
            }
            if (version >= userAttributeVersion) {
                Result content = ((FileStorage) storageProvider.dataStore).load(mua);
                if (!content.success) {
                    // remove if failed to load.
                    removeFile(mua);
                } else {
                    // Deleting the previous pick leaves at most one mua- file on disk.
                    if (null != userAttributeKey) {
                        removeFile(userAttributeKey);
                    }
                    userAttributeHash = ((StoredData) content.value).data;
                    userAttributeKey = mua;
                    userAttributeVersion = version;
                }
            } else {
                removeFile(mua);
            }
        }

        // load omid-js
        Map<String, String> omidJsLibs = new HashMap<>();
        // Loaded into a local map first, so nothing is visible to getOmidJsLib until the locked
        // publish below.
        for (String omidjsFile : omidJsFiles) {
            Result content = ((FileStorage) storageProvider.dataStore).load(omidjsFile);
            if (!content.success) {
                // remove if failed to load.
                removeFile(omidjsFile);
            } else {
                StoredData data = (StoredData) content.value;
                // Keyed by the full file name, the same form getOmidJsLib builds from a vendor
                // key.
                omidJsLibs.put(omidjsFile, new String(data.data, 0, data.length));
            }
        }

        // Stamped after all disk work; writer tasks whose captured version differs from this value
        // discard their output.
        long lastSyncTime = System.currentTimeMillis();

        // populate the object field.
        synchronized (lock) {
            // All results were built in locals and are published in one locked block, so readers
            // never see a half-filled index.
            for(String s : permanentFileNames) {
                // mustFetch is true exactly when the resource's success marker was found;
                // afterLoad is false since the file is already on disk.
                boolean successExists = resourceSuccessFiles.contains(KeyUtils.successKey(s));
                // Keyed by the extracted hash, matching the per-hash deduplication above.
                permanentEntries.put(KeyUtils.extractHash(s), createEntry(s, successExists, false));
            }
            for(String s : temporaryFileNames) {
                boolean successExists = resourceSuccessFiles.contains(KeyUtils.successKey(s));
                temporaryEntries.put(KeyUtils.extractHash(s), createEntry(s, successExists, false));
            }
            this.userAttributeHash = userAttributeHash;
            this.userAttributeKey = userAttributeKey;
            this.userAttributeVersion = userAttributeVersion;
            this.omidJsLibs.putAll(omidJsLibs);
            // Set last in the locked block, together with the rest of the published state.
            this.lastSyncTime = lastSyncTime;
        }
        return Result2.success();
    }
}
