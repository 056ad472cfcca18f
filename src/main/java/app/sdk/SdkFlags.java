/*
 * Gives app code one place to ask whether each optional analytics, config, ad or billing part is
 * present or switched on. Every method returns SdkManager's answer unchanged and holds no state,
 * so the checks can be called in any order and as often as needed. The enabled checks and the
 * Ready checks pair up over the same part, so a caller can tell a part that is bundled but
 * switched off from one that is absent.
 */
package app.sdk;

import com.ixtafen.lib.core.manager.SdkManager;

/**
 * Which optional SDK parts the app can use. The *Ready checks only ask whether the part's classes
 * are bundled; the others also need the part's switch in the local plugin config (see
 * SdkManager).
 */
public final class SdkFlags {

    /**
     * YF event analytics.
     */
    public static boolean isYfEnabled() {
        return SdkManager.canYFEvent();
    }

    /**
     * Umeng analytics.
     */
    public static boolean umengEnabled() {
        return SdkManager.canUmengAnalytics();
    }

    /**
     * This is the switch check, through canAdjust, and isAdjustReady is the matching class check
     * for the same part.
     */
    public static boolean isAdjustEnabled() {
        return SdkManager.canAdjust();
    }

    /**
     * The Adjust OAID extension.
     */
    public static boolean adjustExtensionEnabled() {
        return SdkManager.canAdjustOaid();
    }

    /**
     * Umeng online config.
     */
    public static boolean ewConfigEnabled() {
        return SdkManager.canUmengConfig();
    }

    /**
     * Firebase Remote Config.
     */
    public static boolean firebaseConfigEnabled() {
        return SdkManager.canFirebaseConfig();
    }

    /**
     * Huawei online config (AppGallery Connect).
     */
    public static boolean isHuaweiEnabled() {
        return SdkManager.hasHuaweiConfig();
    }

    /**
     * Qixun online config.
     */
    public static boolean isQixunEnabled() {
        return SdkManager.canQixunConfig();
    }

    /**
     * Firebase Analytics.
     */
    public static boolean firebaseAnalyticsEnabled() {
        return SdkManager.canFirebaseAnalytics();
    }

    /**
     * The SDK's automatic events (ad counting, purchases).
     */
    public static boolean isEventEnabled() {
        return SdkManager.canAutoEvent();
    }

    /**
     * The MAX mediation.
     */
    public static boolean isMaxEnabled() {
        return SdkManager.hasMax();
    }

    /**
     * SdkX, which then does the revenue and analytics work itself.
     */
    public static boolean useSdkX() {
        return SdkManager.hasSdkX();
    }

    /**
     * Billing has only a bundled-classes check here, with no switch-based counterpart among these
     * methods.
     */
    public static boolean isBillingReady() {
        return SdkManager.hasBilling();
    }

    /**
     * This is the class check for the analytics part whose switch umengEnabled reads through
     * canUmengAnalytics.
     */
    public static boolean isUmengReady() {
        return SdkManager.hasUmengAnalytics();
    }

    /**
     * This is the class check paired with ewConfigEnabled, which reads canUmengConfig.
     */
    public static boolean isUmengConfigReady() {
        return SdkManager.hasUmengConfig();
    }

    /**
     * This is the class check paired with firebaseAnalyticsEnabled.
     */
    public static boolean isFirebaseReady() {
        return SdkManager.hasFirebaseAnalytics();
    }

    /**
     * This is the class check paired with firebaseConfigEnabled.
     */
    public static boolean isFirebaseConfigReady() {
        return SdkManager.hasFirebaseConfig();
    }

    public static boolean isAdjustReady() {
        return SdkManager.hasAdjust();
    }

    /**
     * The Adjust OAID extension's classes.
     */
    public static boolean isAdjustIdReady() {
        return SdkManager.hasAdjustOaid();
    }

    /**
     * Goes to hasYifanEvent, while isYfEnabled reads the matching canYFEvent switch.
     */
    public static boolean isYFanEventReady() {
        return SdkManager.hasYifanEvent();
    }
}
