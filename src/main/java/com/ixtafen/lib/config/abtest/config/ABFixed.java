/*
 * Plain config object, keyed by test name in ABTestConfig.fixed; parameterMap starts empty rather
 * than null unless it is replaced.
 */
package com.ixtafen.lib.config.abtest.config;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Values fixed for a test name, given to users in place of a plan.
 */
public class ABFixed {
    /**
     * Fix the values for new users only.
     */
    public boolean isOnlyNew;
    @Nullable
    public String desc;
    public Map<String, String> parameterMap = new HashMap<>();
}
