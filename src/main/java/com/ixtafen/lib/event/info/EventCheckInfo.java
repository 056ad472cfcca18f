/*
 * Holder for one expected event; parameters is final, so callers fill the same list rather than
 * replace it, and isPass starts false.
 */
package com.ixtafen.lib.event.info;

import java.util.ArrayList;
import java.util.List;

/**
 * An event the analytics config (assets/&lt;EAS_APP_ID&gt;.json) expects, with the parameters it must
 * carry.
 */
public class EventCheckInfo {
    public String eventName;
    public final List<String> parameters = new ArrayList<>();
    /**
     * Set when a collected event of that name carried every parameter.
     */
    public boolean isPass;
}
