/*
 * Sends app events to the YF tracker and reports analytics status to a console. Every public entry
 * point, whether it takes a map, a bundle, an ad, a pay or an item event, ends in
 * trackEventInternal. That method merges the shared userProperties map into the event under the
 * class lock and sends the result when YF is enabled. In debug builds it also records each sent
 * event in collectEvent and persists it. The nested console classes report SDK coverage,
 * check-list results and deep-event mode, and EasConfigLoader matches expected event parameters
 * from an asset against the recorded events.
 */
package app.analytics2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.exoplayer.drm.r_2;

import com.ixtafen.lib.console.imp.CheckImp;
import com.ixtafen.lib.console.imp.LauncherCallback;
import com.ixtafen.lib.console.imp.ServiceImp;
import com.ixtafen.lib.console.info.CheckStatus;
import com.ixtafen.lib.console.info.ServiceStatus;
import com.ixtafen.lib.core.config.SdkLocalConfig;
import com.ixtafen.lib.event.info.AdEventInfo;
import com.ixtafen.lib.event.info.CheckListConfig;
import com.ixtafen.lib.event.info.CheckListInfo;
import com.ixtafen.lib.event.info.CollectEventInfo;
import com.ixtafen.lib.event.info.EventCheckInfo;
import com.ixtafen.lib.event.info.PayEventInfo;
import com.ixtafen.lib.event.utils.CheckListUtil;
import com.ixtafen.lib.event.utils.EventCheckUtil;
import com.ixtafen.lib.log.IxtafenLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.analytics4.YfTracker;
import app.sdk.SdkFlags;
import ixtafen.util.GsonHolder;
import ixtafen.util.PrefsCache;
import ixtafen.util.TaskExecutor;
import sdk.AppHolder;

public final class Analytics {
    /**
     * Extra properties merged into every tracked event. Both setExtraProperty and
     * trackEventInternal lock this map's own monitor as well as the class lock before touching it.
     */
    public static final HashMap userProperties = new HashMap();
    /**
     * Holds the events recorded by recordEvent in debug builds. EasConfigLoader reads it, so its
     * result depends on what was tracked before onCreate runs.
     */
    public static CollectEventInfo collectEvent = new CollectEventInfo();
    public static final AtomicBoolean collectEnabled = new AtomicBoolean(false);
    public static final AtomicBoolean checkEnabled = new AtomicBoolean(false);

    public static final class AnalyticsServiceImp implements ServiceImp {
        @Override // com.ixtafen.lib.console.imp.ServiceImp
        @NonNull
        public final ServiceStatus onGetStatus() {
            ServiceStatus status = new ServiceStatus();
            status.setName("分析服务");
            StringBuilder builder = new StringBuilder();
            int count = 0;
            // count starts at 0, so assigning 1 here gives the same result as incrementing.
            if (SdkFlags.umengEnabled()) {
                builder.append("友盟 | ");
                count = 1;
            }
            if (SdkFlags.firebaseAnalyticsEnabled()) {
                builder.append("Firebase | ");
                count++;
            }
            if (SdkFlags.isAdjustEnabled()) {
                builder.append("Adjust | ");
                count++;
            }
            // Each enabled SDK appends "name | ", so the length exceeds 2 exactly when at least
            // one was added. Cutting 2 characters drops the final "| ", so "Firebase | Adjust | "
            // becomes "Firebase | Adjust ".
            if (builder.length() > 2) {
                status.setContent(builder.substring(0, builder.length() - 2));
            } else {
                status.setContent("未接入分析组件");
            }
            // State mapping: no SDK gives state 2 with a tip, and all three give state 1. Two of
            // three gives state 1 only when localConfig reports China, otherwise state 4. For
            // example, Umeng with Firebase and no Adjust gives 1 in China and 4 elsewhere.
            if (count == 0) {
                status.setState(2);
                status.setTip("不能不接入分析组件");
            } else if (count == 3) {
                status.setState(1);
            } else if (AppHolder.localConfig.isInChina()) {
                if (count == 2) {
                    status.setState(1);
                } else {
                    status.setState(4);
                    status.setTip("分析组件不全，请根据实际情况判断");
                }
            } else {
                status.setState(4);
                status.setTip("分析组件不全，请根据实际情况判断");
            }
            return status;
        }
    }

    public static final class EasConfigLoader implements LauncherCallback {
        @Override // com.ixtafen.lib.console.imp.LauncherCallback
        public final void onCreate(Activity activity) {
            // appId stays null when the package lookup fails or the meta-data key is absent, and a
            // null or empty id skips the whole load and match.
            String appId = null;
            try {
                // Without GET_META_DATA metaData is null.
                ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                if (!(applicationInfo == null || applicationInfo.metaData == null || !applicationInfo.metaData.containsKey("EAS_APP_ID"))) {
                    appId = applicationInfo.metaData.getString("EAS_APP_ID");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (appId != null && !appId.isEmpty()) {
                // The list is cleared before parsing so a new launch replaces the old entries. If
                // parsing throws partway through, the list keeps the events added before the
                // failure.
                EventCheckUtil.checkInfoList.clear();
                try {
                    String json = EventCheckUtil.readStream(activity.getAssets().open(appId + ".json"));
                    if (!(json == null || json.isEmpty())) {
                        JSONObject root = new JSONObject(json);
                        // These header values are discarded, but getString and getLong throw
                        // JSONException when a field is missing. That exception is caught below,
                        // so a header without these fields loads no events.
                        root.getString("version");
                        root.getLong("create_time");
                        root.getString("app_id");
                        JSONObject data = root.getJSONObject("data");
                        data.optJSONObject("user_custom_prop");
                        // custom_event lists event names, and custom_prop maps each name to an
                        // array of parameter objects. Both must be present, or no event is added
                        // at all.
                        JSONArray customEvents = data.optJSONArray("custom_event");
                        if (customEvents != null) {
                            JSONObject customProps = data.optJSONObject("custom_prop");
                            if (customProps != null) {
                                for (int i = 0; i < customEvents.length(); i++) {
                                    String eventName = customEvents.getString(i);
                                    EventCheckInfo checkInfo = new EventCheckInfo();
                                    checkInfo.eventName = eventName;
                                    // An event with no entry in custom_prop keeps an empty
                                    // parameter list, so it passes as soon as one matching event
                                    // was collected.
                                    if (customProps.has(eventName)) {
                                        JSONArray params = customProps.optJSONArray(eventName);
                                        if (params != null) {
                                            for (int i2 = 0; i2 < params.length(); i2++) {
                                                JSONObject param = params.optJSONObject(i2);
                                                // Skip parameters marked as deprecated
                                                if (!(param == null || param.optString("f_zh").contains("弃用"))) {
                                                    String paramName = param.optString("f_en");
                                                    // optString yields an empty string for a missing
                                                    // f_en, so such a parameter is not expected.
                                                    if (!paramName.isEmpty()) {
                                                        checkInfo.parameters.add(paramName);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    EventCheckUtil.checkInfoList.add(checkInfo);
                                }
                            }
                        }
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
                // An event passes when every expected parameter was collected for it
                for (EventCheckInfo checkInfo : (ArrayList<EventCheckInfo>) EventCheckUtil.checkInfoList) {
                    Iterator<CollectEventInfo.EventInfo> eventIterator = Analytics.collectEvent.eventInfoList.iterator();
                    while (true) {
                        if (eventIterator.hasNext()) {
                            CollectEventInfo.EventInfo eventInfo = eventIterator.next();
                            if (checkInfo.eventName.equals(eventInfo.name)) {
                                checkInfo.isPass = true;
                                Iterator<String> paramIterator = checkInfo.parameters.iterator();
                                while (true) {
                                    if (paramIterator.hasNext()) {
                                        String paramName = paramIterator.next();
                                        boolean found;
                                        Iterator<CollectEventInfo.ParameterInfo> infoIterator = eventInfo.parameterInfoList.iterator();
                                        while (true) {
                                            if (infoIterator.hasNext()) {
                                                if (paramName.equals(infoIterator.next().name)) {
                                                    found = true;
                                                    break;
                                                }
                                            } else {
                                                found = false;
                                                break;
                                            }
                                        }
                                        if (!found) {
                                            checkInfo.isPass = false;
                                            break;
                                        }
                                    } else {
                                        break;
                                    }
                                }
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
        }
    }

    public static final class CheckListServiceImp implements CheckImp {
        @Override // com.ixtafen.lib.console.imp.CheckImp
        @NonNull
        public final List<CheckStatus> onGetStatus() {
            // The check list is reloaded on every call. Each config then maps to state 1 when its
            // info's check() passes, 2 when it fails, and 0 when no info exists for it or
            // isContains is false.
            CheckListUtil.load(AppHolder.context);
            ArrayList<CheckStatus> statusList = new ArrayList<>();
            Iterator iterator = CheckListUtil.configList.iterator();
            while (iterator.hasNext()) {
                CheckListConfig checkListConfig = (CheckListConfig) iterator.next();
                CheckStatus checkStatus = new CheckStatus();
                checkStatus.setName(checkListConfig.title);
                checkStatus.setTag(checkListConfig.eventName);
                // infoMap is keyed by config title, not by event name. A key present with a null
                // value leaves the state unset.
                if (CheckListUtil.infoMap.containsKey(checkListConfig.title)) {
                    CheckListInfo checkListInfo = CheckListUtil.infoMap.get(checkListConfig.title);
                    if (checkListInfo != null) {
                        if (checkListInfo.isContains) {
                            if (checkListInfo.check()) {
                                checkStatus.setState(1);
                            } else {
                                checkStatus.setState(2);
                            }
                        } else {
                            checkStatus.setState(0);
                        }
                    }
                } else {
                    checkStatus.setState(0);
                }
                statusList.add(checkStatus);
            }
            return statusList;
        }
    }

    public static final class DeepEventServiceImp implements ServiceImp {
        @Override // com.ixtafen.lib.console.imp.ServiceImp
        @NonNull
        public final ServiceStatus onGetStatus() {
            ServiceStatus serviceStatus = new ServiceStatus();
            serviceStatus.setName("深度埋点");
            SdkLocalConfig sdkLocalConfig = AppHolder.localConfig;
            boolean isAutoEvent = sdkLocalConfig.isAutoEvent();
            String mode = "(自动)";
            if (!isAutoEvent) {
                mode = "(非自动)";
            }
            // Content pairs the tracker ("一帆埋点" or "无") with the mode. Auto mode gives state 1
            // with YF and state 2 with a tip without it, while non-auto mode gives state 0 whether
            // or not YF is present.
            serviceStatus.setContent((SdkFlags.isYfEnabled() ? "一帆埋点" : "无") + mode);
            if (sdkLocalConfig.isAutoEvent()) {
                if (SdkFlags.isYfEnabled()) {
                    serviceStatus.setState(1);
                } else {
                    serviceStatus.setTip("没有导入一帆埋点库");
                    serviceStatus.setState(2);
                }
            } else {
                serviceStatus.setState(0);
            }
            return serviceStatus;
        }
    }

    /**
     * Called from trackEventInternal with the merged map, so extra properties are part of what
     * gets recorded and checked. The class lock is reentrant, so calling it while already holding
     * the lock does not block.
     */
    public static synchronized void recordEvent(@NonNull String eventName, @NonNull HashMap params) {
        synchronized (Analytics.class) {
            if (AppHolder.isDebug()) {
                collectEvent.addEvent(eventName, params);
                // The whole collection is serialised and saved after every event, so each save
                // grows with the number of events recorded so far.
                PrefsCache.putString("ixtafen_event_collect", GsonHolder.getGson().toJson(collectEvent));
                if (!CheckListUtil.checkEvent(eventName, params)) {
                    IxtafenLog.e("【埋点】该埋点存在错误，请检查【" + eventName + "】");
                }
            }
        }
    }

    public static synchronized void trackEvent(@NonNull String eventName, @Nullable Map<String, Object> params) {
        synchronized (Analytics.class) {
            // A null map becomes an empty one, so extra properties are still sent.
            trackEventInternal(eventName, params == null ? new HashMap<>() : params);
        }
    }

    /**
     * An event without parameters of its own; the extra properties are still added.
     */
    public static void trackEvent(@NonNull String eventName) {
        trackEvent(eventName, new HashMap<>());
    }

    public static synchronized void trackAdEvent(AdEventInfo adEventInfo) {
        synchronized (Analytics.class) {
            // The bundle passes through bundleToMap, so entries with null values are dropped
            // before sending.
            trackEventBundle(adEventInfo.eventName, adEventInfo.toBundle());
        }
    }

    public static void trackAdShow(@NonNull String adId, boolean hasAd) {
        trackAdEvent(new AdEventInfo.Builder("ad_btnshow").setAdType("video").setAdId(adId).setHasAd(hasAd).build());
    }

    /**
     * A null bundle gives an empty map, and null values are skipped, so the map never holds null
     * values.
     */
    public static HashMap bundleToMap(@Nullable Bundle bundle) {
        HashMap map = new HashMap();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value != null) {
                    map.put(key, value);
                }
            }
        }
        return map;
    }

    public static synchronized void trackPayEvent(PayEventInfo payEventInfo) {
        synchronized (Analytics.class) {
            trackEventBundle(payEventInfo.eventName, payEventInfo.toBundle());
        }
    }

    public static synchronized void trackItemEvent(@NonNull String eventName, @Nullable String itemId) {
        synchronized (Analytics.class) {
            Bundle bundle = new Bundle();
            // item_id is added only when non-empty. Otherwise the event carries just the extra
            // properties.
            if (itemId != null && !itemId.isEmpty()) {
                bundle.putString("item_id", itemId);
            }
            trackEventBundle(eventName, bundle);
        }
    }

    /**
     * Argument order is value then key. A null value removes the key, so the next tracked event no
     * longer carries it.
     */
    public static synchronized void setExtraProperty(@Nullable Object value, String key) {
        synchronized (Analytics.class) {
            HashMap properties = userProperties;
            synchronized (properties) {
                if (value == null) {
                    properties.remove(key);
                } else {
                    properties.put(key, value);
                }
            }
        }
    }

    /**
     * Unlike setExtraProperty, a null value is ignored rather than clearing anything. The value
     * goes straight to YfTracker.setUserSet and is not stored in userProperties, and nothing
     * happens while YF is disabled.
     */
    public static void setUserProperty(@Nullable Object value, String key) {
        if (value != null) {
            HashMap map = new HashMap();
            map.put(key, value);
            if (SdkFlags.isYfEnabled()) {
                YfTracker.setUserSet(map);
                IxtafenLog.i("【设置用户属性】key=" + key + ",value=" + value);
            }
        }
    }

    public static synchronized void trackEventBundle(@NonNull String eventName, @NonNull Bundle bundle) {
        synchronized (Analytics.class) {
            trackEventInternal(eventName, bundleToMap(bundle));
        }
    }

    public static synchronized void reportAdjust(@NonNull String eventName) {
        synchronized (Analytics.class) {
            // The Adjust check and send happen inside EventLogTask type 0 when the executor runs
            // it.
            TaskExecutor.executeSingle(new EventLogTask(eventName, 0));
        }
    }

    public static synchronized void reportEvent(@NonNull Context context, @NonNull String eventName, @Nullable Bundle bundle) {
        synchronized (Analytics.class) {
            TaskExecutor.executeSingle(new r_2(6, eventName, bundle, context));
        }
    }

    public static void trackEventInternal(@NonNull String eventName, @NonNull Map params) {
        synchronized (Analytics.class) {
            // A copy is made so the caller's map is not changed when extras are added.
            HashMap merged = new HashMap(params);
            HashMap properties = userProperties;
            // Add the extra properties that the event does not set itself
            synchronized (properties) {
                for (String key : (Set<String>) properties.keySet()) {
                    Object value = userProperties.get(key);
                    // The event's own values win over extras, and null extras are skipped.
                    // Example: extras {channel:"store", level:3} with params {level:5} give
                    // {level:5, channel:"store"}.
                    if (value != null && !merged.containsKey(key)) {
                        merged.put(key, value);
                    }
                }
            }
            synchronized (Analytics.class) {
                // With YF disabled, nothing is sent and nothing is recorded, even in a debug
                // build.
                if (SdkFlags.isYfEnabled()) {
                    IxtafenLog.logEvent("YF", eventName, merged);
                    YfTracker.trackEvent(eventName, merged);
                    recordEvent(eventName, merged);
                }
            }
        }
    }
}
