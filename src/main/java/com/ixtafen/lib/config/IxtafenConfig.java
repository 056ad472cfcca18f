/*
 * Public entry point for reading remote configuration as typed values. init runs once: it starts
 * the Umeng, Firebase and Huawei helpers with a shared listener that forwards completion to the
 * app's listener, then starts the AB test, and in debug builds registers a console status service,
 * plugins and a log switch. Each typed getter goes through getString and getValue, which read from
 * the AB test once it is initialised and otherwise from ConfigSourceResolver, then log the result
 * and, in debug, record it in collectConfigInfo. The active source is the mode string in
 * IxtafenCore, changed by setMode.
 */
package com.ixtafen.lib.config;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.lib.config.helper.FirebaseConfigHelper;
import com.ixtafen.lib.config.helper.HuaweiConfigHelper;
import com.ixtafen.lib.config.helper.UmengConfigHelper;
import com.ixtafen.lib.config.info.CollectConfigInfo;
import com.ixtafen.lib.console.IxtafenConsole;
import com.ixtafen.lib.console.imp.ServiceImp;
import com.ixtafen.lib.console.imp.SwitchCallback;
import com.ixtafen.lib.console.info.ServiceStatus;
import com.ixtafen.lib.core.IxtafenCore;
import com.ixtafen.lib.core.config.SdkLocalConfig;
import com.ixtafen.lib.core.manager.SdkManager;
import com.ixtafen.lib.core.tools.IxtafenSdkTools;
import com.ixtafen.lib.core.tools.GsonCache;
import com.ixtafen.lib.log.IxtafenLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class IxtafenConfig {

    private static final String ABTEST_CONFIG_KEY = "ABTest";

    /**
     * Filled only in debug builds by utilParameterInner, with each key read and the value it
     * produced.
     */
    private static final CollectConfigInfo collectConfigInfo = new CollectConfigInfo();
    /**
     * Descriptions set through setConfigDesc, keyed by config key; getConfigDesc hands out this
     * same map object.
     */
    private static final Map<String, String> configDescMap = new HashMap<>();
    private static final AtomicBoolean isInit = new AtomicBoolean(false);
    @Nullable
    private static final OnConfigListener mOnConfigListener = new RootOnConfigListener();
    @Nullable
    private static OnConfigListener uOnConfigListener;

    public interface OnConfigListener {
        void onComplete(boolean isSuccess);
    }

    /**
     * Reads uOnConfigListener when each callback arrives, so an app listener set after init still
     * receives results, and when none is set the result is dropped.
     */
    public static class RootOnConfigListener implements OnConfigListener {
        private final long time = System.currentTimeMillis();

        @Override
        public void onComplete(boolean isSuccess) {
            if (uOnConfigListener != null) {
                uOnConfigListener.onComplete(isSuccess);
            }
        }
    }

    /**
     * canShowConfigTipsDialog is only passed on to IxtafenABTest.init.
     */
    public static void init(Context context, boolean canShowConfigTipsDialog) {
        // getAndSet marks init done before any work, so a second call, even one racing the first,
        // returns without initialising again.
        if (isInit.getAndSet(true)) return;
        //初始化核心
        IxtafenCore.init(context);
        //初始化友盟或firebase 在线参数
        if (IxtafenCore.getSdkLocalConfig().canInitConfig()) {
            // Umeng is started only when the local SDK config allows it, while Firebase and Huawei
            // below are started whenever SdkManager reports them.
            if (SdkManager.canUmengConfig()) {
                UmengConfigHelper.init(mOnConfigListener);
            }
        }
        if (SdkManager.canFirebaseConfig()) {
            FirebaseConfigHelper.init(IxtafenCore.isDebug(), mOnConfigListener);
        }
        //初始华为在线参数
        if (SdkManager.hasHuaweiConfig()) {
            HuaweiConfigHelper.init(IxtafenCore.isDebug(), mOnConfigListener);
        }
        //初始化 ABTest
        IxtafenABTest.init(context, canShowConfigTipsDialog);
        if (IxtafenCore.isDebug()) {
            //注册 SDK 状态服务
            IxtafenConsole.registerService("config", new ConfigServiceImp());
            //注册在线参数插件
            Class configActivityClass = IxtafenSdkTools.classForName("com.ixtafen.lib.ui.config.IIxtafenConfigActivity");
            if (configActivityClass != null) {
                IxtafenConsole.registerPlugin("在线配置", R.drawable.ixtafen_config_plugin_icon, configActivityClass);
            }
            //ABTest 入口
            Class abTestActivityClass = IxtafenSdkTools.classForName("com.ixtafen.lib.ui.config.IABTestActivity");
            if (abTestActivityClass != null) {
                IxtafenConsole.registerPlugin(ABTEST_CONFIG_KEY, 0, abTestActivityClass);
            }
            //配置在线配置日志 开关
            IxtafenConsole.registerSwitch("在线配置日志", new SwitchCallback() {
                @Override
                public void onChange(boolean isOpen) {
                    IxtafenLog.setConfigLog(isOpen);
                    SdkLocalConfig sdkLocalConfig = IxtafenCore.getSdkLocalConfig();
                    sdkLocalConfig.getLogCatConfig().setConfigLog(isOpen);
                    sdkLocalConfig.saveToAdmin();
                }

                @Override
                public boolean onGet() {
                    SdkLocalConfig config = IxtafenCore.getSdkLocalConfig();
                    return config.getLogCatConfig().canConfigLog();
                }
            });
        }
    }

    /**
     * The default is passed on as text, e.g. false becomes "false", so a missing key parses back
     * to it. Boolean.parseBoolean never throws and gives true only for "true" in any letter case,
     * so "yes" returns false rather than the default.
     */
    public static boolean getBoolean(@NonNull String key, boolean defaultValue) {
        String value = getString(key, defaultValue + "");
        if (value != null && !value.isEmpty()) {
            try {
                return Boolean.parseBoolean(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    public static CollectConfigInfo getCollectConfigInfo() {
        return collectConfigInfo;
    }

    public static Map<String, String> getConfigDesc() {
        return configDescMap;
    }

    /**
     * A value that is not a float, such as "abc", makes parseFloat throw; the exception is printed
     * and the default is returned.
     */
    public static float getFloat(@NonNull String key, float defaultValue) {
        String value = getString(key, defaultValue + "");
        if (value != null && !value.isEmpty()) {
            try {
                return Float.parseFloat(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    @Nullable
    public static <T> T getFromJson(@NonNull String key, Class<T> clazz) {
        // No default is given, so when no source has the key the JSON parser receives null.
        String json = getString(key, null);
        return GsonCache.get().fromJson(json, clazz);
    }

    /**
     * parseInt accepts only whole numbers in int range, so "12.0" or "3000000000" fall back to the
     * default.
     */
    public static int getInt(@NonNull String key, int defaultValue) {
        String value = getString(key, defaultValue + "");
        if (value != null && !value.isEmpty()) {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * Same pattern with parseLong; a value such as "1e3" is rejected and the default is returned.
     */
    public static long getLong(@NonNull String key, long defaultValue) {
        String value = getString(key, defaultValue + "");
        if (value != null && !value.isEmpty()) {
            try {
                return Long.parseLong(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * Turns the mode into the label shown in config logs; a mode matching none of the five becomes
     * the unknown label.
     */
    private static String getModeStr() {
        String modeStr;
        String configMode = IxtafenCore.getConfigMode();
        if (Objects.equals(configMode, "foreach")) {
            modeStr = "自动遍历";
        } else if (Objects.equals(configMode, "firebase")) {
            modeStr = "Firebase";
        } else if (Objects.equals(configMode, "umeng")) {
            modeStr = "友盟";
        } else if (configMode.equals("huawei")) {
            modeStr = "华为";
        } else if (configMode.equals("qixun")) {
            modeStr = "奇讯";
        } else {
            modeStr = "未知";
        }
        return modeStr;
    }

    @Nullable
    public static String getString(@NonNull String key, @Nullable String defaultValue) {
        return getValue(key, defaultValue);
    }

    private static String getValue(@NonNull String key, @Nullable String defaultValue) {
        String value;
        // Once IxtafenABTest is initialised, every read goes through it and its config is loaded
        // first; otherwise the value comes straight from ConfigSourceResolver.
        if (IxtafenABTest.isInit()) {
            initABTestConfig();
            value = IxtafenABTest.getString(key, defaultValue);
        } else {
            //解析参数
            value = ConfigSourceResolver.resolveParam(key, defaultValue);
        }
        // The console password key is masked in both the log and the collected info, but the real
        // value is still returned to the caller.
        if (!key.equals("IxtafenConsolePassword")) {
            IxtafenLog.logConfig(getModeStr(), key + "=====>" + value);
            utilParameterInner(key, defaultValue, value);
        } else {
            IxtafenLog.logConfig(getModeStr(), key + "=====>" + (value == null ? null : "***********"));
            utilParameterInner(key, defaultValue, value == null ? null : "***********");
        }
        return value;
    }

    /**
     * Runs on every AB test read until IxtafenABTest reports its config loaded, resolving the
     * ABTest key directly from the sources and recording it like any other read.
     */
    private static void initABTestConfig() {
        //ABTest配置参数处理
        if (!IxtafenABTest.isInitConfigSuccess()) {
            String abTestParameters = ConfigSourceResolver.resolveParam(ABTEST_CONFIG_KEY, null);
            //初始化配置
            IxtafenABTest.initConfig(abTestParameters);
            //收集数据
            utilParameterInner(ABTEST_CONFIG_KEY, null, abTestParameters);
        }
    }

    public static void setConfigDesc(@NonNull String key, @NonNull String desc) {
        configDescMap.put(key, desc);
    }

    /**
     * Takes effect for the next callback, since the root listener reads this field each time;
     * passing null stops forwarding.
     */
    public static void setConfigListener(@Nullable OnConfigListener onConfigListener) {
        uOnConfigListener = onConfigListener;
    }

    /**
     * The resolver reads the mode on each call, so the change applies from the next read.
     */
    public static void setMode(String key) {
        IxtafenCore.setConfigMode(key);
    }

    private static void utilParameterInner(@NonNull String key, @Nullable String defaultValue, @Nullable String value) {
        // Only debug builds record reads, so collectConfigInfo stays empty otherwise.
        if (IxtafenCore.isDebug()) {
            //目前只有调试时才会记录
            collectConfigInfo.addInfo(key, value);
        }
    }

    //服务
    public static class ConfigServiceImp implements ServiceImp {
        @NonNull
        @Override
        public ServiceStatus onGetStatus() {
            // State 1 means the selected source is usable and 2 that it is not, with a tip;
            // foreach gives 0 only when Qixun, Umeng and Firebase are all unusable, and an
            // unrecognised mode returns the status with only its name set.
            ServiceStatus status = new ServiceStatus();
            String configMode = IxtafenCore.getConfigMode();
            status.setName("在线配置");
            if (Objects.equals(configMode, "foreach")) {
                status.setContent("自动(奇讯|友盟|Firebase|Huawei)");
                if (!(SdkManager.canQixunConfig() || SdkManager.canUmengConfig() || SdkManager.canFirebaseConfig())) {
                    status.setState(0);
                } else {
                    status.setState(1);
                }
            } else if (Objects.equals(configMode, "qixun")) {
                status.setContent("奇讯");
                if (SdkManager.canQixunConfig()) {
                    status.setState(1);
                } else {
                    status.setState(2);
                    status.setTip("未接入奇讯，请检查");
                }
            } else if (Objects.equals(configMode, "umeng")) {
                status.setContent("友盟");
                if (SdkManager.canUmengConfig()) {
                    status.setState(1);
                } else {
                    status.setState(2);
                    status.setTip("未接入友盟在线参数，请检查");
                }
            } else if (Objects.equals(configMode, "firebase")) {
                status.setContent("Firebase");
                if (SdkManager.canFirebaseConfig()) {
                    status.setState(1);
                } else {
                    status.setState(2);
                    status.setTip("未接入Firebase在线参数，请检查");
                }
            } else if (Objects.equals(configMode, "huawei")) {
                status.setContent("Huawei");
                if (SdkManager.hasHuaweiConfig()) {
                    status.setState(1);
                } else {
                    status.setState(2);
                    status.setTip("未接入Huawei在线参数，请检查");
                }
            }
            return status;
        }
    }
}
