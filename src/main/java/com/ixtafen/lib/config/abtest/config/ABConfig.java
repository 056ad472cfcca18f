/*
 * Holds one test's settings as parsed from the online config. init cleans the plan list and check
 * says whether the test is usable, so init has to run first. For example, a list holding only null
 * entries passes check before init, but init empties it and check then fails.
 */
package com.ixtafen.lib.config.abtest.config;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One A/B test: its plans and the users it is for (app version, new users only).
 */
public class ABConfig {
    @Nullable
    public String name;
    @Nullable
    public String desc;
    /**
     * Version code the test targets: the lowest one, or the only one with isOnlyEqualVer.
     */
    public int appVer;
    public boolean isOnlyNew;
    public boolean isOnlyEqualVer;
    /**
     * Join even when a parameter of the plans was already read or given by another test.
     */
    public boolean ignoreGetHistory;
    /**
     * A further condition the app sets in code; none in the online config.
     */
    @Nullable
    public transient Ctrl ctrl;
    @Nullable
    private List<ABPlan> data;

    public interface Ctrl {
        boolean check();
    }

    @Nullable
    public List<ABPlan> getData() {
        return data;
    }

    public void setData(@Nullable List<ABPlan> data) {
        this.data = data;
    }

    /**
     * Drops empty plan entries and gives a plan without parameters an empty map.
     */
    public void init() {
        // A missing list stays null, which check then rejects.
        if (data == null) {
            return;
        }
        // Builds a new list instead of removing entries in place, so the list given to setData
        // keeps its null entries while its plans still get their maps filled; e.g. [null, planA]
        // becomes [planA].
        List<ABPlan> plans = new ArrayList<>();
        for (ABPlan plan : data) {
            if (plan != null) {
                if (plan.parameter == null) {
                    plan.parameter = new HashMap<>();
                }
                plans.add(plan);
            }
        }
        data = plans;
    }

    /**
     * A test needs a name and at least one plan.
     */
    public boolean check() {
        return name != null && !name.isEmpty() && data != null && !data.isEmpty();
    }
}
