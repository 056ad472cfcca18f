// Stand-in for the native half of com.ew.unity.android.NativeDataReader (library "unity-agent"): a Robolectric shadow.
// A read with a default value returns the default when the data has run out.
package com.ew.unity.agent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ew.unity.android.NativeDataReader", isInAndroidSdk = false)
public class ShadowNativeDataReader {

    @Implementation
    protected long nCreateNativeReader(byte[] data) {
        return NativeAgent.create(data);
    }

    @Implementation
    protected void nDestroy(long ptr) {
        NativeAgent.free(ptr);
    }

    private static long read(long ptr, int n) {
        synchronized (NativeAgent.class) {
            return NativeAgent.buffer(ptr).get(n);
        }
    }

    private static long read(long ptr, int n, long defaultValue) {
        synchronized (NativeAgent.class) {
            NativeAgent.Buffer buffer = NativeAgent.buffer(ptr);
            return buffer.has(n) ? buffer.get(n) : defaultValue;
        }
    }

    @Implementation
    protected byte nReadByte(long ptr) {
        return (byte) read(ptr, 1);
    }

    @Implementation
    protected short nReadShort(long ptr) {
        return (short) read(ptr, 2);
    }

    @Implementation
    protected int nReadInt(long ptr) {
        return (int) read(ptr, 4);
    }

    @Implementation
    protected long nReadLong(long ptr) {
        return read(ptr, 8);
    }

    @Implementation
    protected float nReadFloat(long ptr) {
        return Float.intBitsToFloat((int) read(ptr, 4));
    }

    @Implementation
    protected double nReadDouble(long ptr) {
        return Double.longBitsToDouble(read(ptr, 8));
    }

    @Implementation
    protected byte nReadByte(long ptr, byte defaultValue) {
        return (byte) read(ptr, 1, defaultValue);
    }

    @Implementation
    protected short nReadShort(long ptr, short defaultValue) {
        return (short) read(ptr, 2, defaultValue);
    }

    @Implementation
    protected int nReadInt(long ptr, int defaultValue) {
        return (int) read(ptr, 4, defaultValue);
    }

    @Implementation
    protected long nReadLong(long ptr, long defaultValue) {
        return read(ptr, 8, defaultValue);
    }

    @Implementation
    protected float nReadFloat(long ptr, float defaultValue) {
        return Float.intBitsToFloat((int) read(ptr, 4, Float.floatToIntBits(defaultValue)));
    }

    @Implementation
    protected double nReadDouble(long ptr, double defaultValue) {
        return Double.longBitsToDouble(read(ptr, 8, Double.doubleToLongBits(defaultValue)));
    }

    @Implementation
    protected byte[] nReadBytes(long ptr) {
        synchronized (NativeAgent.class) {
            return NativeAgent.buffer(ptr).getBytes();
        }
    }

    @Implementation
    protected int[] nReadIntArray(long ptr) {
        synchronized (NativeAgent.class) {
            int length = (int) read(ptr, 4);
            if (length < 0) return null;
            int[] data = new int[length];
            for (int i = 0; i < length; i++) data[i] = (int) read(ptr, 4);
            return data;
        }
    }

    @Implementation
    protected float[] nReadFloatArray(long ptr) {
        synchronized (NativeAgent.class) {
            int length = (int) read(ptr, 4);
            if (length < 0) return null;
            float[] data = new float[length];
            for (int i = 0; i < length; i++) data[i] = Float.intBitsToFloat((int) read(ptr, 4));
            return data;
        }
    }
}
