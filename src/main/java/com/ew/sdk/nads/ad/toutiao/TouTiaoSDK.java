/*
 * Shared one-time set-up of the Toutiao ad SDK for the adapters in this package, plus parsing of
 * their code ids. initAd reads the app id from AdConfigService and the package name from the
 * application, passes both with the pos flag to TTAdSdk.init, and then sets isInitTT so that later
 * calls return at once.
 */
package com.ew.sdk.nads.ad.toutiao;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.plugin.AppStart;
import com.ew.sdk.plugin.Constant;

public class TouTiaoSDK {

    /**
     * Passed to the coppa option; initAd sets it to 1 when the agreeChildren check below holds.
     */
    public static int pos;
    public static boolean isInitTT;

    /**
     * Takes the second "_"-separated part: "tt_945_x" gives "945", while an empty adId or one
     * without "_" gives null.
     */
    public static String parseCodeId(String adId) {
        if (TextUtils.isEmpty(adId)) return null;
        String[] ids = adId.split("_");
        return ids.length >= 2 ? ids[1] : null;
    }

    public static void initAd() {
        if (isInitTT) return;
        // When Constant.agreeChildren is below 16, the SDK is initialised with coppa 1; otherwise
        // it gets whatever pos already holds.
        if (Constant.agreeChildren < 16) {
            pos = 1;
        }
        String appPackageName = getAppPackageName(AppStart.mApp);
        String appId = AdConfigService.getInstance().touTiaoAppId;
        TTAdSdk.init(AppStart.mApp,
            new TTAdConfig.Builder()
                .appId(appId)
                .appName(appPackageName)
                .allowShowPageWhenScreenLock(true)// 是否允许sdk展示的时候同时允许锁屏展示
                .supportMultiProcess(false)// true:意味着多个进程使用穿山甲SDK是支持的，如：主进程和:remote uid一样的保证
                .coppa(pos)//是否是儿童用户
                .build()
        );
        // Set only after TTAdSdk.init returns, so an exception from init leaves the flag false and
        // the next load tries again.
        isInitTT = true;
    }

    /**
     * Return the application package or null if an exception occurs
     */
    public static String getAppPackageName(Context context) {
        // Any lookup failure falls back to null, and that null is then passed as the app name.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            return info.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
