/*
 * Reads online config values for the app and records each read. getConfigString, and getConfigInt
 * and getConfigObject through it, resolve a key with PlatformConfigReader. getAbTestOrConfigValue
 * resolves it through IxtafenABTest once that layer is initialized. Each lookup is logged under
 * the platform label from getPlatformName, and in debug builds recordConfigLog keeps the latest
 * value per key in the shared logEntries list. The console password key is masked in both the log
 * and the record, but callers still receive its real value. The nested service reports to the
 * console whether the source chosen by the config mode is enabled.
 */
package com.ixtafen.lib.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.lib.console.imp.ServiceImp;
import com.ixtafen.lib.console.info.ServiceStatus;
import com.ixtafen.lib.log.IxtafenLog;
import com.google.gson.Gson;

import configlog.LogEntryList;

import ixtafen.util.GsonHolder;

import app.sdk.SdkFlags;

import sdk.AppHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ConfigHelper {
    /**
     * Latest value read for each key, in first-read order with one entry per key; recordConfigLog
     * fills it and guards it by synchronizing on this list.
     */
    public static final LogEntryList logEntries;
    public static final HashMap cache;
    /**
     * A description of each config key that the app gives, shown by the config screen next to the
     * key (setConfigDesc).
     */
    public static final HashMap<String, String> descriptions;
    public static final AtomicBoolean initialized;
    @Nullable
    public static final ConfigHelper.ConfigSourceImpl configSource;

    /**
     * Reads the raw string with no default and lets Gson parse it into classOfT, so a key with no
     * value gives a null JSON string and Gson returns null for it.
     */
    @Nullable
    public static final <T> T getConfigObject(Class<T> classOfT, @NonNull String key) {
        Gson gson = GsonHolder.getGson();
        String json = getConfigString(key, null);
        return gson.fromJson(json, classOfT);
    }

    /**
     * The default is passed down as its decimal text, so a missing key comes back as that text and
     * parses to the same number (default 5 gives "5", which gives 5). A malformed value such as
     * "12a" throws, the stack trace is printed and the default is kept.
     */
    public static final int getConfigInt(@NonNull String key, int defaultValue) {
        String intString = String.valueOf(defaultValue);
        String str = getConfigString(key, intString);
        int value = defaultValue;
        if (str != null && !str.isEmpty()) {
            try {
                value = Integer.parseInt(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    /**
     * Maps the config mode to the display label used as the log tag in getConfigString; any mode
     * not listed gets the final fallback label.
     */
    public static final String getPlatformName() {
        String channel = AppHolder.getConfigMode();
        String name;
        if (Objects.equals(channel, "foreach")) {
            name = "自动遍历";
        } else if (Objects.equals(channel, "firebase")) {
            name = "Firebase";
        } else if (Objects.equals(channel, "umeng")) {
            name = "友盟";
        } else if (channel.equals("huawei")) {
            name = "华为";
        } else if (channel.equals("qixun")) {
            name = "奇讯";
        } else {
            name = "未知";
        }

        return name;
    }

    @Nullable
    public static final String getConfigString(@NonNull String key, @Nullable String defaultValue) {
        String v = PlatformConfigReader.getPlatformValue(key, defaultValue);
        String result;
        // Only the console password key is masked: the log and the record get a fixed mask, or
        // null when no value exists, while result still carries the real v.
        if (!key.equals("IxtafenConsolePassword")) {
            IxtafenLog.logConfig(getPlatformName(), key + "=====>" + v);
            recordConfigLog(key, v);
            result = v;
        } else {
            String masked;
            if (v == null) {
                masked = null;
            } else {
                masked = "***********";
            }

            IxtafenLog.logConfig(getPlatformName(), key + "=====>" + masked);
            recordConfigLog(key, masked);
            result = v;
        }

        return result;
    }

    /**
     * Uses the same logging and masking as getConfigString but reads through the A/B test layer
     * once IxtafenABTest reports it is initialized.
     */
    @Nullable
    public static final String getAbTestOrConfigValue(@NonNull String key, @Nullable String defaultValue) {
        String v;
        if (IxtafenABTest.isInit()) {
            // The "ABTest" platform value is fed to initConfig lazily, and the step is retried on
            // every call until initConfig reports success; that raw value is also recorded under
            // the "ABTest" key.
            if (!IxtafenABTest.isInitConfigSuccess()) {
                String abs = PlatformConfigReader.getPlatformValue("ABTest", null);
                IxtafenABTest.initConfig(abs);
                recordConfigLog("ABTest", abs);
            }

            v = IxtafenABTest.getString(key, defaultValue);
        } else {
            v = PlatformConfigReader.getPlatformValue(key, defaultValue);
        }

        String result;
        if (!key.equals("IxtafenConsolePassword")) {
            IxtafenLog.logConfig(getPlatformName(), key + "=====>" + v);
            recordConfigLog(key, v);
            result = v;
        } else {
            String masked;
            if (v == null) {
                masked = null;
            } else {
                masked = "***********";
            }

            IxtafenLog.logConfig(getPlatformName(), key + "=====>" + masked);
            recordConfigLog(key, masked);
            result = v;
        }

        return result;
    }

    /**
     * A later call for the same key replaces the earlier description; the map is a plain HashMap
     * with no locking.
     */
    public static void setConfigDesc(@NonNull String key, @NonNull String desc) {
        descriptions.put(key, desc);
    }

    /**
     * Runs only in debug builds. A linear scan updates an existing entry in place and returns,
     * which also releases the lock, so each key appears at most once; new keys are appended at the
     * end.
     */
    public static final void recordConfigLog(@NonNull String key, @Nullable String value) {
        if (AppHolder.isDebug()) {
            LogEntryList entryList = logEntries;
            synchronized (entryList) {
                Iterator iterator = entryList.entries.iterator();

                while (iterator.hasNext()) {
                    LogEntryList.Entry it = (LogEntryList.Entry)iterator.next();
                    if (it.key.equals(key)) {
                        it.value = value;
                        return;
                    }
                }

                LogEntryList.Entry entry = new LogEntryList.Entry();
                entry.key = key;
                entry.value = value;
                entryList.entries.add(entry);
            }
        }

    }

    /**
     * State 1 means the selected source is enabled. State 2 plus a tip means the named source is
     * missing. State 0 is used only in "foreach" mode when none of the checked flags is on. An
     * unrecognized mode returns a status with only the name set.
     */
    public static final class OnlineConfigStatusService implements ServiceImp {
        @Override
        @NonNull
        public ServiceStatus onGetStatus() {
            ServiceStatus status = new ServiceStatus();
            String channel = AppHolder.getConfigMode();
            status.setName("在线配置");
            boolean anyEnabled;
            if (Objects.equals(channel, "foreach")) {
                status.setContent("自动(奇讯|友盟|Firebase|Huawei)");
                // In "foreach" mode the checks stop at the first enabled flag: Qixun, then
                // ewConfigEnabled (the flag PlatformConfigReader uses for Umeng), then Firebase.
                anyEnabled = SdkFlags.isQixunEnabled();
                if (!anyEnabled) anyEnabled = SdkFlags.ewConfigEnabled();
                if (!anyEnabled) anyEnabled = SdkFlags.firebaseConfigEnabled();
                if (anyEnabled) {
                    status.setState(1);
                } else {
                    status.setState(0);
                }
            } else if (Objects.equals(channel, "qixun")) {
                status.setContent("奇讯");
                if (SdkFlags.isQixunEnabled()) {
                    status.setState(1);
                } else {
                    status.setState(2);
                    status.setTip("未接入奇讯，请检查");
                }
            } else if (Objects.equals(channel, "umeng")) {
                status.setContent("友盟");
                if (SdkFlags.ewConfigEnabled()) {
                    status.setState(1);
                } else {
                    status.setState(2);
                    status.setTip("未接入友盟在线参数，请检查");
                }
            } else if (Objects.equals(channel, "firebase")) {
                status.setContent("Firebase");
                if (SdkFlags.firebaseConfigEnabled()) {
                    status.setState(1);
                } else {
                    status.setState(2);
                    status.setTip("未接入Firebase在线参数，请检查");
                }
            } else if (Objects.equals(channel, "huawei")) {
                status.setContent("Huawei");
                if (SdkFlags.isHuaweiEnabled()) {
                    status.setState(1);
                } else {
                    status.setState(2);
                    status.setTip("未接入Huawei在线参数，请检查");
                }
            }

            return status;
        }
    }

    static {
        // Every shared map and list is created here, before any static method can touch it.
        logEntries = new LogEntryList();
        cache = new HashMap();
        descriptions = new HashMap<>();
        initialized = new AtomicBoolean(false);
        configSource = new ConfigSourceImpl();
    }

    public static final class ConfigSourceImpl implements ConfigHelper.ConfigSource {
        public ConfigSourceImpl() {
            System.currentTimeMillis();
        }
    }

    public interface ConfigSource {
    }
}
