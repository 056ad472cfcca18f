/*
 * Routes app analytics calls to several backends, each gated by an SdkManager availability check.
 * Generic, pay and ad events go through eventInner, which merges the common fields from
 * baseFieldMap (caller keys win). eventBase and eventYifan then pass the result to YFEventHelper
 * and, in debug builds, record it in collectEventInfo, which is persisted to PrefsCache. Firebase
 * and Adjust events are sent later on SdkThreadPool rather than on the calling thread.
 * init(Application) must run first because every other path reads AppHolder. agreePrivacy then
 * starts the YF, Umeng and Adjust backends; atomic flags limit each of these two bodies to one run
 * per process.
 */
package com.ixtafen.lib.event;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.lib.console.IxtafenConsole;
import com.ixtafen.lib.console.imp.CheckImp;
import com.ixtafen.lib.console.imp.LauncherCallback;
import com.ixtafen.lib.console.imp.ServiceImp;
import com.ixtafen.lib.console.imp.SwitchCallback;
import com.ixtafen.lib.console.info.CheckStatus;
import com.ixtafen.lib.console.info.ServiceStatus;
import com.ixtafen.lib.core.config.SdkLocalConfig;
import com.ixtafen.lib.core.manager.SdkManager;
import com.ixtafen.lib.core.tools.GsonCache;
import com.ixtafen.lib.core.tools.SdkThreadPool;
import com.ixtafen.lib.event.helper.AdjustHelper;
import com.ixtafen.lib.event.helper.FirebaseHelper;
import com.ixtafen.lib.event.helper.UmengHelper;
import com.ixtafen.lib.event.helper.YFEventHelper;
import com.ixtafen.lib.event.info.AdEventInfo;
import com.ixtafen.lib.event.info.CollectEventInfo;
import com.ixtafen.lib.event.info.PayEventInfo;
import com.ixtafen.lib.event.utils.CheckListUtil;
import com.ixtafen.lib.event.utils.EventCheckUtil;
import com.ixtafen.lib.log.IxtafenLog;
import com.ixtafen.lib.sdk.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import ixtafen.util.PrefsCache;
import ixtafen.util.ToastUtils;
import sdk.AppHolder;

@SuppressWarnings("unused")
public class IxtafenEvent {

    /**
     * Common fields added to every event that passes through eventInner. Writers and eventInner
     * lock on this map; getEventCommonField reads it without that lock.
     */
    private static final Map<String, Object> baseFieldMap = new HashMap<>();

    /**
     * Debug-only record of sent events. initEventCollect may replace it with a cached copy, and
     * getCollectEventInfo hands out this live instance.
     */
    private static CollectEventInfo collectEventInfo = new CollectEventInfo();

    /**
     * Set by the first init call, so later calls skip the whole body.
     */
    private static final AtomicBoolean isInit = new AtomicBoolean(false);
    /**
     * Set by the first agreePrivacy call, whether or not that call actually initialised anything.
     */
    private static final AtomicBoolean isAgreePrivacy = new AtomicBoolean(false);

    /**
     * Wraps the single pair in a one-entry map for YFEventHelper; unlike setUserProperty there is
     * no null check on the value.
     */
    public static void addUserPropertyValue(String key, Object value) {
        if (SdkManager.canYFEvent()) {
            Map<String, Object> map = new HashMap<>();
            map.put(key, value);
            YFEventHelper.addUserPropertyValue(map);
            IxtafenLog.i("【用户属性值叠加】key=" + key + ",value=" + value);
        }
    }

    /**
     * 隐私协议同意后调用。
     */
    public static void agreePrivacy(Activity context) {
        // The flag is set before the canInitEvent check. If event init is disallowed on the first
        // call, every later call returns here even after canInit(true).
        if (!isAgreePrivacy.getAndSet(true)) {
            if (!AppHolder.getSdkLocalConfig().canInitEvent()) {
                return;
            }
            // Only the YF init is gated here; initUmeng and initAdjust do their own availability
            // checks.
            if (SdkManager.canYFEvent()) {
                YFEventHelper.init(context, AppHolder.isDebug());
            }
            initUmeng(context);
            initAdjust(context);
        }
    }

    /**
     * 是否可以初始化
     */
    public static void canInit(boolean canInit) {
        // Stored in the local config and read by agreePrivacy, init, onPause and onResume, so it
        // must be set before those run to take effect.
        AppHolder.getSdkLocalConfig().canInitEvent(canInit);
    }

    /**
     * Debug only. Every call serialises the whole collection to JSON and overwrites the
     * "ixtafen_event_collect" pref, so the cost grows with the number of collected events. The
     * check failing only logs an error; the event is still recorded.
     */
    private static synchronized void collectEvent(@NonNull String eventName, @NonNull Map<String, Object> eventMap) {
        if (AppHolder.isDebug()) {
            collectEventInfo.addEvent(eventName, eventMap);
            PrefsCache.putString("ixtafen_event_collect", GsonCache.get().toJson(collectEventInfo));

            //埋点检查
            if (!CheckListUtil.checkEvent(eventName, eventMap)) {
                IxtafenLog.e("【埋点】该埋点存在错误，请检查【" + eventName + "】");
            }
        }
    }

    /**
     * A null bundle becomes an empty one, so the event is still sent and still gets the common
     * fields.
     */
    public static synchronized void event(@NonNull String eventName, @Nullable Bundle bundle) {
        if (bundle == null) {
            eventInner(eventName, new Bundle(), true);
        } else {
            eventInner(eventName, bundle, true);
        }
    }

    /**
     * The event name comes from the AdEventInfo itself, and its other fields travel as bundle
     * entries that eventInner turns into a map.
     */
    public static synchronized void eventAd(AdEventInfo adEventInfo) {
        final Bundle bundle = adEventInfo.toBundle();
        eventInner(adEventInfo.eventName, bundle, true);
    }

    /**
     * Always reports ad type "video" under the event name "ad_btnshow".
     */
    public static void eventAdBtnShow(@NonNull String adId, boolean hasAd) {
        eventAd(new AdEventInfo.Builder("ad_btnshow")
                .setAdType("video")
                .setAdId(adId)
                .setHasAd(hasAd)
                .build());

    }

    /**
     * Only schedules the send. The canAdjust check runs later on the pool thread, so the call
     * returns before anything is logged.
     */
    public static synchronized void eventAdjust(@NonNull String eventName) {
        final Runnable runnable = () -> logAdjustEvent(eventName);

        runOnThread(runnable);
    }

    public static void onCreate(Activity activity){
    }

    /**
     * Skipped entirely when event init is disallowed; otherwise Adjust is paused before Umeng, the
     * reverse of onResume.
     */
    public static void onPause(Activity activity){
        if (!AppHolder.getSdkLocalConfig().canInitEvent()){
            return;
        }
        if (SdkManager.canAdjust()){
            AdjustHelper.onPause();
        }
        if (SdkManager.canUmengAnalytics()) {
            UmengHelper.onPause(activity);
        }
    }

    public static void onResume(Activity activity){
        if (!AppHolder.getSdkLocalConfig().canInitEvent()){
            return;
        }
        if (SdkManager.canUmengAnalytics()) {
            UmengHelper.onResume(activity);
        }
        if (SdkManager.canAdjust()){
            AdjustHelper.onResume();
        }
    }

    public static void onDestroy(Activity activity){
    }

    /**
     * Single hand-off point for already-merged parameters; currently it forwards only to
     * eventYifan.
     */
    private static synchronized void eventBase(@NonNull String eventName, @NonNull Map<String, Object> paramsMap) {
        eventYifan(eventName, paramsMap);
    }

    public static synchronized void eventUmeng(@NonNull Context context, @NonNull String eventName, @Nullable Map<String, Object> map) {
    }

    /**
     * The lambda holds the caller's Bundle reference rather than a copy, so changes the caller
     * makes before the pool runs it can reach Firebase.
     */
    public static synchronized void eventFirebase(@NonNull Context context, @NonNull String eventName, @Nullable Bundle bundle) {
        Runnable run = () -> logFirebaseEvent(eventName, bundle, context);

        runOnThread(run);
    }

    /**
     * Logging, sending and debug collection all sit behind canYFEvent, so without that backend
     * merged events are neither sent nor collected.
     */
    private static synchronized void eventYifan(@NonNull String eventName, @NonNull Map<String, Object> paramsMap) {
        if (SdkManager.canYFEvent()) {
            IxtafenLog.logEvent("YF", eventName, paramsMap);
            YFEventHelper.event(eventName, paramsMap);
            collectEvent(eventName, paramsMap);

        }
    }

    public static CollectEventInfo getCollectEventInfo() {
        return collectEventInfo;
    }

    /**
     * Returns the raw stored value, or null when the key was never set or was cleared by
     * setEventCommonField(key, null).
     */
    @Nullable
    public static Object getEventCommonField(String keyName) {
        return baseFieldMap.get(keyName);
    }

    /**
     * AppHolder.init has to come first because the config, debug flag and app info read below all
     * come from AppHolder. Umeng only gets its pre-init here; its full init waits for
     * agreePrivacy.
     */
    public static void init(Application application) {
        if (!isInit.getAndSet(true)) {
            AppHolder.init(application);
            initEventCollect();
            if (AppHolder.getSdkLocalConfig().canInitEvent()) {
                preInitUmeng(application);
            }
            //可使用Firebase分析时，设置上eyewind_sdk_uuid
            if (SdkManager.canFirebaseAnalytics()) {
                // This runs regardless of canInitEvent, since it checks only Firebase
                // availability.
                FirebaseHelper.setUserProperty(application, "ixtafen_sdk_uuid", AppHolder.getAppInfo().sdkUuid);
            }

            if (AppHolder.isDebug()) {
                IxtafenConsole.registerService("event", new EventServiceImp());
                IxtafenConsole.registerService("analysis", new AnalysisServiceImp());
                // The event UI activities are loaded by name, and a plugin is registered only when
                // loadClass returns a class.
                Class<?> ixtafenEventActivity = ToastUtils.loadClass("com.ixtafen.lib.ui.event.IIxtafenEventActivity");
                if (ixtafenEventActivity != null) {
                    IxtafenConsole.registerPlugin("埋点统计", R.drawable.ixtafen_event_plugin_icon, ixtafenEventActivity);
                }
                Class<?> ixtafenEventCheckedActivity = ToastUtils.loadClass("com.ixtafen.lib.ui.event.IIxtafenEventCheckedActivity");
                if (ixtafenEventCheckedActivity != null) {
                    IxtafenConsole.registerPlugin("埋点检查", R.drawable.ixtafen_event_plugin_icon, ixtafenEventCheckedActivity);
                }
                // Toggling the switch updates the live log flag and the local config, then
                // persists it with saveToAdmin. onGet reads back from the config, so the console
                // shows the stored value.
                IxtafenConsole.registerSwitch("埋点日志", new SwitchCallback() {
                    @Override
                    public void onChange(boolean value) {
                        IxtafenLog.setEventLog(value);
                        SdkLocalConfig sdkLocalConfig = AppHolder.getSdkLocalConfig();
                        sdkLocalConfig.getLogCatConfig().setEventLog(value);
                        sdkLocalConfig.saveToAdmin();
                    }

                    @Override
                    public boolean onGet() {
                        return AppHolder.getSdkLocalConfig().getLogCatConfig().canEventLog();
                    }
                });
                IxtafenConsole.registerLauncherCallback(new EventLauncherCallback());
                IxtafenConsole.registerCheckList(new EventCheckImp());
            }
        }
    }

    private static void initAdjust(Context application) {
        if (SdkManager.canAdjust()) {
            // IMEI and OAID are read before AdjustHelper.init, each behind its own SdkManager
            // check.
            if (SdkManager.canAdjustImei()) {
                AdjustHelper.readImei();
            }
            if (SdkManager.canAdjustOaid()) {
                AdjustHelper.readOaid();
            }
            final String appToken = AppHolder.getSdkLocalConfig().getAdjustKey();
            // A missing or empty key only logs an SDK error, and Adjust stays uninitialised.
            if (appToken == null || appToken.isEmpty()) {
                IxtafenLog.logSdkError("Adjust初始化失败" + ":adjustKey不能为空");
            } else {
                // The Adjust debug flag comes from the local config, not from AppHolder.isDebug.
                final boolean isDebug = AppHolder.getSdkLocalConfig().isDebug();
                AdjustHelper.init(application, appToken, isDebug);
            }

        }
    }

    /**
     * Restores the debug collection only when the cached version equals the current app version.
     * For example, a cache tagged "1.2" with the app at "1.3" is dropped and the fresh instance is
     * kept. The result is then stamped with the current version and written back, which overwrites
     * any stale cache.
     */
    private static synchronized void initEventCollect() {
        if (AppHolder.isDebug()) {
            String value = PrefsCache.getString("ixtafen_event_collect", null);
            if (value != null && !value.isEmpty()) {
                CollectEventInfo cache = GsonCache.get().fromJson(value, CollectEventInfo.class);
                if (cache != null) {
                    String nowVerName = AppHolder.getAppInfo().currentVersion;
                    if (nowVerName.equals(cache.version)) {
                        collectEventInfo = cache;
                    }
                }
            }

            collectEventInfo.version = AppHolder.getAppInfo().currentVersion;
            PrefsCache.putString("ixtafen_event_collect", GsonCache.get().toJson(collectEventInfo));
        }
    }

    /**
     * Full Umeng init, which adds the push secret to the key and channel used by preInitUmeng. It
     * is called only after privacy agreement.
     */
    private static void initUmeng(Context application) {
        if (SdkManager.canUmengAnalytics()) {
            String umengKey = AppHolder.getSdkLocalConfig().getUmengKey();
            if (umengKey == null || umengKey.isEmpty()) {
                IxtafenLog.logSdkError("Umeng初始化失败" + ":umengKey不能为空");
            } else {
                final String umengPushSecret = AppHolder.getSdkLocalConfig().getUmengPushSecret();
                UmengHelper.init(application, umengKey, AppHolder.getSdkLocalConfig().getChannel(), umengPushSecret);
            }
        }

    }

    /**
     * Early Umeng step run from init. It uses the same empty-key check as initUmeng, so a missing
     * key logs the error at both stages.
     */
    private static void preInitUmeng(Context application) {
        if (SdkManager.canUmengAnalytics()) {
            String umengKey = AppHolder.getSdkLocalConfig().getUmengKey();
            if (umengKey == null || umengKey.isEmpty()) {
                IxtafenLog.logSdkError("Umeng初始化失败" + ":umengKey不能为空");
            } else {
                UmengHelper.preInit(application, AppHolder.getSdkLocalConfig().getUmengKey(), AppHolder.getSdkLocalConfig().getChannel());
            }
        }
    }

    /**
     * The Adjust event token is logged and sent as is, with no parameters or common fields.
     */
    private static void logAdjustEvent(String eventToken) {
        if (SdkManager.canAdjust()) {
            IxtafenLog.logEvent("Adjust", eventToken);
            AdjustHelper.event(eventToken);
        }
    }

    private static void logFirebaseEvent(String eventName, Bundle bundle, Context context) {
        if (SdkManager.canFirebaseAnalytics()) {
            // The log label depends on the event name, but every event reaches
            // FirebaseHelper.event the same way.
            if ("Total_Ads_Revenue_01".equals(eventName)
                    || "purchase".equals(eventName)
                    || "Total_Ads_Revenue_02".equals(eventName)) {
                IxtafenLog.logEvent("太极", eventName, bundle);
            } else if ("ad_impression".equals(eventName)) {
                IxtafenLog.logEvent("ARO", eventName, bundle);
            } else {
                IxtafenLog.logEvent("Firebase", eventName, bundle);
            }
            FirebaseHelper.event(context, eventName, bundle);
            // In debug builds Firebase events join the same collection as YF events, but without
            // the common fields that eventInner adds.
            if (AppHolder.isDebug()) {
                final Map<String, Object> debugLogMap = toMap(bundle);
                collectEvent(eventName, debugLogMap);
            }
        }
    }

    /**
     * Single hand-off to SdkThreadPool for every asynchronous send in this class.
     */
    private static void runOnThread(Runnable runnable) {
        SdkThreadPool.run(runnable);
    }

    /**
     * 公共自定义埋点字段设置
     */
    public static synchronized void setEventCommonField(String keyName, @Nullable Object fieldValue) {
        synchronized (baseFieldMap) {
            if (fieldValue == null) {
                baseFieldMap.remove(keyName);
            } else {
                baseFieldMap.put(keyName, fieldValue);
            }
        }
    }

    /**
     * Null values are dropped before the availability check, so nothing is sent or logged for
     * them.
     */
    public static void setUserProperty(String key, @Nullable Object value) {
        if (value == null) {
            return;
        }
        if (SdkManager.canYFEvent()) {
            Map<String, Object> map = new HashMap<>();
            map.put(key, value);
            YFEventHelper.setUserProperty(map);
            IxtafenLog.i("【设置用户属性】key=" + key + ",value=" + value);
        }
    }

    /**
     * Null values are dropped. The pair goes through YFEventHelper.setUserProperty as a one-entry
     * map and is logged with the "once" tag.
     */
    public static void setUserPropertyOnce(String key, @Nullable Object value) {
        if (value == null) {
            return;
        }
        if (SdkManager.canYFEvent()) {
            Map<String, Object> map = new HashMap<>();
            map.put(key, value);
            YFEventHelper.setUserProperty(map);
            IxtafenLog.i("【设置用户属性-once】key=" + key + ",value=" + value);
        }
    }

    /**
     * Only String, Integer, Float, Long and Double values are copied; nulls and every other type
     * are dropped silently. For example, {"a":1,"b":true} becomes a bundle holding only a=1.
     */
    private static Bundle toBundle(@Nullable Map<String, Object> map) {
        Bundle firbase = new Bundle();
        if (map != null) {
            for (String key : map.keySet()) {
                final Object obj = map.get(key);
                if (obj == null) {
                    continue;
                }
                if (obj instanceof String) {
                    firbase.putString(key, (String) obj);
                } else if (obj instanceof Integer) {
                    firbase.putInt(key, (int) obj);
                } else if (obj instanceof Float) {
                    firbase.putFloat(key, (float) obj);
                } else if (obj instanceof Long) {
                    firbase.putLong(key, (long) obj);
                } else if (obj instanceof Double) {
                    firbase.putDouble(key, (double) obj);
                }
            }
        }
        return firbase;
    }

    /**
     * Copies every non-null bundle value as is, so the map can carry any type the bundle held.
     */
    private static Map<String, Object> toMap(@Nullable Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                final Object object = bundle.get(key);
                if (object != null) {
                    map.put(key, object);
                }
            }
        }
        return map;
    }

    /**
     * A null map becomes an empty HashMap, so common fields are still merged and the event is
     * still sent.
     */
    public static synchronized void event(@NonNull String eventName, @Nullable Map<String, Object> paramsMap) {
        if (paramsMap == null) {
            eventInner(eventName, new HashMap<>(), true);
        } else {
            eventInner(eventName, paramsMap, true);
        }
    }

    /**
     * Bundle overload that converts to a map and shares the merge path below.
     */
    private static synchronized void eventInner(@NonNull String eventName, @NonNull Bundle bundle, boolean upload) {
        eventInner(eventName, toMap(bundle), upload);
    }

    /**
     * Works on a copy so the caller's map is never modified. A common field is added only when its
     * value is non-null and the caller did not supply that key. For example, params {level:3} with
     * common fields {level:1, user:"x"} give {level:3, user:"x"}.
     */
    private static synchronized void eventInner(@NonNull String eventName, @NonNull Map<String, Object> paramsMap, boolean upload) {
        final HashMap<String, Object> newParamsMap = new HashMap<>(paramsMap);
        synchronized (baseFieldMap) {
            final Set<String> strings = baseFieldMap.keySet();
            for (String keyString : strings) {
                final Object obj = baseFieldMap.get(keyString);
                if (obj != null && !newParamsMap.containsKey(keyString)) {
                    newParamsMap.put(keyString, obj);
                }
            }
        }

        eventBase(eventName, newParamsMap);
    }

    /**
     * Null or empty ids are left out rather than sent as empty strings; productId is stored under
     * "item_id".
     */
    public static synchronized void eventPay(@NonNull String eventName, @Nullable String productId, @Nullable String orderId) {
        final Bundle bundle = new Bundle();
        if (orderId != null && !orderId.isEmpty()) {
            bundle.putString("order_id", orderId);
        }
        if (productId != null && !productId.isEmpty()) {
            bundle.putString("item_id", productId);
        }
        eventInner(eventName, bundle, true);
    }

    public static synchronized void eventPay(@NonNull String eventName, @Nullable String orderId, @Nullable String currencyType, float purchaseValue, @Nullable String itemId, @Nullable String itemType) {
        final Bundle bundle = new Bundle();
        if (orderId != null && !orderId.isEmpty()) {
            bundle.putString("order_id", orderId);
        }
        if (currencyType != null && !currencyType.isEmpty()) {
            bundle.putString("currency", currencyType);
        }
        // The price is always written, even when it is 0.
        bundle.putFloat("price", purchaseValue);
        if (itemId != null && !itemId.isEmpty()) {
            bundle.putString("item_id", itemId);
        }
        if (itemType != null && !itemType.isEmpty()) {
            bundle.putString("item_type", itemType);
        }
        eventInner(eventName, bundle, true);
    }

    public static void eventPayBtnShow(@NonNull String productId, @NonNull String isTriggerPurchase) {
        eventPay("pay_btnshow", productId, null);
    }

    /**
     * Sends "pay_btnshow" carrying only "item_id".
     */
    public static void eventPayBtnShow(@NonNull String productId) {
        eventPay("pay_btnshow", productId, null);
    }


    /**
     * The map is converted on the pool thread, and the Bundle overload it calls then schedules a
     * second pool task for the actual send.
     */
    public static synchronized void eventFirebase(@NonNull Context context, @NonNull String eventName, @Nullable Map<String, Object> paramsMap) {
        Runnable run = () -> eventFirebase(context, eventName, toBundle(paramsMap));

        runOnThread(run);
    }

    /**
     * Console status for YF events. State 0 means auto event is off; 1 means auto is on and YF is
     * available; 2 means auto is on without YF, shown with a tip.
     */
    public static class EventServiceImp implements ServiceImp {

        @Override
        public @NonNull ServiceStatus onGetStatus() {
            ServiceStatus status = new ServiceStatus();
            status.setName("深度埋点");
            SdkLocalConfig sdkLocalConfig = AppHolder.getSdkLocalConfig();
            String label = sdkLocalConfig.isAutoEvent() ? "(自动)" : "(非自动)";
            status.setContent((SdkManager.canYFEvent() ? "一帆埋点" : "无") + label);
            if (sdkLocalConfig.isAutoEvent()) {
                if (SdkManager.canYFEvent()) {
                    status.setState(1);
                } else {
                    status.setTip("没有导入一帆埋点库");
                    status.setState(2);
                }
            } else {
                status.setState(0);
            }
            return status;
        }
    }

    /**
     * Console status based on how many of Umeng, Firebase and Adjust are available, and on whether
     * the config says the app is in China.
     */
    public static class AnalysisServiceImp implements ServiceImp {

        @Override
        public @NonNull ServiceStatus onGetStatus() {
            ServiceStatus status = new ServiceStatus();
            status.setName("分析服务");
            StringBuilder stringBuilder = new StringBuilder();
            int count = 0;
            if (SdkManager.canUmengAnalytics()) {
                ++count;
                stringBuilder.append("友盟").append(" | ");
            }
            if (SdkManager.canFirebaseAnalytics()) {
                ++count;
                stringBuilder.append("Firebase").append(" | ");
            }
            if (SdkManager.canAdjust()) {
                ++count;
                stringBuilder.append("Adjust").append(" | ");
            }
            String names = "未接入分析组件";
            // The length test means nothing is cut when no names were appended, and the "未接入分析组件"
            // default text stays.
            if (stringBuilder.length() > 2) {
                names = stringBuilder.substring(0, stringBuilder.length() - 2);
            }
            status.setContent(names);
            // Zero components gives state 2 and all three gives state 1. In China two components
            // also give state 1, so Umeng plus Adjust counts as complete there but gives state 4
            // elsewhere.
            if (count == 0) {
                status.setState(2);
                status.setTip("不能不接入分析组件");
            } else {
                if (count == 3) {
                    status.setState(1);
                } else {
                    if (AppHolder.getSdkLocalConfig().isInChina()) {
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
                }
            }
            return status;
        }
    }

    /**
     * When the console launcher is created, it prepares the configuration used for event checks.
     */
    public static class EventLauncherCallback implements LauncherCallback {

        @Override
        public void onCreate(Activity activity) {
            EventCheckUtil.initCheckedConfig(activity);
        }

    }

    /**
     * The console check list takes its entries straight from CheckListUtil.getCheckStatus.
     */
    public static class EventCheckImp implements CheckImp {

        @Override
        public @NonNull List<CheckStatus> onGetStatus(){
            return CheckListUtil.getCheckStatus();
        }
    }

}
