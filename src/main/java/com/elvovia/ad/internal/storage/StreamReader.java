/*
 * Reads a file in chunks starting at a byte offset and reports each chunk, end of file and errors
 * to a partial-cache listener. read is static and called once per chunk. The first call opens the
 * file, skips skipLength bytes and keeps the stream, so later calls continue where the previous
 * one stopped. A missing file is retried later on the handler with ReadRetryTask; any other
 * failure goes to the listener's error handler and closes the reader, after which reads fail with
 * an already-closed error.
 */
package com.elvovia.ad.internal.storage;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.Logger2;
import com.elvovia.ad.internal.FiveError;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.movie.partialcache.PartialCacheErrorHandler;
import com.elvovia.ad.internal.movie.partialcache.PartialCacheFileListener;
import com.elvovia.ad.internal.util.Result;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

// Reads a file starting at a fixed offset and forwards the data to the listener.
// The input stream stays open between reads until the reader is closed.
public class StreamReader {

    /**
     * Shared zero-length array passed to onRead when nothing was read.
     */
    public static final byte[] EMPTY_BYTES = new byte[]{};

    public interface Listener {}

    public final int skipLength;
    @NonNull
    public final String fileName;
    @NonNull
    public final DataStore fileStore;
    @NonNull
    public final Handler handler;
    @NonNull
    public final Listener listener;

    // status variables
    public boolean closed;
    /**
     * Number of delayed retries used on a missing file, at most three; a later successful open
     * does not reset it.
     */
    public int retryCount;
    @Nullable
    public InputStream inputStream;

    public StreamReader(
            int skipLength,
            @NonNull String fileName,
            @NonNull DataStore fileStore,
            @NonNull Handler handler,
            @NonNull Listener listener,
            @NonNull Logger2 logger) {
        this.skipLength = skipLength;
        this.fileName = fileName;
        this.fileStore = fileStore;
        this.handler = handler;
        this.listener = listener;
        this.closed = false;
        this.retryCount = 0;
        this.inputStream = null;
    }

    /**
     * requestLength sizes the buffer, so it is the most bytes one callback can carry; 0 is
     * accepted and, because reading into an empty array returns 0, is reported like end of file.
     */
    public static void read(StreamReader reader, final int requestLength) {
        if (requestLength < 0) {
            FiveError error = new FiveError(
                    ErrorCode.FILE_READER_READ_NEGATIVE_LENGTH,
                    "Request length: " + requestLength);
            ((PartialCacheErrorHandler) ((PartialCacheFileListener) reader.listener).errorHandler).onError(error);
            reader.close();
            return;
        }
        Result like;
        // Reusing the open stream means the skip runs only once, on the first successful open.
        if (null != reader.inputStream) {
            like = Result.success(reader.inputStream);
        } else if (reader.closed) {
            FiveError error = new FiveError(
                    ErrorCode.FILE_READER_ALREADY_CLOSED);
            like = Result.failure(error);
        } else {
            FileStorage fileStorage = (FileStorage) reader.fileStore;
            try {
                like = Result.success(new FileInputStream(fileStorage.getFile(reader.fileName)));
            } catch (FileNotFoundException e) {
                like = Result.failure(
                        new FiveError(ErrorCode.FIVE_DIRECTORY_OPEN_INPUT_STREAM_FILE_NOT_FOUND, e));
            }
            if (like.success) {
                final InputStream openedInputStream = (InputStream) like.value;
                // Stored before skipping so that close(), reached through reportError, still
                // releases the stream if the skip fails.
                reader.inputStream = openedInputStream;
                try {
                    // skip() may advance less than requested, so it is retried a bounded number of times.
                    long remainingSkip = reader.skipLength;
                    int retryCount = 0;
                    // For example, skipLength 1000 with skips returning 300, 300 and 400 ends
                    // after three attempts with nothing remaining.
                    while (remainingSkip > 0 && retryCount < 16) {
                        remainingSkip -= openedInputStream.skip(remainingSkip);
                        ++retryCount;
                    }
                    // Still short after 16 attempts: reported as an error instead of reading from
                    // the wrong offset.
                    if (remainingSkip > 0) {
                        like = Result.failure(
                                new FiveError(ErrorCode.FILE_READER_FILE_INPUT_STREAM_SKIP_EXCEED_THRESHOLD));
                    }
                } catch (IOException e) {
                    like = Result.failure(
                            new FiveError(ErrorCode.FILE_READER_FILE_INPUT_STREAM_SKIP_ERROR, e));
                }
            }
        }
        if (!like.success) {
            // A missing file is retried up to three times with a growing delay.
            FiveError two = like.error;
            if (two.code == ErrorCode.FIVE_DIRECTORY_OPEN_INPUT_STREAM_FILE_NOT_FOUND
                    && reader.retryCount < 3) {
                // Delays are 50, 100 and 200 ms for retryCount 0, 1 and 2; a fourth file-not-found
                // result is reported as an error.
                int interval = 50 * (1 << reader.retryCount);
                ++reader.retryCount;
                reader.handler.postDelayed(new ReadRetryTask(reader, requestLength), interval);
            } else {
                reader.reportError(two);
            }
            return;
        }
        final InputStream s = (InputStream) like.value;
        byte[] output = new byte[requestLength];
        try {
            // A single read may return fewer than requestLength bytes; the listener gets the
            // actual count with the buffer.
            int readLength = s.read(output);
            // EOF
            if (readLength <= 0) {
                ((PartialCacheFileListener) reader.listener).onRead(reader, EMPTY_BYTES, 0);
            } else {
                ((PartialCacheFileListener) reader.listener).onRead(reader, output, readLength);
            }
        } catch (IOException e) {
            // A read failure closes the reader, so any later read reports the already-closed
            // error.
            FiveError two = new FiveError(ErrorCode.FILE_READER_FILE_INPUT_STREAM_READ_ERROR);
            ((PartialCacheErrorHandler) ((PartialCacheFileListener) reader.listener).errorHandler).onError(two);
            reader.close();
        }
    }

    /**
     * The closed flag makes repeat calls no-ops; a failed close is reported, yet inputStream is
     * still cleared.
     */
    public final void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (null != inputStream) {
            try {
                inputStream.close();
            } catch (IOException e) {
                FiveError error = new FiveError(
                        ErrorCode.FILE_READER_CLOSE_INPUT_STREAM_ERROR,
                        "fail to close file input stream", e, null);
                ((PartialCacheErrorHandler) ((PartialCacheFileListener) listener).errorHandler).onError(error);
            }
            inputStream = null;
        }
    }

    /**
     * Reports first and then closes, so the error handler sees the error before the stream is
     * released.
     */
    public final void reportError(@NonNull FiveError two) {
        ((PartialCacheErrorHandler) ((PartialCacheFileListener) listener).errorHandler).onError(two);
        close();
    }

}
