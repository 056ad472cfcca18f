// Stand-in for the YF (Yifan) data acquisition SDK's init callback, com.zenratra.sdk.dataacqu.listener.AcquInitCallBack.
package com.zenratra.sdk.dataacqu.listener;

public interface AcquInitCallBack {

    void onInitSuccess();

    void onInitFailed(String message);
}
