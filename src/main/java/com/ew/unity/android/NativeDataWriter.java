/*
 * Builds a binary record in a native buffer addressed by mPtr, appending values in the order the
 * write calls are made. NativeDataReader reads them back in that same order. NativeData objects
 * write their own fields through writer(). The wrapper methods add a presence flag or an element
 * count so the reader can rebuild nulls, arrays and lists. The result leaves either as a Java byte
 * array through getBytes, or as a native handle through move, which must be freed with
 * destroyMove.
 */
package com.ew.unity.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.util.Collection;

public class NativeDataWriter {

    /**
     * Native buffer handle, set to zero after destroy.
     */
    private long mPtr;

    private native long nCreate();
    private native void nDestroy(long ptr);

    private native void nWriteByte(long ptr, byte value);
    private native void nWriteShort(long ptr, short value);
    private native void nWriteInt(long ptr, int value);
    private native void nWriteLong(long ptr, long value);
    private native void nWriteFloat(long ptr, float value);
    private native void nWriteDouble(long ptr, double value);
    private native void nWriteBytes(long ptr, byte[] data);
    private native void nWriteIntArray(long ptr, int[] data);
    private native void nWriteFloatArray(long ptr, float[] data);

    private native byte[] nGetBytes(long ptr);

    /**
     * 转移数据的所有权
     * @return  所有权
     */
    private native long nMove(long ptr);

    public NativeDataWriter() {
        mPtr = nCreate();
    }

    private void check() {
        if (mPtr == 0) throw new NullPointerException("native is destroy");
    }

    /**
     * 手动释放
     */
    public void destroy() {
        // The handle is zeroed after freeing, so repeated calls do nothing after the first.
        if (mPtr == 0) return;
        nDestroy(mPtr);
        mPtr = 0;
    }

    /**
     * 释放通过 move 转移出去的数据
     * @param ptr 转移所有权后得到的地址
     */
    public void destroyMove(long ptr) {
        // Frees a handle obtained from move. Unlike destroy, it leaves mPtr unchanged.
        nDestroyMove(ptr);
    }

    /**
     * 当对象被回收时自动释放
     */
    @Override
    public void finalize() throws Throwable {
        destroy();
        super.finalize();
    }

    private native void nDestroyMove(long ptr);

    /**
     * 获取二进制数据
     * @return  二进制数据
     */
    @NonNull
    public byte[] getBytes() {
        // Never returns null. A destroyed writer or a null native result gives an empty array.
        if (mPtr == 0) return new byte[0];
        byte[] data = nGetBytes(mPtr);
        return data == null ? new byte[0] : data;
    }

    public long getNativePtr() {
        return mPtr;
    }

    /**
     * 转移所有权
     * @return 二进制数据的所有权
     */
    public long move() {
        // Returns 0 after destroy. Any handle returned here must be released with destroyMove.
        if  (mPtr == 0) return 0;
        return nMove(mPtr);
    }

    public void write(byte value) {
        check();
        nWriteByte(mPtr, value);
    }

    public void writeBytes(@Nullable byte[] data) {
        check();
        nWriteBytes(mPtr, data);
    }

    public void writeFloatArray(@Nullable float[] data) {
        check();
        nWriteFloatArray(mPtr, data);
    }

    public void writeIntArray(@Nullable int[] data) {
        check();
        nWriteIntArray(mPtr, data);
    }

    public <T extends NativeData> void writeNativeData(@Nullable T data) {
        // Writes the presence flag that NativeDataReader.readNativeData reads first.
        write(data != null);
        if (data != null) {
            data.writer(this);
        }
    }

    public <T extends NativeData> void writeNativeDataArray(T[] datas) {
        // A count of -1 encodes null and matches the negative check in readNativeDataArray. For an
        // empty array the count 0 is still written, so the reader gets an empty array rather than
        // null.
        int length = datas == null ? -1 : datas.length;
        write(length);
        if (length <= 0) return;
        
        for (T data : datas) {
            writeNativeData(data);
        }
    }

    public <T extends NativeData> void writeNativeDataList(Collection<T> datas) {
        int length = datas == null ? -1 : datas.size();
        write(length);
        if (length <= 0) return;

        for (T data : datas) {
            writeNativeData(data);
        }
    }

    public void writeString(@Nullable String data) {
        writeBytes(data == null ? null : data.getBytes(StandardCharsets.UTF_8));
    }

    public void write(boolean value) {
        // Booleans are written as one byte, 1 for true and 0 for false.
        write(value ? (byte)1 : (byte) 0);
    }

    public void write(double value) {
        check();
        nWriteDouble(mPtr, value);
    }

    public void write(float value) {
        check();
        nWriteFloat(mPtr, value);
    }

    public void write(int value) {
        check();
        nWriteInt(mPtr, value);
    }

    public void write(long value) {
        check();
        nWriteLong(mPtr, value);
    }

    public void write(short value) {
        check();
        nWriteShort(mPtr, value);
    }

}
