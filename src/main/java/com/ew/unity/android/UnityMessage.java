/*
 * Sends numbered messages with a code and an optional payload to native code, as a string, a byte
 * range or a NativeData pointer. The byte-array overloads check the range before the native call,
 * and the NativeData overload keeps its writer alive until the send returns.
 */
package com.ew.unity.android;

import androidx.annotation.Nullable;

public final class UnityMessage {

    private static native void nSendMessage(int msg, int code, long nativePtr);

    private static native void nSendMessage(int msg, int code, byte[] data, int offset,
                                            int length);


    public static native void sendMessage(int msg, int code);

    public static native void sendMessage(int msg, int code, @Nullable String data);

    /**
     * Null data is sent as offset 0 and length 0.
     */
    public static void sendMessage(int msg, int code, @Nullable byte[] data) {
        nSendMessage(msg, code, data, 0, data == null ? 0 : data.length);
    }

    public static void sendMessage(int msg, int code, byte[] data, int offset, int length) {
        // Written as data.length - offset so the check cannot overflow as offset + length could:
        // with length 10, offset 4 and length 7, 6 < 7 throws; null data throws
        // NullPointerException.
        if (offset < 0 || length < 0 || data.length - offset < length) {
            throw new ArrayIndexOutOfBoundsException("index: " + offset + ", length: " + length);
        }
        nSendMessage(msg, code, data, offset, length);
    }

    public static <T extends NativeData> void sendMessageWithNativeData(int msg, int code,
                                                                        @Nullable T nativeData) {
        long nativePtr = 0L;
        // A null payload is sent as pointer 0.
        if (nativeData == null) {
            nSendMessage(msg, code, nativePtr);
            return;
        }
        NativeDataWriter nativeDataWriter = new NativeDataWriter();
        nativeData.writer(nativeDataWriter);
        nativePtr = nativeDataWriter.getNativePtr();
        nSendMessage(msg, code, nativePtr);
        // The writer is destroyed only after nSendMessage returns, so its pointer stays valid for
        // the whole native call.
        nativeDataWriter.destroy();
    }
}
