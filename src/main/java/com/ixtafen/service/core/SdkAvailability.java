/*
 * Checks once, at class load, whether the YFDataAgent class can be loaded, and keeps a static slot
 * for an agent.
 */
package com.ixtafen.service.core;

import ixtafen.util.ToastUtils;

import com.zenratra.sdk.dataacqu.YFDataAgent;

public final class SdkAvailability {
  public static final boolean hasDataAgent;

  static {
    hasDataAgent = ToastUtils.loadClass("com.zenratra.sdk.dataacqu.YFDataAgent") != null;
  }

  public static final class AgentHolder {
    public static YFDataAgent agent;
  }
}
