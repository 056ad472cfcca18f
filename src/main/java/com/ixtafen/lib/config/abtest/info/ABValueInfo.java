/*
 * Records one user's result for one test. The constructor leaves position at -1 and isValid false,
 * so a result counts as joined only once both are set.
 */
package com.ixtafen.lib.config.abtest.info;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What a user got from one test: the plan's position (-1 when the values were fixed or lent) and
 * its parameter values. Saved as JSON in the A/B history.
 */
public class ABValueInfo {
    @Nullable
    public String name;
    @Nullable
    public String desc;
    public int position = -1;
    /**
     * True when the user joined the test; fixed, lent or invalidated values are not valid.
     */
    public boolean isValid;
    /**
     * A ConcurrentHashMap rejects null keys and values, and it can be read while another thread
     * writes to it.
     */
    public Map<String, String> parameterMap = new ConcurrentHashMap<>();

    public ABValueInfo(@Nullable String name, @Nullable String desc) {
        this.name = name;
        this.desc = desc;
    }

    public boolean isValid() {
        return isValid;
    }

    /**
     * One "key:value" line for each parameter, for the logs.
     */
    public String toParameterString() {
        // Entries come in the map's iteration order, which is not insertion order; e.g. {a=1, b=2}
        // may give "\ta:1\n\tb:2" or the reverse, and an empty map gives an empty string.
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : parameterMap.entrySet()) {
            if (builder.length() > 0) {
                builder.append("\n");
            }
            builder.append("\t").append(entry.getKey()).append(":").append(entry.getValue());
        }
        return builder.toString();
    }
}
