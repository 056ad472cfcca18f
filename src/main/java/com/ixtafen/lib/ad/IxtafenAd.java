/*
 * Provides one static entry point for the app's ads. init reads an asset config, decrypting it
 * when it is not plain JSON, picks an AdAdapter by reflection if none was set, and registers
 * AdEventListener on that adapter. The show, has, load, hide and lifecycle calls all forward to
 * the static adAdapter. The show methods and canShowAd first ask the optional IAdController, and
 * its refusal ends the call with false. AdEventListener turns the adapter's callbacks into logs,
 * in-app messages, analytics events, Adjust events and stored revenue totals. Because adapter and
 * controller are shared mutable statics, setAdAdapter must run before init for its adapter to be
 * the one initialized and given the listener.
 */
package com.ixtafen.lib.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustEvent;
import com.ixtafen.lib.ad.anno.AdType;
import com.ixtafen.lib.ad.controller.IAdController;
import com.ixtafen.lib.ad.info.AdInfo;
import com.ixtafen.lib.ad.info.EventOLConfig;
import com.ixtafen.lib.ad.info.SceneInfo;
import com.ixtafen.lib.console.IxtafenConsole;
import com.ixtafen.lib.console.imp.ServiceImp;
import com.ixtafen.lib.console.info.ServiceStatus;
import com.ixtafen.lib.core.config.SdkLocalConfig;
import com.ixtafen.lib.log.IxtafenLog;
import com.ixtafen.lib.message.IxtafenMessage;
import com.ixtafen.lib.message.MessageData;
import com.ixtafen.lib.message.MessageParam;

import i3.AdCallback;
import i3.AdCloseListener;
import i3.AdInterstitialCallback;
import i3.AdListener2;
import i3.AdSplashCallback;

import app.ads2.AdAdapter;
import app.ads2.NoopAdAdapter;

import app.security.MessageDecryptor;

import app.policy.ui.NetworkErrorDialog;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import sdk.AppHolder;

import classcheck.ClassChecker;
import app.sdk.SdkFlags;

import ixtafen.util.PrefsCache;
import ixtafen.util.ToastUtils;

import app.analytics2.Analytics;

import zf.AdConfigLoader;

public class IxtafenAd {
    /**
     * Starts as a NoopAdAdapter. init replaces it with a reflected adapter only while it is still
     * the no-op one, so an adapter set through setAdAdapter before init is kept and initialized
     * instead.
     */
    public static AdAdapter<AdInfo> adAdapter = new NoopAdAdapter();
    /**
     * Optional policy consulted before showing. When it is null, every show call goes straight to
     * the adapter, and AdServiceImpl reports that no strategy is set.
     */
    @Nullable
    public static IAdController adController;

    /**
     * The listener and show methods read its switches through get() to decide which ad events
     * become messages. The ad_revenue and ad_click messages ignore it and depend only on
     * SdkFlags.isEventEnabled().
     */
    public static final EventOLConfig eventConfig = new EventOLConfig();
    /**
     * Flipped by the first init call before any setup runs, so later calls return at once even if
     * that first run threw part way through.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public static final Config config = new Config();
    /**
     * Wall-clock millis of the first init. onAdLoadStart reports the seconds from here to each ad
     * type's first request.
     */
    public static long initTime = 0;

    /**
     * 获取一些可配置(或暂时无用)的变量
     */
    public static Config getConfig() {
        return config;
    }

    /**
     * Runs at most once per process, because getAndSet returns false only for the first caller.
     * The order matters: the config is parsed before adapter discovery reads
     * AdConfigLoader.config, and the adapter is chosen before init and addAdListener are called on
     * it. Any Throwable, checked ones included, leaves through sneakyThrow unchanged.
     */
    public static void init(Application application) {
        try {
            if (!initialized.getAndSet(true)){
                initTime = System.currentTimeMillis();

                AppHolder.init(application);

                // 读取广告配置文件，非明文JSON时先解密
                String json = null;
                // A missing asset, a null read result and any other read error are only logged.
                // init then goes on with json null, which skips parsing and leaves
                // AdConfigLoader.config as it was.
                try {
                    InputStream stream = application.getAssets().open("ixtafen_ad_config.json");
                    json = AdConfigLoader.readText(stream);
                    if (json == null) {
                        IxtafenLog.e("'ixtafen_ad_config.json' is not find");
                    }
                } catch (FileNotFoundException e) {
                    IxtafenLog.e("'ixtafen_ad_config.json' is not find");
                } catch (Exception e) {
                    IxtafenLog.e("Read 'ixtafen_ad_config.json' error");
                }
                if (json != null) {
                    try {
                        // Text that does not begin with '{' is treated as encrypted and passed
                        // through MessageDecryptor first, so leading whitespace before the brace
                        // also takes the decrypt path. A decrypt or parse failure is logged, and
                        // AdConfigLoader.config keeps its earlier value, which may be null.
                        if (!json.startsWith("{")) {
                            String decrypted = new MessageDecryptor().decrypt(json);
                            AdConfigLoader.config = new JSONObject(decrypted);
                        } else {
                            AdConfigLoader.config = new JSONObject(json);
                        }
                    } catch (Exception e) {
                        IxtafenLog.e("decrypt Json Fail: 'ixtafen_ad_config.json'", e);
                    }
                }

                JSONObject config = AdConfigLoader.config;
                // 尚未设置适配器时，按配置中第一个可加载的clazz反射创建适配器
                if (config != null && adAdapter instanceof NoopAdAdapter) {
                    // Scans top-level entries in the keys iterator's order and keeps the first
                    // clazz that is non-empty and for which ToastUtils.loadClass returns non-null.
                    // For example, with a:{clazz:""} then b:{clazz:"x.Y"} and x.Y resolvable, x.Y
                    // is chosen. getJSONObject throws if a visited value is not an object, which
                    // aborts init through sneakyThrow.
                    String clazz = null;
                    Iterator<String> iterator = config.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        JSONObject jsonObject = config.getJSONObject(key);
                        if (jsonObject.has("clazz")){
                            String candidate = jsonObject.getString("clazz");
                            if (!candidate.isEmpty() && ToastUtils.loadClass(candidate) != null) {
                                clazz = candidate;
                                break;
                            }
                        }
                    }

                    if (clazz != null) {
                        AdAdapter<AdInfo> loadedAdapter = null;
                        try {
                            // Needs a public no-arg constructor. The cast checks only the raw
                            // AdAdapter type, and a ClassCastException from a non-adapter class is
                            // not covered by this catch, so it escapes init.
                            loadedAdapter = (AdAdapter<AdInfo>) Class.forName(clazz).newInstance();
                        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                            e.printStackTrace();
                        }
                        adAdapter = loadedAdapter;
                    }
                }
                // Logged before adAdapter.init runs, so it reports the chosen adapter's name, not
                // whether that adapter started.
                IxtafenLog.logSdkInfo("【广告】初始化成功:" + adAdapter.getName());

                // 初始化广告SDK
                adAdapter.init(application);
                // Added once, inside the once-only block. An adapter installed later with
                // setAdAdapter is not given this listener by init.
                adAdapter.addAdListener(new AdEventListener());

                // 向控制台注册广告服务
                if (AppHolder.isDebug()) {
                    // The console service is registered only when AppHolder.isDebug() is true.
                    IxtafenConsole.registerService("ad", new AdServiceImpl());
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // 不声明受检异常地重新抛出(如JSON解析异常)
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Java infers T as RuntimeException at the call site, and the erased cast does nothing at
        // run time, so the original Throwable is thrown as it is. The RuntimeException return type
        // only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

    /**
     * Builds the console status by testing, in order, whether a real adapter is set, whether init
     * has run, whether a controller exists, and what the controller reports. Each leaf sets a tip
     * or content and a state number, and state 1 is set only when onCheck passes and onGetExplain
     * is non-null.
     */
    public static final class AdServiceImpl implements ServiceImp {

        @NonNull
        @Override
        public ServiceStatus onGetStatus() {
            ServiceStatus status = new ServiceStatus();
            status.setName("广告服务");
            // A null adapter and the default no-op adapter get the same report.
            if (adAdapter == null || adAdapter instanceof NoopAdAdapter) {
                status.setContent("无广告");
                status.setTip("没有设置广告适配器，请检查");
                status.setState(2);
            } else {

                if (initialized.get()) {
                    // onCheck and onGetExplain are called anew on every status request, so the
                    // report follows the controller's current state.
                    if (adController != null) {
                        // 检测是否配置过合理的广告
                        if (adController.onCheck()) {
                            String onGetExplain = adController.onGetExplain();
                            if (onGetExplain != null) {
                                status.setContent(onGetExplain);
                                status.setState(1);
                            } else {
                                status.setTip("广告策略为空");
                                status.setState(4);
                            }
                        } else {
                            // When onCheck fails, the explanation is still shown if present,
                            // alongside the tip that some ads are off.
                            String onGetExplain = adController.onGetExplain();
                            if (onGetExplain != null) {
                                status.setContent(onGetExplain);
                            }
                            status.setTip("有的广告被关闭了，请检查");
                            status.setState(2);
                        }
                    } else {
                        status.setTip("没有设置广告策略");
                        status.setState(4);
                    }
                } else {

                    // Before init, the state depends on privacy consent. Consent gives state 2.
                    // Without consent, state is 4 whether or not AppHolder.isDomestic() is true,
                    // and only the tip text differs.
                    if (AppHolder.isAgreePrivacy()) {
                        status.setTip("没有初始化广告");
                        status.setState(2);
                    } else if (AppHolder.isDomestic()) {
                        status.setTip("没有同意隐私协议");
                        status.setState(4);
                    } else {
                        status.setTip("没有初始化广告");
                        status.setState(4);
                    }

                }
            }
            return status;
        }
    }

    // 发出广告信号的类
    public static final class AdEventListener implements AdListener2<AdInfo> {

        /**
         * Packs an ad into an in-app message named msg. Scene and ad-position ids are added only
         * when the ad carries a SceneInfo. Type, platform, unit code, AppHolder's mediation name
         * and revenue are always added.
         */
        public static void sendAdMessage(AdInfo ad, String msg) {
            MessageData.Builder builder = new MessageData.Builder();
            SceneInfo sceneInfo = ad.getSceneInfo();
            if (sceneInfo != null) {
                builder.put(MessageParam.Ad.SCENE_ID, sceneInfo.getSceneId());
                builder.put(MessageParam.Ad.AD_ID, sceneInfo.getAdId());
            }
            builder.put(MessageParam.Ad.AD_TYPE, ad.getType());
            builder.put(MessageParam.Ad.AD_PROVIDER, ad.getPlatform());
            builder.put(MessageParam.Ad.AD_UNIT, ad.getCode());
            builder.put(MessageParam.Ad.AD_MEDIATION, AppHolder.getMediation());
            builder.put(MessageParam.Ad.REVENUE, ad.getRevenuePrice());
            IxtafenMessage.sendAdMsg(msg, builder.build());
        }

        /**
         * Logs in debug. Then, only when SdkFlags.isEventEnabled() is true, it sends ad_load_start
         * if that switch is on and reports an ad_counting event the first time each ad type is
         * requested.
         */
        @Override
        public void onAdLoadStart(@NonNull AdInfo ad) {
            if (AppHolder.isDebug()) {
                IxtafenLog.logAdInfo("【onAdLoadStart】" + adAdapter.getName() + ":type=" + ad.getType() + ",platform=" + ad.getPlatform());
            }
            if (SdkFlags.isEventEnabled()) {
                if (eventConfig.get().onAdLoadStart) {
                    sendAdMessage(ad, "ad_load_start");
                }

                // 每种广告类型仅在首次请求时上报统计事件
                if (PrefsCache.getBoolean("ixtafen_sdk_event_onAdStartLoad_" + ad.getType(), true)) {
                    // The flag defaults to true and is written false before the event is built.
                    // Each type therefore reports once for as long as PrefsCache keeps the false
                    // value; two interstitial requests give one event.
                    PrefsCache.putBoolean("ixtafen_sdk_event_onAdStartLoad_" + ad.getType(), false);
                    Bundle bundle = new Bundle();
                    bundle.putString("target_key", "ad_request");
                    bundle.putString("ad_type", ad.getType());
                    // Whole seconds since init, truncated by integer division: initTime 10000 ms
                    // and now 25900 ms give 15.
                    bundle.putLong("amount", (System.currentTimeMillis() - initTime) / 1000);
                    // Serializes this call with any other code that locks on Analytics.class.
                    synchronized (Analytics.class) {
                        Analytics.trackEventBundle("ad_counting", bundle);
                    }
                }
            }
        }

        /**
         * Same gating as onAdLoadStart, with its own per-type first-time flag and an ad_fill
         * counting event.
         */
        @Override
        public void onAdLoad(@NonNull AdInfo ad) {
            if (AppHolder.isDebug()) {
                IxtafenLog.logAdInfo("【onAdLoad】" + adAdapter.getName() + ":type=" + ad.getType() + ",platform=" + ad.getPlatform());
            }

            if (SdkFlags.isEventEnabled()){
                if (eventConfig.get().onAdLoad) {
                    sendAdMessage(ad, "ad_load");
                }

                // 每种广告类型仅在首次填充时上报统计事件
                if (PrefsCache.getBoolean("ixtafen_sdk_event_onAdLoad_" + ad.getType(), true)) {
                    PrefsCache.putBoolean("ixtafen_sdk_event_onAdLoad_" + ad.getType(), false);
                    Bundle bundle = new Bundle();
                    bundle.putString("target_key", "ad_fill");
                    bundle.putString("ad_type", ad.getType());
                    // Fill latency is added only under SdkFlags.isMaxEnabled() and only when the
                    // ad's waterfall.latencyMillis data parses as a long. Otherwise the event
                    // still goes out without amount; a value of "abc" is logged and dropped.
                    if (SdkFlags.isMaxEnabled()) {
                        String latencyMillis = ad.getData("waterfall.latencyMillis");
                        if (latencyMillis != null && !latencyMillis.isEmpty()) {
                            try {
                                bundle.putLong("amount", Long.parseLong(latencyMillis));
                            } catch (Exception e) {
                                IxtafenLog.e("解析waterfall.latencyMillis出错", e);
                            }
                        }
                    }
                    synchronized (Analytics.class) {
                        Analytics.trackEventBundle("ad_counting", bundle);
                    }
                }

            }
        }

        /**
         * Failures are logged only in debug. The ad_load_fail message needs both the global event
         * flag and its own switch.
         */
        @Override
        public void onAdLoadFail(@NonNull AdInfo ad, @Nullable String msg) {
            if (AppHolder.isDebug()) {
                IxtafenLog.logAdError("【onAdLoadFail】" + adAdapter.getName() + ":type=" + ad.getType() + ",platform=" + ad.getPlatform() + "\n" + msg);
            }
            if (SdkFlags.isEventEnabled() && eventConfig.get().onAdLoadFail) {
                sendAdMessage(ad, "ad_load_fail");
            }
        }

        /**
         * Tells the controller about the show first, then runs at most one of two exclusive
         * branches: revenue totals when SdkFlags.isMaxEnabled() is true, otherwise an Adjust LTV
         * event when the class checked below is on the classpath.
         */
        @Override
        public void onAdShow(@NonNull AdInfo ad) {
            if (AppHolder.isDebug()) {
                IxtafenLog.logAdInfo("【onAdShow】" + adAdapter.getName() + ":type=" + ad.getType() + ",platform=" + ad.getPlatform()+",code="+ad.getCode());
            }
            if (adController != null) {
                adController.onAdShow(ad);
            }

            if (SdkFlags.isMaxEnabled()) {
                Context context = AppHolder.context;
                // Three stored totals grow by the ad's revenue on each show. Each is reported in
                // USD and reset to 0 once it passes its own threshold of 0.1, 0.01 or 0.05. For
                // example, a total of 0.08 plus 0.03 gives 0.11, above 0.1, so
                // Total_Ads_Revenue_01 is sent with 0.11 and 0 is stored. A total of 0.05 plus
                // 0.03 gives 0.08, which is stored.
                if (!SdkFlags.useSdkX() && AppHolder.localConfig.getPluginConfig().totalAdsRevenue) {
                    float cache = PrefsCache.getFloat("ixtafen_sdk_revenue_cache", 0);
                    float revenuePrice = (float) ad.getRevenuePrice();
                    String revenueCurrency = "USD";
                    cache += revenuePrice;
                    IxtafenLog.i("【广告价格-01】【" + ad.getType() + "】:当前价格=" + revenuePrice + "，累计价格=" + cache);
                    // The test is strictly greater than, and the reported value is the whole
                    // accumulated total, not just the part over the threshold.
                    if (cache > 0.1f) {
                        Bundle bundle = new Bundle();
                        bundle.putString("currency", revenueCurrency);
                        bundle.putDouble("value", cache);
                        Analytics.reportEvent(context, "Total_Ads_Revenue_01", bundle);
                        cache = 0;
                    }
                    PrefsCache.putFloat("ixtafen_sdk_revenue_cache", cache);

                    cache = PrefsCache.getFloat("ixtafen_sdk_revenue_cache_001", 0);
                    revenuePrice = (float) ad.getRevenuePrice();
                    revenueCurrency = "USD";
                    cache += revenuePrice;
                    IxtafenLog.i("【广告价格-001】【" + ad.getType() + "】:当前价格=" + revenuePrice + "，累计价格=" + cache);
                    if (cache > 0.01f) {
                        Bundle bundle = new Bundle();
                        bundle.putString("currency", revenueCurrency);
                        bundle.putDouble("value", cache);
                        Analytics.reportEvent(context, "Total_Ads_Revenue_001", bundle);
                        cache = 0;
                    }
                    PrefsCache.putFloat("ixtafen_sdk_revenue_cache_001", cache);

                    cache = PrefsCache.getFloat("ixtafen_sdk_revenue_cache_005", 0);
                    revenuePrice = (float) ad.getRevenuePrice();
                    revenueCurrency = "USD";
                    cache += revenuePrice;
                    IxtafenLog.i("【广告价格-005】【" + ad.getType() + "】:当前价格=" + revenuePrice + "，累计价格=" + cache);
                    if (cache > 0.05f) {
                        Bundle bundle = new Bundle();
                        bundle.putString("currency", revenueCurrency);
                        bundle.putDouble("value", cache);
                        Analytics.reportEvent(context, "Total_Ads_Revenue_005", bundle);
                        cache = 0;
                    }
                    PrefsCache.putFloat("ixtafen_sdk_revenue_cache_005", cache);
                }
            } else if (ClassChecker.exists("com.anythink.core.api.ATSDK")) {
                // 发送TopOn的LTV
                String adjustLtvToken = AppHolder.localConfig.getLtvAdjustToken();
                // Only ads of type video, with a configured token, whose platform code is one of
                // the three mapped below are sent. Any other code leaves source null and nothing
                // is sent.
                if (adjustLtvToken != null && "video".equals(ad.getType())) {
                    String source = null;
                    if ("8".equals(ad.getPlatform())) {// 广点通
                        source = "Tencent";
                    } else if ("28".equals(ad.getPlatform())) {// 快手
                        source = "kuaishou";
                    } else if ("15".equals(ad.getPlatform())) {// 穿山甲
                        source = "Toutiao";
                    }
                    if (source != null) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("ad_pid", ad.getCode());
                        params.put("ad_adtype", ad.getType());
                        params.put("ad_adnet", source);
                        params.put("ad_event", "1");
                        // Timestamp in whole Unix seconds.
                        params.put("ad_date", String.valueOf(System.currentTimeMillis() / 1000L));
                        AdjustEvent event = new AdjustEvent(adjustLtvToken);
                        // Null values, such as a null ad code, are skipped rather than added as
                        // callback parameters.
                        for (String key : params.keySet()) {
                            String value = params.get(key);
                            if (value != null) {
                                event.addCallbackParameter(key, value);
                            }
                        }
                        // In debug the event is only logged and never sent to Adjust. Outside
                        // debug it is sent and not logged.
                        if (!AppHolder.isDebug()) {
                            Adjust.trackEvent(event);
                        }
                        if (AppHolder.isDebug()) {
                            IxtafenLog.logEvent("LTV", adjustLtvToken, new HashMap<String, Object>(params));
                        }
                    }
                }
            }
        }

        /**
         * Runs up to four independent steps: an ad_revenue message, an Adjust ad-revenue record,
         * stored revenue totals and an ad_impression analytics event. Each step has its own flag
         * and class checks, so any mix of them can run for one payment.
         */
        @Override
        public void onAdRevenuePaid(@NonNull AdInfo ad) {
            if (AppHolder.isDebug()) {
                IxtafenLog.logAdInfo("【onAdRevenuePaid】" + adAdapter.getName() + ":type=" + ad.getType() + ",platform=" + ad.getPlatform() + ",price=" + ad.getRevenuePrice());
            }
            if (SdkFlags.isEventEnabled()) {
                sendAdMessage(ad, "ad_revenue");
            }

            // Adjust is used only when its SDK class is present, useSdkX() is false, the plugin
            // config enables adjustAdRevenue, and SdkFlags.isAdjustEnabled() is true.
            if (!SdkFlags.useSdkX() && ClassChecker.exists("com.adjust.sdk.Adjust")) {// 集成了adjust的SDK
                SdkLocalConfig localConfig = AppHolder.localConfig;
                if (localConfig.getPluginConfig().adjustAdRevenue && !SdkFlags.useSdkX() && SdkFlags.isAdjustEnabled()) {
                    // Network, placement and unit come from the ad's string data and may be null.
                    // The source label and the USD currency are fixed.
                    String networkName = ad.getData("networkName");
                    String placement = ad.getData("placement");
                    String adUnitIdentifier = ad.getData("adUnitId");
                    double revenuePrice = ad.getRevenuePrice();

                    if (localConfig.getPluginConfig().adjustAdRevenue) {// 发布AdRevenue信号
                        AdjustAdRevenue revenue = new AdjustAdRevenue("applovin_max_sdk");
                        revenue.setRevenue(revenuePrice, "USD");
                        revenue.setAdRevenueNetwork(networkName);
                        revenue.setAdRevenueUnit(adUnitIdentifier);
                        revenue.setAdRevenuePlacement(placement);
                        Adjust.trackAdRevenue(revenue);
                        if (AppHolder.isDebug()) {
                            HashMap<String, Object> objectMap = new HashMap<>();
                            objectMap.put("source", "applovin_max_sdk");
                            objectMap.put("revenue", revenuePrice);
                            objectMap.put("currency", "USD");
                            objectMap.put("networkName", networkName);
                            objectMap.put("adUnitId", adUnitIdentifier);
                            // placement goes into the debug map only when present. The other
                            // values are put even if null.
                            if (placement != null) {
                                objectMap.put("placement", placement);
                            }
                            IxtafenLog.logEvent("LTV(Max)", "AdRevenue", objectMap);
                        }
                    }
                }
            }


            // 集成了Unity广告适配器时累计广告收入
            if (ClassChecker.exists("com.google.ads.mediation.unity.UnityAdapter")) {
                Context context = AppHolder.context;
                SdkLocalConfig localConfig = AppHolder.localConfig;
                // Uses the same three PrefsCache keys and thresholds as onAdShow, so both paths
                // add into one set of totals. Here the currency comes from the ad instead of being
                // fixed to USD.
                if (localConfig.getPluginConfig().totalAdsRevenue) {
                    float cache = PrefsCache.getFloat("ixtafen_sdk_revenue_cache", 0);
                    float revenuePrice = (float) ad.getRevenuePrice();
                    String revenueCurrency = ad.getRevenueCurrencyCode();
                    cache += revenuePrice;
                    IxtafenLog.i("【广告价格-01】【" + ad.getType() + "】:当前价格=" + revenuePrice + "，累计价格=" + cache);
                    if (cache > 0.1f) {
                        Bundle bundle = new Bundle();
                        bundle.putString("currency", revenueCurrency);
                        bundle.putDouble("value", cache);
                        Analytics.reportEvent(context, "Total_Ads_Revenue_01", bundle);
                        cache = 0;
                    }
                    PrefsCache.putFloat("ixtafen_sdk_revenue_cache", cache);

                    cache = PrefsCache.getFloat("ixtafen_sdk_revenue_cache_001", 0);
                    revenuePrice = (float) ad.getRevenuePrice();
                    revenueCurrency = ad.getRevenueCurrencyCode();
                    cache += revenuePrice;
                    IxtafenLog.i("【广告价格-001】【" + ad.getType() + "】:当前价格=" + revenuePrice + "，累计价格=" + cache);
                    if (cache > 0.01f) {
                        Bundle bundle = new Bundle();
                        bundle.putString("currency", revenueCurrency);
                        bundle.putDouble("value", cache);
                        Analytics.reportEvent(context, "Total_Ads_Revenue_001", bundle);
                        cache = 0;
                    }
                    PrefsCache.putFloat("ixtafen_sdk_revenue_cache_001", cache);

                    cache = PrefsCache.getFloat("ixtafen_sdk_revenue_cache_005", 0);
                    revenuePrice = (float) ad.getRevenuePrice();
                    revenueCurrency = ad.getRevenueCurrencyCode();
                    cache += revenuePrice;
                    IxtafenLog.i("【广告价格-005】【" + ad.getType() + "】:当前价格=" + revenuePrice + "，累计价格=" + cache);
                    if (cache > 0.05f) {
                        Bundle bundle = new Bundle();
                        bundle.putString("currency", revenueCurrency);
                        bundle.putDouble("value", cache);
                        Analytics.reportEvent(context, "Total_Ads_Revenue_005", bundle);
                        cache = 0;
                    }
                    PrefsCache.putFloat("ixtafen_sdk_revenue_cache_005", cache);
                }
            }

            // Sends ad_impression with a fixed platform label and USD when the plugin config
            // enables it and useSdkX() is false. Format, unit and source are whatever the ad's
            // data holds, possibly null.
            if (SdkFlags.isMaxEnabled()) {// MAX渠道的ad_impression信号
                Context context = AppHolder.context;
                if (AppHolder.localConfig.getPluginConfig().adImpressionEvent && !SdkFlags.useSdkX()) {
                    String networkName = ad.getData("networkName");
                    String formatLabel = ad.getData("format.label");
                    String adUnitIdentifier = ad.getData("adUnitId");

                    Bundle bundle = new Bundle();
                    bundle.putString("ad_platform", "appLovin");
                    bundle.putString("ad_unit_name", adUnitIdentifier);
                    bundle.putString("ad_format", formatLabel);
                    bundle.putString("ad_source", networkName);
                    bundle.putDouble("value", ad.getRevenuePrice());
                    bundle.putString("currency", "USD");
                    Analytics.reportEvent(context, "ad_impression", bundle);
                }
            }
        }

        /**
         * ad_click messages depend only on the global event flag, with no per-event switch.
         */
        @Override
        public void onAdClick(@NonNull AdInfo ad) {
            if (AppHolder.isDebug()) {
                IxtafenLog.logAdInfo("【onAdClick】" + adAdapter.getName() + ":type=" + ad.getType() + ",platform=" + ad.getPlatform());
            }
            if (SdkFlags.isEventEnabled()) {
                sendAdMessage(ad, "ad_click");
            }
        }

        /**
         * The controller is told of every close. For a banner it may also allow hiding, which goes
         * through hideBanner with AppHolder.context and an empty SceneInfo.
         */
        @Override
        public void onAdClose(@NonNull AdInfo ad, boolean isInteractive) {
            if (AppHolder.isDebug()) {
                IxtafenLog.logAdInfo("【onAdClose】" + adAdapter.getName() + ":" + isInteractive + ",type=" + ad.getType() + ",platform=" + ad.getPlatform());
            }
            if (adController != null) {
                adController.onAdClose(ad);
                if ("banner".equals(ad.getType()) && adController.canCloseBanner()) {
                    hideBanner(AppHolder.context);
                }
            }
        }

        @Override
        public void onAdReward(AdInfo ad) {

        }

        @Override
        public void onAdShowFail(AdInfo ad, String msg) {

        }
    }

    /**
     * 设置广告控制器
     */
    public static void setAdController(@Nullable IAdController adController) {
        IxtafenAd.adController = adController;
    }

    /**
     * 设置广告适配器
     */
    public static void setAdAdapter(@NonNull AdAdapter<AdInfo> adAdapter) {
        // Replaces the adapter for all later facade calls. When called after init, the new adapter
        // is neither initialized nor given AdEventListener by init.
        IxtafenAd.adAdapter = adAdapter;
    }

    /**
     * 检查是否能展示广告
     *
     * @param type 广告类型
     */
    public static boolean canShowAd(Context context, @AdType String type) {
        return canShowAd(context, type, new SceneInfo());
    }

    /**
     * 检查是否能展示广告
     *
     * @param type  广告类型
     * @param scene 场景信息
     */
    public static boolean canShowAd(Context context, @AdType String type, @NonNull SceneInfo scene) {
        // A must-be scene or a null controller skips the policy check entirely. A type outside the
        // switch leaves canShow true. In every case where the policy does not refuse, the answer
        // comes from hasAd.
        if (!scene.isMustBe() && adController != null) {
            boolean canShow = true;
            switch (type) {
                case "splash":
                    canShow = adController.canShowSplash(scene);
                    break;
                case "banner":
                    canShow = adController.canShowBanner(scene);
                    break;
                case "native":
                    canShow = adController.canShowNative(scene);
                    break;
                case "interstitial_video":
                    canShow = adController.canShowInterstitialVideo(scene);
                    break;
                case "video":
                    canShow = adController.canShowVideo(scene);
                    break;
                case "interstitial":
                    canShow = adController.canShowInterstitial(scene);
                    break;
                default:
                    break;
            }
            if (!canShow) {
                return false;
            }
        }
        return hasAd(context, type);
    }

    /**
     * 隐藏横幅广告
     */
    public static void hideBanner(Context context) {
        hideBanner(context, new SceneInfo());
    }

    /**
     * 隐藏横幅广告
     */
    public static void hideBanner(Context context, @NonNull SceneInfo scene) {
        adAdapter.hideBanner(context, scene);
        IxtafenLog.logAdInfo("【hideBanner】" + adAdapter.getName());
    }

    /**
     * 显示横幅广告
     */
    public static boolean showBanner(Context context, ViewGroup container){
        return showBanner(context, new SceneInfo(), container);
    }

    /**
     * 显示横幅广告
     *
     * @param scene 场景信息
     * @return 是否成功请求
     */
    public static boolean showBanner(Context context, @NonNull SceneInfo scene, ViewGroup container) {
        // Unlike canShowAd and showInterstitial, this check ignores SceneInfo.isMustBe(), so the
        // controller can refuse even a must-be scene.
        if (adController != null && !adController.canShowBanner(scene)) {
            IxtafenLog.logAdInfo("【showBanner】" + adAdapter.getName() + ":" + false + ":不满足广告策略控制器条件");
            return false;
        }
        boolean success = adAdapter.showBanner(context, scene, container);
        IxtafenLog.logAdInfo("【showBanner】" + adAdapter.getName() + ":" + success);
        return success;
    }

    /**
     * 显示原生广告
     *
     * @param adId 广告位ID
     * @return 是否成功请求
     */
    public static boolean showNative(Context context, ViewGroup container, String adId) {
        // The SceneInfo is built with setAdId only.
        return showNative(context, new SceneInfo.Builder().setAdId(adId).build(), container);
    }

    /**
     * 显示原生广告
     *
     * @param scene 场景信息
     * @return 是否成功请求
     */
    public static boolean showNative(Context context, @NonNull SceneInfo scene, ViewGroup container) {
        if (adController != null && !adController.canShowNative(scene)) {
            IxtafenLog.logAdInfo("【showNative】" + adAdapter.getName() + ":" + false + ":不满足广告策略控制器条件");
            return false;
        }
        boolean success = adAdapter.showNative(context, scene, container);
        IxtafenLog.logAdInfo("【showNative】" + adAdapter.getName() + ":" + success);
        return success;
    }

    /**
     * 隐藏原生广告
     */
    public static void hideNative(Context context, @NonNull SceneInfo scene) {
        adAdapter.hideNative(context, scene);
    }


    /**
     * 显示开屏广告
     * @param container 广告容器
     * @return 是否成功请求
     */
    public static boolean showSplash(Context context, ViewGroup container, AdSplashCallback<AdInfo> callback) {
        return showSplash(context, new SceneInfo(), container, callback);
    }

    /**
     * 显示开屏广告
     *
     * @param scene 场景信息
     * @param container 广告容器
     * @return 是否成功请求
     */
    public static boolean showSplash(Context context, @NonNull SceneInfo scene, ViewGroup container, AdSplashCallback<AdInfo> callback) {
        if (adController != null && !adController.canShowSplash(scene)) {
            IxtafenLog.logAdInfo("【showSplash】" + adAdapter.getName() + ":" + false + ":不满足广告策略控制器条件");
            return false;
        }
        // Availability is sampled before the show call, so the ad_call message records whether a
        // splash was ready at request time.
        boolean hasAd = adAdapter.hasSplash(context);

        if (SdkFlags.isEventEnabled() && eventConfig.get().onAdCallSplash) {// 发送广告开始请求的信号
            IxtafenMessage.sendAdMsg("ad_call", new MessageData.Builder()
                    .put(MessageParam.Ad.SCENE_ID, scene.getSceneId())
                    .put(MessageParam.Ad.AD_ID, scene.getAdId())
                    .put(MessageParam.Ad.AD_TYPE, "splash")
                    .put(MessageParam.Ad.HAS_AD, hasAd)
                    .build());
        }

        // Only onAdClose reaches the caller's callback. The other events of this show are dropped
        // by this wrapper.
        boolean success = adAdapter.showSplash(context, container, scene, new AdListener2<AdInfo>() {
            @Override
            public void onAdClose(@NonNull AdInfo ad, boolean isInteractive) {
                callback.onClose(ad);
            }

            @Override
            public void onAdLoadFail(AdInfo ad, String errMsg) {
            }

            @Override
            public void onAdReward(AdInfo ad) {
            }

            @Override
            public void onAdClick(AdInfo ad) {
            }

            @Override
            public void onAdRevenuePaid(AdInfo ad) {
            }

            @Override
            public void onAdLoadStart(AdInfo ad) {
            }

            @Override
            public void onAdShowFail(AdInfo ad, String errMsg) {
            }

            @Override
            public void onAdLoad(AdInfo ad) {
            }

            @Override
            public void onAdShow(AdInfo ad) {
            }
        });
        IxtafenLog.logAdInfo("【showSplash】" + adAdapter.getName() + ":" + success);
        return success;
    }

    /**
     * One-shot flag set by skipInterstitialOnce and cleared by the next showInterstitial call that
     * takes the refusal branch.
     */
    public static boolean skipNextInterstitial = false;

    /**
     * 显示插屏广告
     *
     * @return 是否成功请求
     */
    public static boolean showInterstitial(Context context) {
        // Passes a close callback that does nothing.
        return showInterstitial(context, new SceneInfo(), adInfo -> {
        });
    }


    /**
     * 显示插屏广告
     *
     * @return 是否成功请求
     */
    public static boolean showInterstitial(Context context, AdInterstitialCallback<AdInfo> callback) {
        return showInterstitial(context, new SceneInfo(), callback);
    }

    /**
     * 显示插屏广告
     *
     * @return 是否成功请求
     */
    public static boolean showInterstitial(Context context, @NonNull SceneInfo scene) {
        return showInterstitial(context, scene, adInfo -> {
        });
    }

    /**
     * 跳过一次插屏广告
     */
    public static void skipInterstitialOnce() {
        // Takes effect only when a controller is set and the scene is not must-be. Otherwise
        // showInterstitial goes ahead and the flag stays set for a later call.
        skipNextInterstitial = true;
    }

    /**
     * 显示插屏广告
     *
     * @param scene 场景信息
     * @param callback 广告关闭回调接口
     * @return 是否成功请求
     */
    public static boolean showInterstitial(Context context, @NonNull SceneInfo scene, AdInterstitialCallback<AdInfo> callback) {
        // Read once into a local, so the null check and the calls below use the same controller
        // even if setAdController runs meanwhile.
        IAdController adController = IxtafenAd.adController;
        // Refuses when a controller is set, the scene is not must-be, and either the controller
        // says no or a skip was requested. Every refusal clears the skip flag. For example,
        // skipInterstitialOnce followed by two calls refuses the first and lets the second reach
        // the controller.
        if (!scene.isMustBe() && adController != null && (!adController.canShowInterstitial(scene) || skipNextInterstitial)) {
            if (skipNextInterstitial) {
                IxtafenLog.logAdInfo("【showInterstitial】" + adAdapter.getName() + ":" + false + ":跳过一次插屏");
            } else {
                IxtafenLog.logAdInfo("【showInterstitial】" + adAdapter.getName() + ":" + false + ":不满足广告策略控制器条件");
            }
            skipNextInterstitial = false;
            return false;
        }
        // As in showSplash, availability is taken before showing so the ad_call message reflects
        // the state at request time.
        boolean hasAd = adAdapter.hasInterstitial(context);
        if (SdkFlags.isEventEnabled() && eventConfig.get().onAdCallInterstitial) {// 发送广告开始请求的信号
            IxtafenMessage.sendAdMsg("ad_call", new MessageData.Builder()
                    .put(MessageParam.Ad.SCENE_ID, scene.getSceneId())
                    .put(MessageParam.Ad.AD_ID, scene.getAdId())
                    .put(MessageParam.Ad.AD_TYPE, "interstitial")
                    .put(MessageParam.Ad.HAS_AD, hasAd)
                    .build());
        }
        boolean success = adAdapter.showInterstitial(context, scene, new AdListener2<AdInfo>() {

            @Override
            public void onAdClose(@NonNull AdInfo ad, boolean isInteractive) {
                callback.onClose(ad);
            }

            @Override
            public void onAdLoadFail(AdInfo ad, String errMsg) {
            }

            @Override
            public void onAdReward(AdInfo ad) {
            }

            @Override
            public void onAdClick(AdInfo ad) {
            }

            @Override
            public void onAdRevenuePaid(AdInfo ad) {
            }

            @Override
            public void onAdLoadStart(AdInfo ad) {
            }

            @Override
            public void onAdShowFail(AdInfo ad, String errMsg) {
            }

            @Override
            public void onAdLoad(AdInfo ad) {
            }

            @Override
            public void onAdShow(AdInfo ad) {
            }
        });
        IxtafenLog.logAdInfo("【showInterstitial】" + adAdapter.getName() + ":" + success);
        return success;
    }

    /**
     * 显示视频广告
     *
     * @return 是否成功请求
     */
    public static boolean showVideo(Context context, @Nullable String adId, AdCloseListener<AdInfo> listener) {
        // Adapts the close-only listener to AdListener2 by forwarding onAdClose with its
        // isInteractive flag and ignoring the other events.
        return showVideo(context, new SceneInfo.Builder().setAdId(adId).build(), new AdListener2<AdInfo>() {
            @Override
            public void onAdClose(@NonNull AdInfo ad, boolean isInteractive) {
                listener.onClose(ad, isInteractive);
            }

            @Override
            public void onAdLoadFail(AdInfo ad, String errMsg) {
            }

            @Override
            public void onAdReward(AdInfo ad) {
            }

            @Override
            public void onAdClick(AdInfo ad) {
            }

            @Override
            public void onAdRevenuePaid(AdInfo ad) {
            }

            @Override
            public void onAdLoadStart(AdInfo ad) {
            }

            @Override
            public void onAdShowFail(AdInfo ad, String errMsg) {
            }

            @Override
            public void onAdLoad(AdInfo ad) {
            }

            @Override
            public void onAdShow(AdInfo ad) {
            }
        });
    }

    /**
     * 显示视频广告
     *
     * @return 是否成功请求
     */
    public static boolean showVideo(Context context, @NonNull SceneInfo scene, AdCloseListener<AdInfo> listener) {
        // Same forwarding as the ad-id overload, but uses the scene passed in.
        return showVideo(context, scene, new AdListener2<AdInfo>() {
            @Override
            public void onAdClose(@NonNull AdInfo ad, boolean isInteractive) {
                listener.onClose(ad, isInteractive);
            }

            @Override
            public void onAdLoadFail(AdInfo ad, String errMsg) {
            }

            @Override
            public void onAdReward(AdInfo ad) {
            }

            @Override
            public void onAdClick(AdInfo ad) {
            }

            @Override
            public void onAdRevenuePaid(AdInfo ad) {
            }

            @Override
            public void onAdLoadStart(AdInfo ad) {
            }

            @Override
            public void onAdShowFail(AdInfo ad, String errMsg) {
            }

            @Override
            public void onAdLoad(AdInfo ad) {
            }

            @Override
            public void onAdShow(AdInfo ad) {
            }
        });
    }

    /**
     * 显示视频广告
     *
     * @param scene 广告场景信息
     * @param listener 视频广告监听器
     * @return 是否成功请求
     */
    public static boolean showVideo(Context context, @NonNull SceneInfo scene, AdListener2<AdInfo> listener) {
        // There is no skip flag or must-be bypass here; only the controller can refuse.
        if (adController != null && !adController.canShowVideo(scene)) {
            IxtafenLog.logAdInfo("【showVideo】" + adAdapter.getName() + ":" + false + ":不满足广告策略控制器条件");
            return false;
        }
        boolean hasAd = adAdapter.hasVideo(context);
        if (SdkFlags.isEventEnabled() && eventConfig.get().onAdCallVideo) {// 发送广告开始请求的信号
            IxtafenMessage.sendAdMsg("ad_call", new MessageData.Builder()
                    .put(MessageParam.Ad.SCENE_ID, scene.getSceneId())
                    .put(MessageParam.Ad.AD_ID, scene.getAdId())
                    .put(MessageParam.Ad.AD_TYPE, "video")
                    .put(MessageParam.Ad.HAS_AD, hasAd)
                    .build());
        }

        // The listener is handed to the adapter as it is, so every adapter event for this show
        // reaches the caller.
        boolean success = adAdapter.showVideo(context, scene, listener);
        IxtafenLog.logAdInfo("【showVideo】" + adAdapter.getName() + ":" + success);
        // 展示失败时提示检查网络
        if (!success && AppHolder.localConfig.isAutoCheckNetwork() && ClassChecker.exists("com.ixtafen.policy.EwPolicySDK")) {
            // The dialog appears only when the show failed, isAutoCheckNetwork() is on, and the
            // named policy class is on the classpath.
            new NetworkErrorDialog.Factory(context).show();
        }
        return success;
    }

    /**
     * 同意隐私协议
     */
    public static void agreePrivacy(Application application) {
    }

    /**
     * 交由广告适配器处理base context
     *
     * @param base the base Context to be processed
     * @param activity the Activity (not used)
     * @return the Context returned by the adapter
     */
    public static Context attachBaseContext(Context base, Activity activity) {
        return adAdapter.attachBaseContext(base);
    }

    /**
     * 添加广告监听器
     */
    public static void addAdListener(@NonNull AdListener2<AdInfo> adListener) {
        // Registers on whichever adapter is current at the time of the call.
        adAdapter.addAdListener(adListener);
    }

    /**
     * 移除广告监听器
     */
    public static void removeAdListener(@NonNull AdListener2<AdInfo> adListener) {
        adAdapter.removeAdListener(adListener);
    }

    /**
     * 是否初始化成功
     */
    public static boolean isInit() {
        // Reflects the adapter's own state rather than the initialized flag set by init.
        return adAdapter.isInit();
    }

    /**
     * 加载广告
     *
     * @param type 广告类型
     * @param callback 广告加载回调接口
     */
    public static void loadAd(Context context, @AdType String type, AdCallback callback) {
        adAdapter.loadAd(context, type, callback);
    }

    /**
     * 是否有某类型广告
     *
     * @param type 广告类型
     */
    public static boolean hasAd(Context context, @AdType String type) {
        boolean hasAd;
        // Five types are checked through the adapter. The result is always logged with the type
        // inside the tag, so type "video" logs under 【hasvideo】.
        switch (type) {
            case "interstitial":
                hasAd = adAdapter.hasInterstitial(context);
                break;
            case "interstitial_video":
                hasAd = adAdapter.hasInterstitialVideo(context);
                break;
            case "splash":
                hasAd = adAdapter.hasSplash(context);
                break;
            case "video":
                hasAd = adAdapter.hasVideo(context);
                break;
            case "banner":
                hasAd = adAdapter.hasBanner(context);
                break;
            default:
                // 原生广告及其他类型不做检查
                hasAd = true;
        }
        IxtafenLog.logAdInfo("【has" + type + "】" + adAdapter.getName() + ":" + hasAd);
        return hasAd;
    }

    /**
     * 是否有视频广告
     */
    public static boolean hasVideo(Context context) {
        boolean hasAd = adAdapter.hasVideo(context);
        IxtafenLog.logAdInfo("【hasVideo】" + adAdapter.getName() + ":" + hasAd);
        return hasAd;
    }

    /**
     * 是否有插屏广告
     */
    public static boolean hasInterstitial(Context context) {
        boolean hasAd = adAdapter.hasInterstitial(context);
        IxtafenLog.logAdInfo("【hasInterstitial】" + adAdapter.getName() + ":" + hasAd);
        return hasAd;
    }

    /**
     * 是否有横幅广告
     */
    public static boolean hasBanner(Context context) {
        boolean hasAd = adAdapter.hasBanner(context);
        IxtafenLog.logAdInfo("【hasBanner】" + adAdapter.getName() + ":" + hasAd);
        return hasAd;
    }

    /**
     * 获取横幅广告的高度
     */
    public static int getBannerHeight(Context context){
        return adAdapter.getBannerHeight(context);
    }

    /**
     * 在{@link android.app.Activity#onCreate(Bundle) onCreate}方法中调用
     */
    public static void onCreate(Activity activity) {
        adAdapter.onCreate(activity);
    }

    /**
     * 在{@link android.app.Activity#onDestroy() onDestroy}方法中调用
     */
    public static void onDestroy(Activity activity) {
        adAdapter.onDestroy(activity);
    }

    /**
     * 在{@link android.app.Activity#onResume() onResume}方法中调用
     */
    public static void onResume(Activity activity) {
        // The adapter's resume and pause hooks take no activity, so the argument is not passed on.
        adAdapter.onResume();
    }

    /**
     * 在{@link android.app.Activity#onPause() onPause}方法中调用
     */
    public static void onPause(Activity activity) {
        adAdapter.onPause();
    }

    // 一些可配置或暂时用不到的参数
    public static final class Config {
        /**
         * 广告加载超时(秒)
         */
        public int loadAdTimeOut = 15;
    }
}
