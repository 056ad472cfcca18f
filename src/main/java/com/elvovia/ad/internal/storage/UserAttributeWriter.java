/*
 * Runnable that saves user-attribute bytes as "mua-" plus the version, the name pattern initialize
 * scans, and then swaps ResourceStorage.userAttributeKey to it under the lock. A save failure is
 * logged and nothing else changes. The losing file is deleted after the lock is released; when the
 * version matches but the storage had no previous key, nothing is deleted.
 */
package com.elvovia.ad.internal.storage;

import com.elvovia.ad.internal.util.Result2;

import logging.ErrorLog;

public class UserAttributeWriter implements Runnable {
    public final ResourceStorage storage;
    public final byte[] data;
    public final long version;

    @Override
    public void run() {
        ResourceStorage storage = this.storage;
        byte[] data = this.data;
        long timestamp = version;
        final String newName = "mua-" + timestamp;
        Result2 saved = ((FileStorage) storage.storageProvider.dataStore).save(newName, data);
        if (!saved.success) {
            ErrorLog.log(storage.logger, saved.error);
            return;
        }
        // Take over the current key only while the version still matches;
        // otherwise the file just written is removed again.
        String oldName = newName;
        synchronized (storage.lock) {
            if (storage.userAttributeVersion == timestamp) {
                oldName = storage.userAttributeKey;
                storage.userAttributeKey = newName;
            }
        }
        if (null != oldName) {
            storage.removeFile(oldName);
        }
    }

    public UserAttributeWriter(ResourceStorage storage, byte[] data, long version) {
        this.storage = storage;
        this.data = data;
        this.version = version;
    }
}
