/*
 * ThreadLocal is used only as a wrapper here. Its overridden get() builds a Gson and never stores
 * it, so no instance is ever kept per thread.
 */
package com.ixtafen.lib.core.tools;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

/**
 * 获取{@link Gson}实例, 每次调用都会创建新的实例
 */

public class GsonCache {
    private final static GsonThreadLocal gsonThreadLocal = new GsonThreadLocal();
    public static Gson get(){
        return gsonThreadLocal.get();
    }

    public static class GsonThreadLocal extends ThreadLocal<Gson> {
        @Nullable
        @Override
        public Gson get() {
            return new Gson();
        }
    }
}
