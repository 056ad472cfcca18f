// Stand-in for the YF (Yifan) remote config SDK's listener, com.zenratra.sdk.cconfig.listener.ConfigStatusChangedListener (not served).
package com.zenratra.sdk.cconfig.listener;

/**
 * Told when a fetched config arrived and when it was activated.
 */
public interface ConfigStatusChangedListener {
    void onFetchComplete();

    void onActiveComplete();
}
