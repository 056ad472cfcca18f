/*
 * Plain config object whose parameter map starts empty, and ABConfig.init also fills a null one,
 * so code running after init can read it directly.
 */
package com.ixtafen.lib.config.abtest.config;

import java.util.HashMap;
import java.util.Map;

/**
 * One plan of an A/B test: its share of the users and the parameter values it gives them.
 */
public class ABPlan {
    /**
     * Relative to the other plans of the test; a weight of 0 or less is never picked.
     */
    public int weight;
    public Map<String, String> parameter = new HashMap<>();
}
