/*
 * onFail carries a message text for the failure; onSuccess carries no data.
 */
package com.ixtafen.lib.ad;

/**
 * 广告SDK初始化结果回调
 */
public interface OnAdInitListener {
    void onSuccess();

    void onFail(String msg);
}
