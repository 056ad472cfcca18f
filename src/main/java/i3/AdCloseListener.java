package i3;

/**
 * 广告关闭回调
 */
public interface AdCloseListener<T> {
    /**
     * @param isInteractive 视频广告为是否获得奖励
     */
    void onClose(T ad, boolean isInteractive);
}
