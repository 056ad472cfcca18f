// Stand-in for Amazon APS's bid (com.amazon.device.ads.DTBAdResponse): the slot it was made for.
package com.amazon.device.ads;

public class DTBAdResponse {
    public final DTBAdSize size;

    public DTBAdResponse(DTBAdSize size) {
        this.size = size;
    }
}
