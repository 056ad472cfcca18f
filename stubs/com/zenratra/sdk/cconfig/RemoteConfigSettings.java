// Stand-in for the YF (Yifan) remote config SDK's settings, com.zenratra.sdk.cconfig.RemoteConfigSettings (not served).
package com.zenratra.sdk.cconfig;

public final class RemoteConfigSettings {

    private final boolean autoUpdateModeEnabled;

    private RemoteConfigSettings(Builder builder) {
        this.autoUpdateModeEnabled = builder.autoUpdateModeEnabled;
    }

    /**
     * True: a fetched config is activated at once; false: only by activeFetchConfig.
     */
    public boolean isAutoUpdateModeEnabled() {
        return autoUpdateModeEnabled;
    }

    public static final class Builder {
        private boolean autoUpdateModeEnabled = true;

        public Builder setAutoUpdateModeEnabled(boolean enabled) {
            this.autoUpdateModeEnabled = enabled;
            return this;
        }

        public RemoteConfigSettings build() {
            return new RemoteConfigSettings(this);
        }
    }
}
