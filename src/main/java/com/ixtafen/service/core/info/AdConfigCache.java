/*
 * Only key is fixed: both urls start null and both times start at 0 until a download is recorded.
 */
package com.ixtafen.service.core.info;

import androidx.annotation.Nullable;

/**
 * Where an ad key's file was last downloaded from, and when, for the live and the test server.
 */
public class AdConfigCache {
    public final String key;
    @Nullable
    public String url;
    @Nullable
    public String urlTest;
    /**
     * Each time is recorded separately from timeTest.
     */
    public long time;
    public long timeTest;

    public AdConfigCache(String key) {
        this.key = key;
    }
}
