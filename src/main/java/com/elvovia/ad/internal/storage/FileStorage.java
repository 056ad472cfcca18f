/*
 * Stores named byte arrays as files inside a "com.elvovia" subdirectory of the given directory,
 * returning Result or VoidResult with an ErrorCode for the failures it catches instead of
 * throwing. load asks length for the size, sizes its buffer from it and then reads at most 16
 * chunks. save writes to a temporary file in the same directory, syncs it and renames it over the
 * target name. delete calls exists first, and listNames returns the names of the directory's
 * direct entries.
 */
package com.elvovia.ad.internal.storage;

import android.util.Log;

import androidx.annotation.NonNull;

import com.elvovia.ad.Logger;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.ErrorInfo;
import com.elvovia.ad.internal.util.Result;
import com.elvovia.ad.internal.util.VoidResult;
import com.safedk.android.internal.partials.LINEFilesBridge;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

// 渡された directory の配下のサブディレクトリにファイルを保存します。
public class FileStorage implements DataStore {
    /**
     * This is the "com.elvovia" child of the constructor argument, not the argument itself, and
     * every name is resolved against it.
     */
    @NonNull
    public final File directory;  // 外からは入れ替わらない objec ref
    @NonNull
    public final Logger logger;

    public FileStorage(@NonNull File directory, @NonNull Logger logger) {
        // For example, passing /data/x makes every file live under /data/x/com.elvovia; the
        // directory is not created here.
        this.directory = new File(directory, "com.elvovia");
        this.logger = logger;
    }

    @NonNull
    public final File resolveFile(@NonNull String name) {
        return new File(directory, name);
    }

    @NonNull
    public Result<Boolean> exists(String name) {
        File file = resolveFile(name);
        try {
            // File.exists reports false rather than throwing on ordinary I/O problems, so only a
            // SecurityException reaches the catch.
            return Result.ok(file.exists());
        } catch (SecurityException e) {
            return Result.error(new ErrorInfo(
                    ErrorCode.FIVE_DIRECTORY_FILE_EXISTS_EXCEPTION,
                    androidx.core.util.a_2.c(file, android.support.v4.media.e.c("File path: ")), e, null));
        }
    }

    @NonNull
    public Result<Integer> length(String name) {
        File file = resolveFile(name);
        try {
            return Result.ok((int)(file.length()));
        } catch (SecurityException e) {
            return Result.error(new ErrorInfo(
                    ErrorCode.FIVE_DIRECTORY_FILE_LENGTH_EXCEPTION,
                    androidx.core.util.a_2.c(file, android.support.v4.media.e.c("File path: ")), e, null));
        }
    }

    @NonNull
    public Result<LoadedData> load(@NonNull String name) {
        // The size is read once before opening, so exactly that many bytes are expected: if the
        // file is shorter by the time it is read, the loop hits EOF and fails.
        Result<Integer> res = this.length(name);
        if (!res.success) {
            return Result.error(res.error);
        }
        int length = res.value.intValue();

        File file = resolveFile(name);

        BufferedInputStream inputStream = null;
        try {
            // A large length can throw OutOfMemoryError here, which is caught and returned as its
            // own error code.
            byte[] data = new byte[length];

            // For a missing file, length reports 0, so the buffer is empty, but opening throws
            // FileNotFoundException, an IOException, and load returns the IO error code.
            inputStream = new BufferedInputStream(new FileInputStream(file));

            int offset = 0;
            int count = 0;
            // 読み込みは最大 16 回までで打ち切ります。
            while(offset < length && count < 16) {
                int remainingLength = length - offset;
                // Each read asks for all remaining bytes but may return fewer; for a length of
                // 100, reads of 40, 40 and 20 finish after three passes, while 16 short reads
                // leave offset below length and fail at the check below.
                int bytesRead = inputStream.read(data, offset, remainingLength);
                // A negative count means the stream ended before length bytes arrived.
                if (bytesRead < 0) {
                    // EOF
                    return Result.error(new ErrorInfo(
                            ErrorCode.FIVE_DIRECTORY_LOAD_DATA_UNEXPECTED_EOF));
                }
                offset += bytesRead;
                count++;
            }
            if (offset < length) {
                return Result.error(new ErrorInfo(
                        ErrorCode.FIVE_DIRECTORY_LOAD_DATA_INPUT_STREAM_READ_EXCEED_THRESHOLD));
            }
            return Result.ok(new LoadedData(data, length));
        } catch (OutOfMemoryError e) {
            return Result.error(new ErrorInfo(
                    ErrorCode.FIVE_DIRECTORY_LOAD_DATA_OUT_OF_MEMORY,
                    "File path: " + file.getAbsolutePath(), e, null));
        } catch (SecurityException e) {
            return Result.error(new ErrorInfo(
                    ErrorCode.FIVE_DIRECTORY_LOAD_DATA_SECURITY_EXCEPTION,
                    "File path: " + file.getAbsolutePath(), e, null));
        } catch (IOException e) {
            return Result.error(new ErrorInfo(
                    ErrorCode.FIVE_DIRECTORY_LOAD_DATA_IO_EXCEPTION,
                    "File path: " + file.getAbsolutePath(), e, null));
        } finally {
            // The finally block runs on every return path, including the early EOF return, so the
            // stream is closed whenever it was opened.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.getStackTraceString(e);
                    Objects.requireNonNull(logger);
                }
            }
        }
    }

    @NonNull
    public VoidResult delete(@NonNull String name) {
        // Checking existence first makes deleting a missing name a success, so repeated deletes of
        // the same name succeed.
        Result<Boolean> res = this.exists(name);

        if (!res.success) {
            return VoidResult.error(res.error);
        }

        if (!res.value.booleanValue()) {
            return VoidResult.ok();
        }

        File file = resolveFile(name);
        try {
            // File.delete signals failure by returning false, for example on a non-empty
            // directory, so that case gets its own error code separate from the exception.
            if (!file.delete()) {
                return VoidResult.error(new ErrorInfo(
                        ErrorCode.FIVE_DIRECTORY_FILE_DELETE_FAILED,
                        "File path: " + file.getAbsolutePath(), null, null));
            }
        } catch (SecurityException e) {
            return VoidResult.error(new ErrorInfo(
                    ErrorCode.FIVE_DIRECTORY_FILE_DELETE_EXCEPTION,
                    androidx.core.util.a_2.c(file, android.support.v4.media.e.c("File path: ")), e, null));
        }
        return VoidResult.ok();
    }

    @NonNull
    public VoidResult save(@NonNull String name, @NonNull byte[] data) {
        File file = resolveFile(name);

        FileOutputStream fileOutputStream = null;
        try {
            // A null suffix makes the name end in ".tmp", and creating it in the same directory
            // keeps the later rename on one file system; this throws IOException if the directory
            // does not exist.
            File tmpFile = File.createTempFile("tmp", null, directory);
            // 同期化オプションつけて好き勝手に書き込んだ後、原子的に名前を変えます。
            fileOutputStream = LINEFilesBridge.fileOutputStreamCtor(tmpFile);
            fileOutputStream.write(data);
            fileOutputStream.flush();
            // Syncing forces the bytes to storage before the rename, so the target name is never
            // pointed at data still in memory buffers.
            fileOutputStream.getFD().sync();
            if (!tmpFile.renameTo(file)) {
                return VoidResult.error(new ErrorInfo(
                        ErrorCode.FIVE_DIRECTORY_SAVE_DATA_RENAME_FAILED,
                        "File path: " + file.getAbsolutePath()));
            }
            // This makes the file readable by all users, not just the owner; if it fails, the
            // error is returned even though the data already sits under the final name.
            if (!file.setReadable(true, /* ownerOnly */ false)) {
                return VoidResult.error(new ErrorInfo(
                        ErrorCode.FIVE_DIRECTORY_SAVE_DATA_SET_READABLE_FAILED,
                        "File path: " + file.getAbsolutePath(), null, null));
            }
            return VoidResult.ok();
        } catch (SecurityException e) {
            return VoidResult.error(new ErrorInfo(
                    ErrorCode.FIVE_DIRECTORY_SAVE_DATA_SECURITY_EXCEPTION,
                    "File path: " + file.getAbsolutePath(), e, null));
        } catch (IOException e) {
            return VoidResult.error(new ErrorInfo(
                    ErrorCode.FIVE_DIRECTORY_SAVE_DATA_IO_EXCEPTION,
                    "File path: " + file.getAbsolutePath(), e, null));
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Log.getStackTraceString(e);
                    Objects.requireNonNull(logger);
                }
            }
        }
    }

    @NonNull
    public Result<List<String>> listNames() {
        File[] files;
        try {
            // listFiles returns null when the directory is missing, is not a directory or cannot
            // be read, and that case becomes an empty list below.
            files = directory.listFiles();
        } catch (SecurityException e) {
            return Result.error(new ErrorInfo(
                    ErrorCode.FIVE_DIRECTORY_FILE_LIST_FILES_EXCEPTION,
                    androidx.core.util.a_2.c(directory, android.support.v4.media.e.c("Data directory path: ")), e, null));
        }

        ArrayList<String> ret = new ArrayList<>();
        if (files == null) {
            return Result.ok(ret);
        }
        for (File file : files) {
            // Only bare names are returned, for every entry including subdirectories, in the order
            // listFiles gives with no sorting.
            ret.add(file.getName());
        }
        return Result.ok(ret);
    }

}
