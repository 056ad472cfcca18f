/*
 * Keeps SDK-wide state in static fields: the application context, a SdkLocalConfig built when the
 * class loads, and an AppInfo that init fills in. init runs under the class lock and does its work
 * once. The getters and setters act on these same objects, so a debug or config mode change made
 * here is what every other reader sees. getMediation and isAdmobEnabled ask SdkManager, and
 * isAgreePrivacy reads the shared preferences cache.
 */
package sdk;

import android.content.Context;

import androidx.annotation.Nullable;

import com.ixtafen.lib.core.config.SdkLocalConfig;
import com.ixtafen.lib.core.manager.SdkManager;

import appinfo.AppInfo;
import ixtafen.util.PrefsCache;

/**
 * Holds the application context, the SDK's local config and the launch info for every part of
 * the SDK. {@link #init(Context)} must run before the context, PrefsCache's static accessors or
 * the launch info are used; later calls do nothing.
 */
public final class AppHolder {

    /**
     * The application context; null until init.
     */
    public static Context context;
    /**
     * Exists before init, so that the app can set the channel or the app id first.
     */
    public static final SdkLocalConfig localConfig = new SdkLocalConfig();
    /**
     * Filled in by init.
     */
    public static final AppInfo appInfo = new AppInfo();

    /**
     * Keeps the application context, opens the SDK preferences file "ixtafen-sdk" as
     * PrefsCache.instance, loads the local config and then the launch info, which records the
     * channel on first launch.
     */
    public static synchronized void init(Context ctx) {
        // context doubles as the done flag: after the first call, even a different ctx is ignored.
        if (context != null) {
            return;
        }
        // Only the application context is kept, so the static field does not hold on to an
        // activity that is passed in.
        context = ctx.getApplicationContext();
        // Opened before the config and launch info load, and assigned as the instance that the
        // static PrefsCache accessors use.
        PrefsCache.instance = PrefsCache.getInstance(context, "ixtafen-sdk");
        localConfig.initConfig(context);
        // The channel is read after initConfig, so the launch info gets the value the loaded
        // config holds.
        appInfo.load(context, localConfig.getChannel());
    }

    public static Context getContext() {
        return context;
    }

    public static SdkLocalConfig getSdkLocalConfig() {
        return localConfig;
    }

    public static AppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * Debug state of the local config: BuildConfig.DEBUG unless set or changed in the console.
     */
    public static boolean isDebug() {
        return localConfig.isDebug();
    }

    public static void setDebug(boolean debug) {
        localConfig.setDebug(debug);
    }

    /**
     * The store channel, e.g. "Google Play" or "huawei".
     */
    @Nullable
    public static String getChannel() {
        return localConfig.getChannel();
    }

    /**
     * Where online config values are read from: "foreach", "firebase", "umeng", "qixun" or
     * "huawei".
     */
    public static String getConfigMode() {
        return localConfig.getConfigMode();
    }

    public static void setConfigMode(String mode) {
        localConfig.setConfigMode(mode);
    }

    @Nullable
    public static String getAppId() {
        return localConfig.getIxtafenAppId();
    }

    /**
     * "max" when the MAX mediation is bundled, otherwise null.
     */
    @Nullable
    public static String getMediation() {
        return SdkManager.hasMax() ? "max" : null;
    }

    /**
     * Set by IxtafenSdk.agreePrivacy.
     */
    public static boolean isAgreePrivacy() {
        // Read on every call, so it is false until that key is stored as true.
        return PrefsCache.getBoolean("is_agree_privacy_v2", false);
    }

    /**
     * True for a build published in China.
     */
    public static boolean isDomestic() {
        return localConfig.isInChina();
    }

    /**
     * Whether the AdMob mediation test suite is bundled.
     */
    public static boolean isAdmobEnabled() {
        return SdkManager.hasAdmobTestSuite();
    }
}
