/*
 * Static entry points marked @Keep so that code shrinking leaves them in place; each forwards to
 * UnityAgent, MessageFlow or the Application. nAj, nAk and nAl share one pattern. Each wraps the
 * given pointer in a NativeDataReader and hands a NativeDataCreator over it to UnityAgent. nAk
 * also encodes any NativeData result back into a new buffer.
 */
package com.ew.unity.android;

import androidx.annotation.Keep;

import java.nio.ByteBuffer;

final class GameUtils {

    @Keep
    public static native void nAm(int type /**int32*/, long ptr, long callPtr);

    private GameUtils() {
        // Thrown so that even reflection cannot create an instance.
        throw new AssertionError("Don't instance.");
    }

    @Keep
    public static void msgCallback(int msgId, int state, ByteBuffer data, byte type) {
        MessageFlow.msgCallback(msgId, state, data, type);
    }

    @Keep
    public static void nAb() {
        UnityAgent agent = UnityAgent.getInstance();
        // The flag is set before coreProxy is told, so anything that reads it during that call
        // already sees true.
        agent.unityStarted = true;
        agent.coreProxy().unityStarted(UnityAgent.currentActivity());
    }

    @Keep
    public static void nAe(String path, int clipId, int startTime, boolean isPicture) {
        UnityAgent.getInstance().mediaProxy()
                .share(UnityAgent.currentActivity(), path, clipId, startTime, isPicture);
    }

    @Keep
    public static void nAf(String path, int clipId, boolean isPicture) {
        UnityAgent.getInstance().mediaProxy().save(UnityAgent.currentActivity(),
                path, clipId, isPicture);
    }

    @Keep
    public static void nAg(int type, long ptr) {
        UnityAgent.getInstance().coreProxy().returnHome(UnityAgent.currentActivity(), type, ptr);
    }

    @Keep
    public static void nAj(int type, long ptr) {
        NativeDataReader reader = new NativeDataReader(ptr);
        NativeDataCreator creator = new NativeDataCreator(reader);
        UnityAgent.getInstance().unityCall(type, creator);
    }

    @Keep
    public static long nAk(int type, long ptr) {
        NativeDataReader reader = new NativeDataReader(ptr);
        NativeDataCreator creator = new NativeDataCreator(reader);
        NativeData data = UnityAgent.getInstance().unityCallReturn(type, creator);
        // Returns 0 when unityCallReturn gives null. Otherwise the handle is taken with move()
        // before destroy() is called on the writer.
        long result = 0;
        if (data != null) {
            NativeDataWriter writer = new NativeDataWriter();
            data.writer(writer);
            result = writer.move();
            writer.destroy();
        }
        return result;
    }

    @Keep
    public static void nAl(int type, long ptr, long callPtr) {
        // Here the reader wraps callPtr, while ptr goes with type into the UnityAgent.Callback.
        NativeDataReader reader = new NativeDataReader(callPtr);
        NativeDataCreator creator = new NativeDataCreator(reader);
        UnityAgent.getInstance().unityCallCallback(type,
                creator, new UnityAgent.Callback(type, ptr));
    }

    @Keep
    public static int[] nAo(int orientation, int outline) {
        UnityAgent agent = UnityAgent.getInstance();
        agent.coreProxy();
        return new int[]{
                0, 0, 0, 0
        };
    }

    @Keep
    public static String nAp() {
        // Both path getters depend on InternalApplication.getApp, which throws when no Application
        // can be found.
        return InternalApplication.getApp().getFilesDir().getAbsolutePath();
    }

    @Keep
    public static String nAq() {
        return InternalApplication.getApp().getCacheDir().getAbsolutePath();
    }
}
