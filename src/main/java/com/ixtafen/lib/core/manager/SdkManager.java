/*
 * Reports at runtime which optional modules are present and which may be used. Each has* method
 * passes one or two fully qualified class names to ClassChecker.exists. Each can* method combines
 * such a check with a flag from the plugin config returned by
 * AppHolder.getSdkLocalConfig().getPluginConfig(), so a module needs both. The class keeps no
 * state of its own and caches no result, so every call repeats the checks and re-reads the config.
 */
package com.ixtafen.lib.core.manager;

import sdk.AppHolder;

import classcheck.ClassChecker;

public class SdkManager {

    /**
     * 是否有adjust
     * @return 是否可用
     */
    public static boolean hasAdjust() {
        return ClassChecker.exists("com.adjust.sdk.Adjust");
    }

    /**
     * 是否可以使用adjust
     * @return 是否可用
     */
    public static boolean canAdjust() {
        // The && short-circuits, so the plugin config is only read when the class check passes.
        return hasAdjust() && AppHolder.getSdkLocalConfig().getPluginConfig().canAdjust();
    }

    /**
     * 是否有adjustImei
     * @return 是否可用
     */
    public static boolean hasAdjustImei() {
        // This is checked on its own class name and does not call hasAdjust, so it can be true
        // while hasAdjust is false.
        return ClassChecker.exists("com.adjust.sdk.imei.AdjustImei");
    }

    /**
     * 是否可以使用adjustImei
     * @return 是否可用
     */
    public static boolean canAdjustImei() {
        // It reuses the plugin config's canAdjust flag, so turning that flag off also disables
        // this variant and the OAID one.
        return hasAdjustImei() && AppHolder.getSdkLocalConfig().getPluginConfig().canAdjust();
    }

    /**
     * 是否有adjustOaid
     * @return 是否可用
     */
    public static boolean hasAdjustOaid() {
        return ClassChecker.exists("com.adjust.sdk.oaid.AdjustOaid");
    }

    /**
     * 是否可以使用adjustOaid
     * @return 是否可用
     */
    public static boolean canAdjustOaid() {
        // It is gated by the same canAdjust flag as the two methods above.
        return hasAdjustOaid() && AppHolder.getSdkLocalConfig().getPluginConfig().canAdjust();
    }

    /**
     * 是否有起讯
     * @return 是否可用
     */
    public static boolean hasQixun() {
        return ClassChecker.exists("com.ralvodex.sdk.SDKAgent");
    }

    /**
     * 是否可以使用起讯
     * @return 是否可用
     */
    public static boolean canQixunConfig() {
        // Unlike the other can* methods, this reads no config flag, so it returns exactly what
        // hasQixun returns.
        return hasQixun();
    }

    /**
     * 是否有easySdk
     * @return 是否可用
     */
    public static boolean hasSdkEasy() {
        return ClassChecker.exists("com.ixtafen.easy.SDKEasy");
    }

    /**
     * 是否有sdkX
     * @return 是否可用
     */
    public static boolean hasSdkX() {
        return ClassChecker.exists("com.ixtafen.sdkx.SdkXComponent");
    }

    /**
     * 是否有EyewindCommon
     * @return 是否可用
     */
    public static boolean hasEwCommon() {
        return ClassChecker.exists("com.ixtafen.common.PrivatePolicyDialog");
    }

    /**
     * 是否有EwPolicy
     * @return 是否可用
     */
    public static boolean hasEwPolicy() {
        return ClassChecker.exists("com.ixtafen.policy.EwPolicySDK");
    }

    /**
     * 是否有console
     * @return 是否可用
     */
    public static boolean hasIxtafenConsole() {
        return ClassChecker.exists("com.ixtafen.lib.console.IxtafenConsole");
    }

    /**
     * 是否开启自动事件
     * @return 是否可用
     */
    public static boolean canAutoEvent(){
        // It reads only the local config's isAutoEvent flag and does no class check at all.
        return AppHolder.getSdkLocalConfig().isAutoEvent();
    }

    /**
     * 是否有一帆核单
     * @return 是否可用
     */
    public static boolean hasYFVerify() {
        return ClassChecker.exists("com.ralvodex.sdk.purchase.VerifyHelper");
    }

    /**
     * 是否可以使用一帆核单
     * @return 是否可用
     */
    public static boolean canYFVerify() {
        // The operands are in the opposite order here: the canArs flag is read first, so the
        // config must be reachable even when the module is absent, and the class check runs only
        // if the flag is true.
        return AppHolder.getSdkLocalConfig().getPluginConfig().canArs() && hasYFVerify();
    }

    /**
     * 是否有YifanEvent
     * @return 是否可用
     */
    public static boolean hasYifanEvent() {
        return ClassChecker.exists("com.zenratra.sdk.dataacqu.YFDataAgent");
    }

    /**
     * 是否可以使用YifanEvent
     * @return 是否可用
     */
    public static boolean canYFEvent() {
        // The config flag is read before the class check, as in canYFVerify.
        return AppHolder.getSdkLocalConfig().getPluginConfig().canYFEvent() && hasYifanEvent();
    }

    /**
     * 是否有admob
     * @return 是否可用
     */
    public static boolean hasAdmob() {
        // The answer rests on a single adapter class name, not on a general ads class.
        return ClassChecker.exists("com.google.ads.mediation.unity.UnityAdapter");
    }

    /**
     * 是否有MAX
     * @return 是否可用
     */
    public static boolean hasMax() {
        return ClassChecker.exists("com.applovin.mediation.adapters.UnityAdsMediationAdapter");
    }

    /**
     * 是否有topon
     * @return 是否可用
     */
    public static boolean hasTopOn() {
        return ClassChecker.exists("com.anythink.core.api.ATSDK");
    }

    /**
     * 是否有AdmobTestSuite
     * @return 是否可用
     */
    public static boolean hasAdmobTestSuite() {
        return ClassChecker.exists("com.google.android.ads.mediationtestsuite.MediationTestSuite");
    }

    /**
     * 是否有huaweiAd
     * @return 是否可用
     */
    public static boolean hasHuaweiAds() {
        return ClassChecker.exists("com.huawei.hms.ads.HwAds");
    }

    /**
     * 是否有billing
     * @return 是否可用
     */
    public static boolean hasBilling() {
        // Either class name is enough. The second is checked only when the first is not found.
        return ClassChecker.exists("com.android.billingclient.api.BillingClient")
                || ClassChecker.exists("com.huawei.hms.iap.IapClient");
    }

    /**
     * 是否允许使用billing功能
     * @return 是否可用
     */
    public static boolean canBilling() {
        // The canBilling flag is read first, so the config is touched even when neither billing
        // class exists.
        return AppHolder.getSdkLocalConfig().getPluginConfig().canBilling() && hasBilling();
    }

    /**
     * 是否有配置华为平台的模块
     * @return 是否可用
     */
    public static boolean hasHuaweiConfig(){
        return ClassChecker.exists("com.huawei.agconnect.remoteconfig.AGConnectConfig");
    }

    /**
     * 是否有配置友盟平台的模块
     * @return 是否可用
     */
    public static boolean hasUmengConfig(){
        return ClassChecker.exists("com.umeng.cconfig.RemoteConfigSettings");
    }

    /**
     * 是否有配置友盟平台的模块, 并且当前将使用友盟配置
     * @return 是否可用
     */
    public static boolean canUmengConfig(){
        // canUmengAnalytics shares the same canUmeng flag, so one switch controls both.
        return hasUmengConfig() && AppHolder.getSdkLocalConfig().getPluginConfig().canUmeng();
    }

    /**
     * 是否有firebase远程配置模块
     * @return 是否可用
     */
    public static boolean hasFirebaseConfig(){
        return ClassChecker.exists("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
    }

    /**
     * 是否允许使用firebase远程配置
     * @return 是否可用
     */
    public static boolean canFirebaseConfig(){
        // The single canFirebase flag also gates analytics and crashlytics below, so turning it
        // off disables all three.
        return hasFirebaseConfig() && AppHolder.getSdkLocalConfig().getPluginConfig().canFirebase();
    }

    /**
     * 是否有firebase Analytics
     * @return 是否可用
     */
    public static boolean hasFirebaseAnalytics(){
        return ClassChecker.exists("com.google.firebase.analytics.FirebaseAnalytics");
    }

    /**
     * 是否允许使用firebase Analytics
     * @return 是否可用
     */
    public static boolean canFirebaseAnalytics(){
        return hasFirebaseAnalytics() && AppHolder.getSdkLocalConfig().getPluginConfig().canFirebase();
    }

    /**
     * 是否有firebase crashlytics
     * @return 是否可用
     */
    public static boolean hasFirebaseCrashlytics(){
        return ClassChecker.exists("com.google.firebase.crashlytics.FirebaseCrashlytics");
    }

    /**
     * 是否允许使用firebase crashlytics
     * @return 是否可用
     */
    public static boolean canFirebaseCrashlytics(){
        return hasFirebaseCrashlytics() && AppHolder.getSdkLocalConfig().getPluginConfig().canFirebase();
    }

    /**
     * 是否有友盟数据统计
     * @return 是否可用
     */
    public static boolean hasUmengAnalytics() {
        return ClassChecker.exists("com.umeng.analytics.MobclickAgent");
    }

    /**
     * 是否允许使用友盟数据统计
     * @return 是否可用
     */
    public static boolean canUmengAnalytics() {
        return hasUmengAnalytics() && AppHolder.getSdkLocalConfig().getPluginConfig().canUmeng();
    }

    /**
     * 是否有友盟Apm特性
     * @return 是否可用
     */
    public static boolean hasUmengApm() {
        return ClassChecker.exists("com.umeng.umcrash.UMCrashUtils");
    }

    /**
     * 是否允许使用友盟Apm特性
     * @return 是否可用
     */
    public static boolean canUmengApm() {
        // This needs three things: the analytics class and the canUmeng flag (both through
        // canUmengAnalytics), plus the crash class. There is no separate flag for it.
        return canUmengAnalytics() && hasUmengApm();
    }

    /**
     * 是否有MSA(移动安全联盟)模块
     * @return 是否可用
     */
    public static boolean hasMsa() {
        // Either of the two class names is enough. The second is checked only if the first is not
        // found.
        return ClassChecker.exists("com.bun.miitmdid.core.MainMdidSdk")
                || ClassChecker.exists("com.bun.miitmdid.core.MdidSdk");
    }
}
