/*
 * Plain key and value pair, both null until assigned.
 */
package com.ixtafen.lib.config.abtest.info;

/**
 * One parameter of a test's values, as the A/B screens list it.
 */
public class ABParameterInfo {
    public String key;
    public String value;
}
