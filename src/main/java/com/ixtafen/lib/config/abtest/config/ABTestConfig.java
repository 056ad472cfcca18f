/*
 * Holds the parsed tests and fixed values and looks them up by test name.
 */
package com.ixtafen.lib.config.abtest.config;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The online "ABTest" config: the tests, the values fixed by test name, how many tests a user
 * joins at most and the events tagged with the plans.
 */
public class ABTestConfig {
    public int maxABSize;
    @Nullable
    public List<String> listenEvent;
    public Map<String, ABFixed> fixed = new HashMap<>();
    public List<ABConfig> abList = new ArrayList<>();

    /**
     * Returns the first test in list order with an equal name, so a duplicate name later in the
     * list is never found; null entries are skipped and a null name matches a test whose name is
     * null.
     */
    @Nullable
    public ABConfig findTest(@Nullable String name) {
        for (ABConfig test : abList) {
            if (test != null && Objects.equals(test.name, name)) {
                return test;
            }
        }
        return null;
    }

    @Nullable
    public ABFixed getFixed(@Nullable String name) {
        // Plain map lookup that gives null when no values are fixed for the name.
        return fixed.get(name);
    }
}
