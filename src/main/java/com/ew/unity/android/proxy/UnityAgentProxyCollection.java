/*
 * Combines all six proxy interfaces into one type an implementation can provide.
 */
package com.ew.unity.android.proxy;

public interface UnityAgentProxyCollection extends AdsProxy, ConnectionProxy, InAppProxy, CoreProxy, MediaProxy, OperateProxy {
}
