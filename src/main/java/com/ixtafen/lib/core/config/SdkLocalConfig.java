/*
 * Holds the SDK's local settings in one object that initConfig fills once. Its sources are the
 * manifest meta-data, the string resources and, when enabled, a JSON copy of the console's debug
 * and log switches kept in PrefsCache. Order matters: setChannel, setIxtafenAppId and
 * enableJsonConfig shape the result only when called before initConfig, which then pushes the
 * debug flag and log switches to IxtafenLog. PluginConfig and LogCatConfig are nested holders of
 * feature and log switches that this object owns and hands out by reference. saveToAdmin writes
 * the current debug and log values back for the next start.
 */
package com.ixtafen.lib.core.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.galnero.out.hidden.objects.google.BuildConfig;
import com.ixtafen.lib.log.IxtafenLog;

import org.json.JSONException;
import org.json.JSONObject;

import ixtafen.util.PrefsCache;

/**
 * Local settings of the SDK: channel, app id, the third-party keys, the plugin switches and the
 * log switches. Values set before {@link #initConfig(Context)} runs are kept; the others are read
 * from the manifest meta-data and the string resources. A key with no source stays null.
 */
public class SdkLocalConfig {

    /**
     * Console state written by {@link #saveToAdmin()} and read back by initConfig.
     */
    private static final String ADMIN_KEY = "ixtafen_sdk_admin_config";

    /**
     * Guards initConfig, so a second call returns at once and keeps values changed since (e.g. by
     * setDebug) instead of reloading them.
     */
    private boolean initialized;
    /**
     * Read only by initConfig, so enableJsonConfig has to be called first for the saved console
     * state to apply.
     */
    private boolean jsonConfig;
    /**
     * Starts from the build's DEBUG flag; initConfig may replace it with the saved value, and
     * setDebug changes it at run time.
     */
    private boolean debug = BuildConfig.DEBUG;
    /**
     * Defaults to true; only canInitEvent(false) changes it.
     */
    private boolean canInitEvent = true;
    /**
     * When set before initConfig, the APP_STORE meta-data is not read.
     */
    @Nullable
    private String channel;
    @Nullable
    private String ixtafenAppId;
    @Nullable
    private String umengKey;
    @Nullable
    private String umengPushSecret;
    @Nullable
    private String adjustKey;
    @Nullable
    private String ltvAdjustToken;
    @Nullable
    private String fbAppId;
    /**
     * The game's name, set by the app; the console's key screen keeps its checkbox states in the
     * preferences file "ixtafen-<gameName>".
     */
    @Nullable
    public String gameName;
    /**
     * The automatic lookup (Firebase, Umeng, Qixun, then Huawei) unless another mode is set.
     */
    private String configMode = "foreach";
    /**
     * Final, so the getters hand out the same instance and a change made through one reader is
     * seen by every other.
     */
    private final PluginConfig pluginConfig = new PluginConfig();
    private final LogCatConfig logCatConfig = new LogCatConfig();

    /**
     * Runs once. The channel comes from the APP_STORE meta-data, the app id from ixtafen_app_id
     * and the Adjust key from Adjust_AppToken; the Umeng key and push secret, the LTV token and the
     * Facebook app id from the sdkX_* string resources of the same name. With the JSON config
     * enabled, the console state saved by saveToAdmin (PrefsCache.instance must be set) then
     * replaces the defaults.
     */
    public void initConfig(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        // Stays null when the package lookup fails or the app has no meta-data; channel, app id
        // and the Adjust key then keep their current values.
        Bundle metaData = null;
        try {
            metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (metaData != null) {
            if (channel == null) {
                channel = metaData.getString("APP_STORE");
            }
            if (ixtafenAppId == null) {
                ixtafenAppId = metaData.getString("ixtafen_app_id");
            }
            // Unlike the two values above, the Adjust key is always taken from existing meta-data
            // and replaces any earlier value; a missing entry gives null.
            adjustKey = metaData.getString("Adjust_AppToken");
        }
        // These four are read with no check for an earlier value, so a missing resource sets them
        // to null.
        umengKey = getStringResource(context, "sdkX_umengId");
        umengPushSecret = getStringResource(context, "sdkX_umengPushSecret");
        ltvAdjustToken = getStringResource(context, "sdkX_adLtvKey");
        fbAppId = getStringResource(context, "sdkX_facebookId");

        // The stored JSON is read only after enableJsonConfig; without it, or with nothing stored,
        // the current values stand.
        String admin = jsonConfig ? PrefsCache.getString(ADMIN_KEY, null) : null;
        if (admin != null) {
            try {
                JSONObject json = new JSONObject(admin);
                // optBoolean falls back to the current value, so a key missing from the JSON
                // changes nothing; e.g. {"debug":true} turns debug on and leaves the four log
                // switches at their defaults of true. A malformed string throws in the constructor
                // above, before any field changes.
                debug = json.optBoolean("debug", debug);
                logCatConfig.billingLog = json.optBoolean("billingLog", logCatConfig.billingLog);
                logCatConfig.logConfigEnable = json.optBoolean("logConfigEnable", logCatConfig.logConfigEnable);
                logCatConfig.libLogEnabled = json.optBoolean("libLogEnabled", logCatConfig.libLogEnabled);
                logCatConfig.eventLogEnabled = json.optBoolean("eventLogEnabled", logCatConfig.eventLogEnabled);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not JSON was applied, so IxtafenLog always receives the final values.
        IxtafenLog.setDebug(debug);
        IxtafenLog.setConfigLog(logCatConfig.logConfigEnable);
        IxtafenLog.setLibLog(logCatConfig.libLogEnabled);
        IxtafenLog.setEventLog(logCatConfig.eventLogEnabled);
        IxtafenLog.setBillingLog(logCatConfig.billingLog);
    }

    /**
     * Null when the app has no string resource of that name.
     */
    @Nullable
    private static String getStringResource(Context context, String name) {
        // getIdentifier returns 0 when no resource matches; e.g. an app without an sdkX_facebookId
        // string leaves fbAppId null instead of throwing.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    /**
     * Lets initConfig apply the JSON of the console state that saveToAdmin keeps.
     */
    public void enableJsonConfig() {
        jsonConfig = true;
    }

    /**
     * Saves the debug flag and the log switches that the console changed, so that they survive a
     * restart.
     */
    public void saveToAdmin() {
        // Writes all five values even if they were never changed, so the next initConfig with JSON
        // enabled restores every one of them.
        JSONObject json = new JSONObject();
        try {
            json.put("debug", debug);
            json.put("billingLog", logCatConfig.billingLog);
            json.put("logConfigEnable", logCatConfig.logConfigEnable);
            json.put("libLogEnabled", logCatConfig.libLogEnabled);
            json.put("eventLogEnabled", logCatConfig.eventLogEnabled);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Replaces any earlier saved JSON; the stored values are applied only by a later
        // initConfig, not to the running session.
        PrefsCache.putString(ADMIN_KEY, json.toString());
    }

    public boolean canInitEvent() {
        return canInitEvent;
    }

    public void canInitEvent(boolean canInitEvent) {
        this.canInitEvent = canInitEvent;
    }

    public boolean canInitConfig() {
        return true;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        // Pushes the new flag to IxtafenLog at once, unlike the LogCatConfig setters, which change
        // only their field.
        this.debug = debug;
        IxtafenLog.setDebug(debug);
    }

    @Nullable
    public String getChannel() {
        return channel;
    }

    /**
     * Returns this so the setters can be chained before initConfig, e.g.
     * config.setChannel(a).setIxtafenAppId(b).
     */
    public SdkLocalConfig setChannel(@Nullable String channel) {
        this.channel = channel;
        return this;
    }

    @Nullable
    public String getIxtafenAppId() {
        return ixtafenAppId;
    }

    public SdkLocalConfig setIxtafenAppId(@Nullable String ixtafenAppId) {
        this.ixtafenAppId = ixtafenAppId;
        return this;
    }

    @Nullable
    public String getUmengKey() {
        return umengKey;
    }

    @Nullable
    public String getUmengPushSecret() {
        return umengPushSecret;
    }

    @Nullable
    public String getAdjustKey() {
        return adjustKey;
    }

    @Nullable
    public String getLtvAdjustToken() {
        return ltvAdjustToken;
    }

    @Nullable
    public String getFbAppId() {
        return fbAppId;
    }

    /**
     * Whether the SDK sends its own events (ad counting, purchases).
     */
    public boolean isAutoEvent() {
        return true;
    }

    /**
     * Whether a video that fails to show opens the network error dialog.
     */
    public boolean isAutoCheckNetwork() {
        return true;
    }

    /**
     * Published outside China: the policy SDK's default area and the overseas store channels.
     */
    public boolean isInChina() {
        return false;
    }

    public String getConfigMode() {
        return configMode;
    }

    public void setConfigMode(String configMode) {
        this.configMode = configMode;
    }

    public PluginConfig getPluginConfig() {
        return pluginConfig;
    }

    public LogCatConfig getLogCatConfig() {
        return logCatConfig;
    }

    /**
     * Switches of the optional SDK parts. Each part also needs its classes (see SdkManager), so a
     * switch left on does nothing when the part is not bundled.
     */
    public static class PluginConfig {
        /**
         * Every switch starts on. The can methods only read the fields, and most fields have no
         * setter, so they are changed by writing the public field.
         */
        public boolean umengEnabled = true;
        public boolean adjustEnabled = true;
        public boolean enableAdjustImei = true;
        public boolean adjustAdRevenue = true;
        public boolean firebaseEnabled = true;
        public boolean yfEventEnabled = true;
        /**
         * Purchase verification (ARS).
         */
        public boolean verifyEnabled = true;
        public boolean billingEnabled = true;
        /**
         * The Total_Ads_Revenue events (Taichi).
         */
        public boolean totalAdsRevenue = true;
        /**
         * The ad_impression event (ARO).
         */
        public boolean adImpressionEvent = true;
        public boolean ltvEnabled = true;

        public boolean canUmeng() {
            return umengEnabled;
        }

        public boolean canAdjust() {
            return adjustEnabled;
        }

        public boolean canFirebase() {
            return firebaseEnabled;
        }

        public boolean canYFEvent() {
            return yfEventEnabled;
        }

        public void setYFEvent(boolean enabled) {
            yfEventEnabled = enabled;
        }

        public boolean canArs() {
            return verifyEnabled;
        }

        public boolean canBilling() {
            return billingEnabled;
        }

        public boolean canTaichi() {
            return totalAdsRevenue;
        }

        public boolean canAro() {
            return adImpressionEvent;
        }

        public boolean canLtvAd() {
            return ltvEnabled;
        }
    }

    /**
     * Switches of the SDK's log channels, shown and changed in the console.
     */
    public static class LogCatConfig {
        /**
         * All four start on, and initConfig may replace them from the saved JSON. libLogEnabled
         * has no accessor here and is used through its field. Nothing in this class passes a later
         * change to IxtafenLog after initConfig.
         */
        public boolean billingLog = true;
        public boolean logConfigEnable = true;
        public boolean libLogEnabled = true;
        public boolean eventLogEnabled = true;

        public boolean canBillingLog() {
            return billingLog;
        }

        public void setBillingLog(boolean enabled) {
            billingLog = enabled;
        }

        public boolean canConfigLog() {
            return logConfigEnable;
        }

        public void setConfigLog(boolean enabled) {
            logConfigEnable = enabled;
        }

        public boolean canEventLog() {
            return eventLogEnabled;
        }

        public void setEventLog(boolean enabled) {
            eventLogEnabled = enabled;
        }
    }
}
