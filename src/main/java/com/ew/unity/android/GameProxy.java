/*
 * Declares what the Unity game calls on the host app: ads, login and VIP state, shop, events,
 * returning home with a score, save, share, rewarded video and notch offsets. The nested
 * annotations list the int constants each parameter accepts. Their SOURCE retention drops them
 * after compilation.
 */
package com.ew.unity.android;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface GameProxy {
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
    @interface ReturnState {
        /** 正常推出游戏的状态*/
        int NORMAL = 0;
        /** 刷新状态*/
        int UPDATE = 1;
        /** 刷新并显示失败状态*/
        int REFRESH = 2;
        /** 显示错误状态*/
        int ERROR = 3;
    }

    /**
     * These are fixed ids for banner and interstitial connections, and they must stay distinct
     * from other call ids.
     */
    int CONNECTION_RETAIN_INTERSTITIAL = 0x0F000001;
    int CONNECTION_RETAIN_BANNER = 0x0F000000;
    int CONNECTION_RETAIN_BANNER_HEIGHT = 0x0F000002;

    boolean showBanner(@Nullable String apx);
    void showInterstitial(@Nullable String apx);
    double getBannerHeight();

    @AnyThread boolean loggedIn();
    @AnyThread boolean isVip();
    @AnyThread void callShop(@ShopType int type);
    void adjustEvent(@NonNull String eventName);
    void returnHome(@ReturnState int state, long score);
    void unityStarted();

    /**
     * unityCall expects no reply. unityCallCallback answers through UnityAgent.Callback, and
     * unityCallReturn returns a NativeData or null. Each call builds its input from the creator.
     */
    @AnyThread void unityCall(int id, @NonNull NativeDataCreator inputCreator);
    void unityCallCallback(int id, @NonNull NativeDataCreator inputCreator, @NonNull UnityAgent.Callback callback);
    @AnyThread @Nullable NativeData unityCallReturn(int id, @NonNull NativeDataCreator inputCreator);

    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
    @interface ShopType {
        int COINS = 1;
        int SUBSCRIBE = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
    @interface Platform {
        int NONE = 0;
        int INSTAGRAM = 1;
        int FACEBOOK = 2;
        int MORE = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
    @interface Media {
        int IMAGE = 1;
        int VIDEO = 2;
    }

    @WorkerThread void callIncentiveVideo(int state, int score, @Nullable String extra);
    @WorkerThread boolean hasIncentiveVideo();

    @WorkerThread void save(String data, @Media int media, boolean success);
    @WorkerThread void share(String data, @Media int media, @Platform int platform, boolean success);

    @NonNull
    ShareRectI getNotchScreenOffset(int left, int right);
}
