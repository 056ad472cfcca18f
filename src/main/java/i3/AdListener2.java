/*
 * Covers the full ad lifecycle, generic in the ad object. Failures carry a message string instead
 * of an exception.
 */
package i3;

/**
 * 广告事件监听器
 */
public interface AdListener2<T> {
    void onAdLoadStart(T ad);

    void onAdLoad(T ad);

    void onAdLoadFail(T ad, String msg);

    void onAdShow(T ad);

    void onAdShowFail(T ad, String msg);

    /**
     * Called separately from onAdShow.
     */
    void onAdRevenuePaid(T ad);

    void onAdClick(T ad);

    /**
     * @param isInteractive 视频广告为是否获得奖励
     */
    void onAdClose(T ad, boolean isInteractive);

    void onAdReward(T ad);
}
