/*
 * Mutable holder of one check-list row, filled through its setters by a CheckImp and read by the
 * console.
 */
package com.ixtafen.lib.console.info;

/**
 * One entry of the console's check list. State: 0 not checked yet, 1 passed, 2 failed; tag is
 * the event or key the entry checks.
 */
public class CheckStatus {
    private String name;
    private String tag;
    /**
     * Stays 0, not checked yet, until setState is called.
     */
    private int state;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
