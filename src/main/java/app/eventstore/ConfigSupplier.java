/*
 * Returns the shared ConfigHolder.config on each get, and InstanceHolder creates the single
 * ConfigSupplier when that nested class is first used.
 */
package app.eventstore;

import app.deps.InstanceProvider;

public final class ConfigSupplier implements InstanceProvider {

    public static final class InstanceHolder {
        public static final ConfigSupplier instance = new ConfigSupplier();
    }

    @Override
    public final Object get() {
        return ConfigHolder.config;
    }
}
