package ixtafen.util;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

public final class GsonHolder {
    public static final GsonThreadLocal gsonLocal = new GsonThreadLocal();
    public static final class GsonThreadLocal extends ThreadLocal<Gson> {
        // Hands out a new Gson on every call rather than one per thread.
        @Nullable
        @Override
        public Gson get() {
            return new Gson();
        }
    }

    /**
     * Every call returns a separate instance, so no Gson is shared between threads.
     */
    public static Gson getGson() {
        return gsonLocal.get();
    }
}
