// Stand-in for the native half of com.ew.unity.android.NativeDataWriter (library "unity-agent"): a Robolectric shadow.
package com.ew.unity.agent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ew.unity.android.NativeDataWriter", isInAndroidSdk = false)
public class ShadowNativeDataWriter {

    @Implementation
    protected long nCreate() {
        return NativeAgent.create(null);
    }

    @Implementation
    protected void nDestroy(long ptr) {
        NativeAgent.free(ptr);
    }

    @Implementation
    protected void nDestroyMove(long ptr) {
        NativeAgent.free(ptr);
    }

    @Implementation
    protected long nMove(long ptr) {
        return NativeAgent.move(ptr);
    }

    @Implementation
    protected byte[] nGetBytes(long ptr) {
        return NativeAgent.buffer(ptr).content();
    }

    @Implementation
    protected void nWriteByte(long ptr, byte value) {
        NativeAgent.write(ptr, "b:" + value);
    }

    @Implementation
    protected void nWriteShort(long ptr, short value) {
        NativeAgent.write(ptr, "h:" + value);
    }

    @Implementation
    protected void nWriteInt(long ptr, int value) {
        NativeAgent.write(ptr, "i:" + value);
    }

    @Implementation
    protected void nWriteLong(long ptr, long value) {
        NativeAgent.write(ptr, "l:" + value);
    }

    @Implementation
    protected void nWriteFloat(long ptr, float value) {
        NativeAgent.write(ptr, "f:" + value);
    }

    @Implementation
    protected void nWriteDouble(long ptr, double value) {
        NativeAgent.write(ptr, "d:" + value);
    }

    @Implementation
    protected void nWriteBytes(long ptr, byte[] data) {
        synchronized (NativeAgent.class) {
            NativeAgent.Buffer buffer = NativeAgent.buffer(ptr);
            buffer.putBytes(data);
            buffer.trace.add(NativeAgent.bytesToken(data));
        }
    }

    @Implementation
    protected void nWriteIntArray(long ptr, int[] data) {
        NativeAgent.write(ptr, "I:" + join(data == null ? null : java.util.Arrays.toString(data)));
    }

    @Implementation
    protected void nWriteFloatArray(long ptr, float[] data) {
        NativeAgent.write(ptr, "F:" + join(data == null ? null : java.util.Arrays.toString(data)));
    }

    private static String join(String arrayText) {
        return arrayText == null ? "null" : arrayText.substring(1, arrayText.length() - 1).replace(" ", "");
    }
}
