/*
 * Generic in the ad type, and the closed ad itself is handed back.
 */
package i3;

/**
 * 插屏广告关闭回调
 */
public interface AdInterstitialCallback<T> {
    void onClose(T ad);
}
