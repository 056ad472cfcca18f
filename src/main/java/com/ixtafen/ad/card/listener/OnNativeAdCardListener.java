package com.ixtafen.ad.card.listener;

import nativead.NativeAd;

/**
 * Callbacks for a native ad card; select and click receive the ad.
 */
public interface OnNativeAdCardListener {
    void onAdSelect(NativeAd ad);

    void onAdClick(NativeAd ad);

    void onClose();

    void onShow();
}
