package com.ixtafen.feedback.internal;

import com.zenratra.sdk.dataacqu.YFDataAgent;

import java.util.HashMap;

public class EasProUtil {

    /**
     * Stores one key/value pair as a user property.
     */
    public static void setUserProperty(String key, Object value) {
        // Skip silently when the analytics SDK is not on the classpath.
        try {
            // Checked by name first, so the YFDataAgent reference below is only reached when the
            // class can be loaded.
            Class.forName("com.zenratra.sdk.dataacqu.YFDataAgent");
        } catch (ClassNotFoundException e) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        YFDataAgent.trackUserSet(map);
    }
}
