/*
 * Reads a sequential binary record held by a native reader object, addressed through the mPtr
 * handle. Successive read calls move through the data in order, so callers must read fields in the
 * same sequence and with the same types the writer used. NativeData implementations pull their own
 * fields through reader(). Nested objects and collections follow the writer's layout: a boolean
 * presence flag before each object, and an int count before each array or list, where a negative
 * count means null. destroy frees the native object, and every read after that throws.
 */
package com.ew.unity.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class NativeDataReader {

    /**
     * Native handle. Zero means it was never created or has already been destroyed.
     */
    private long mPtr;

    private native byte nReadByte(long ptr, byte defaultValue);
    private native short nReadShort(long ptr, short defaultValue);
    private native int nReadInt(long ptr, int defaultValue);
    private native long nReadLong(long ptr, long defaultValue);
    private native float nReadFloat(long ptr, float defaultValue);
    private native double nReadDouble(long ptr, double defaultValue);

    private native byte nReadByte(long ptr);
    private native short nReadShort(long ptr);
    private native int nReadInt(long ptr);
    private native long nReadLong(long ptr);
    private native float nReadFloat(long ptr);
    private native double nReadDouble(long ptr);

    private native byte[] nReadBytes(long ptr);
    private native int[] nReadIntArray(long ptr);
    private native float[] nReadFloatArray(long ptr);

    private native long nCreateNativeReader(byte[] datas);
    private native void nDestroy(long ptr);

    /**
     * Wraps an existing handle without creating one. This reader will free that handle on destroy
     * or finalize.
     */
    public NativeDataReader(long ptr) {
        this.mPtr = ptr;
    }

    public NativeDataReader(@NonNull byte[] rawDatas) {
        mPtr = nCreateNativeReader(rawDatas);
    }

    /**
     * Turns use after destroy into a Java exception instead of passing a zero handle to native
     * code.
     */
    private void check() {
        if (mPtr == 0) {
            throw new NullPointerException("native ptr is null.");
        }
    }

    /**
     * 显式释放内存
     */
    public void destroy() {
        // The handle is zeroed after freeing, so a later destroy or finalize does nothing.
        if (mPtr == 0) return;
        nDestroy(mPtr);
        mPtr = 0;
    }

    @Override
    public void finalize() throws Throwable {
        destroy();
        super.finalize();
    }

    public boolean isNull() {
        return mPtr == 0;
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public byte readByte() {
        check();
        return nReadByte(mPtr);
    }

    @Nullable
    public byte[] readBytes() {
        check();
        return nReadBytes(mPtr);
    }

    public double readDouble() {
        check();
        return nReadDouble(mPtr);
    }

    public float readFloat() {
        check();
        return nReadFloat(mPtr);
    }

    @Nullable
    public float[] readFloatArray() {
        check();
        return nReadFloatArray(mPtr);
    }

    public int readInt() {
        check();
        return nReadInt(mPtr);
    }

    @Nullable
    public int[] readIntArray() {
        check();
        return nReadIntArray(mPtr);
    }

    public long readLong() {
        check();
        return nReadLong(mPtr);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends NativeData> T readNativeData(Class<T> clazz) {
        // Reads the presence flag written by NativeDataWriter.writeNativeData, and false means the
        // writer had null. Otherwise a new instance reads its fields from this same reader, and
        // reading continues after them.
        if (!readBoolean(false)) return null;
        try {
            T data = clazz.newInstance();
            data.reader(this);
            return data;
        } catch (IllegalAccessException | InstantiationException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends NativeData> T[] readNativeDataArray(Class<T> clazz) {
        // Reads the count written by writeNativeDataArray, where -1 marks a null array. For
        // example, a count of 2 gives an array of length 2, and a slot is null if its presence
        // flag was false.
        int length = readInt(-1);
        if (length < 0) return null;
        T[] result = (T[]) Array.newInstance(clazz, length);
        for (int i = 0; i < length; i++) {
            result[i] = readNativeData(clazz);
        }

        return result;
    }

    @Nullable
    public <T extends NativeData> List<T> readNativeDataList(Class<T> clazz) {
        int length = readInt(-1);
        if (length < 0) return null;
        // Uses the same count and element layout as readNativeDataArray. Null elements are added
        // to the list as null.
        List<T> list = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            list.add(readNativeData(clazz));
        }

        return list;
    }

    public short readShort() {
        check();
        return nReadShort(mPtr);
    }

    @Nullable
    public String readString() {
        // Strings travel as UTF-8 byte arrays, matching NativeDataWriter.writeString.
        byte[] data = readBytes();
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public boolean readBoolean(boolean defaultValue) {
        // Booleans are stored as one byte, where any nonzero value means true.
        return readByte(defaultValue ? (byte)1 : (byte)0) != 0;
    }

    public byte readByte(byte defaultValue) {
        check();
        return nReadByte(mPtr, defaultValue);
    }

    public double readDouble(double defaultValue) {
        check();
        return nReadDouble(mPtr, defaultValue);
    }

    public float readFloat(float defaultValue) {
        check();
        return nReadFloat(mPtr, defaultValue);
    }

    public int readInt(int defaultValue) {
        check();
        return nReadInt(mPtr, defaultValue);
    }

    public long readLong(long defaultValue) {
        check();
        return nReadLong(mPtr, defaultValue);
    }

    public short readShort(short defaultValue) {
        check();
        return nReadShort(mPtr, defaultValue);
    }

}
