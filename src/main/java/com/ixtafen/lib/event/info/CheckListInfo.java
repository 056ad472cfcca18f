/*
 * Records the events of one item's name through update(), and check() reports whether the latest
 * of them carried every required parameter.
 */
package com.ixtafen.lib.event.info;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What the events sent so far gave for one check list item.
 */
public class CheckListInfo {

    public final CheckListConfig config;
    /**
     * Whether an event of the item's name was sent.
     */
    public boolean isContains;
    /**
     * The item's parameters that the last event of its name lacked.
     */
    private final List<String> missing = new ArrayList<>();

    public CheckListInfo(CheckListConfig config) {
        this.config = config;
    }

    /**
     * Takes an event of the item's name; the last one decides the check.
     */
    public void update(Map<String, Object> params) {
        isContains = true;
        // Cleared first, so only the latest event counts: an event lacking a parameter, followed
        // by one that has it, leaves check() true.
        missing.clear();
        for (String parameter : config.parameters) {
            // A key present with a null value counts as missing, the same as a key that is absent.
            if (params.get(parameter) == null) {
                missing.add(parameter);
            }
        }
    }

    /**
     * True when the last event carried every parameter of the item.
     */
    public boolean check() {
        return missing.isEmpty();
    }
}
