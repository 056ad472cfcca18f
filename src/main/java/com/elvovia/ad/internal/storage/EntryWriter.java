/*
 * Runnable that saves a text payload to file storage under a given name, then reconciles
 * ResourceStorage's omidJsLibs map against it. If storage.lastSyncTime still equals the version
 * captured at construction, every other key is dropped from the map and its file deleted.
 * Otherwise only the file just written is deleted. Map edits happen while holding storage.lock;
 * file deletions run after the lock is released.
 */
package com.elvovia.ad.internal.storage;

import com.elvovia.ad.internal.util.Result2;

import logging.ErrorLog;

import java.util.ArrayList;
import java.util.List;

public class EntryWriter implements Runnable {

    public final ResourceStorage storage;
    public final String name;
    public final String content;
    public final long version;

    @Override
    public void run() {
        String omidKey = name;
        String omidContent = content;
        long v = version;

        // getBytes() without an argument encodes with the platform default charset.
        byte[] data = omidContent.getBytes();
        Result2 saved = ((FileStorage) storage.storageProvider.dataStore).save(omidKey, data);
        // A failed save is logged and the map is left untouched.
        if (!saved.success) {
            ErrorLog.log(storage.logger, saved.error);
            return;
        }
        List<String> filesToDelete = new ArrayList<>();
        synchronized (
                storage.lock) {
            if (storage.lastSyncTime == v) {
                for (String oldOmidUrl : storage.omidJsLibs.keySet()) {
                    if (!oldOmidUrl.equals(omidKey)) {
                        filesToDelete.add(oldOmidUrl);
                    }
                }
            } else {
                // The sync time changed since this task was created; drop the file just written.
                filesToDelete.add(omidKey);
            }
            for (String oldOmidUrl : filesToDelete) {
                storage.omidJsLibs.remove(oldOmidUrl);
            }
        }

        // Deleting outside the synchronized block keeps file I/O from blocking other threads
        // waiting on storage.lock.
        for (String newOmidUrl : filesToDelete) {
            storage.removeFile(newOmidUrl);
        }
    }

    public EntryWriter(
            ResourceStorage storage,
            String name,
            String content,
            long v) {
        this.storage = storage;
        this.name = name;
        this.content = content;
        this.version = v;
    }

}
