// Stand-in for Amazon APS's mediation names (com.amazon.device.ads.DTBAdNetwork).
package com.amazon.device.ads;

public enum DTBAdNetwork {
    MAX, ADMOB, OTHER
}
