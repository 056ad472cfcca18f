/*
 * A single boolean result; no error detail reaches the callback.
 */
package i3;

/**
 * 广告加载结果回调
 */
public interface AdCallback {
    void callback(boolean success);
}
