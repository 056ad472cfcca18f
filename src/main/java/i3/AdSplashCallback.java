/*
 * The same shape as AdInterstitialCallback: a generic ad and one close call.
 */
package i3;

/**
 * 开屏广告关闭回调
 */
public interface AdSplashCallback<T> {
    void onClose(T ad);
}
