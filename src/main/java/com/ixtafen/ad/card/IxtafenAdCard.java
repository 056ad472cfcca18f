/*
 * Decides whether and when to show a native ad card dialog, loading its ad list from a remotely
 * configured JSON file or a bundled asset, and reports ad events. init looks up the config URL
 * through IxtafenServiceConfig and downloads the file. It passes the text to initConfig, which
 * builds a ConfigInfo sorted by weight; any failure falls back to readLocalConfig. hasAd and show
 * read that shared static state, and show opens NativeAdCardDialog and updates the cooldown time
 * and show counters. Dialog callbacks pass through NativeAdCardListenerWrapper, which logs events
 * via eventAd, merging in the globals from setGlobalVariable, before forwarding to the caller's
 * listener.
 */
package com.ixtafen.ad.card;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.ad.card.dialog.NativeAdCardDialog;
import com.ixtafen.ad.card.info.AdInfo;
import com.ixtafen.ad.card.info.ConfigInfo;
import com.ixtafen.ad.card.listener.OnNativeAdCardListener;
import com.ixtafen.lib.core.IxtafenCore;
import com.ixtafen.lib.core.tools.GsonCache;
import com.ixtafen.lib.core.tools.SdkThreadPool;
import com.ixtafen.lib.log.IxtafenLog;
import com.ixtafen.lib.message.IxtafenMessage;
import com.ixtafen.lib.message.Message;
import com.ixtafen.service.core.IxtafenServiceConfig;
import com.ixtafen.service.core.FileDownloader;
import com.ixtafen.service.core.FileUtil;
import com.ixtafen.service.core.LogUtil;
import com.ixtafen.service.core.TranslateUtil;
import com.ixtafen.service.core.YFEventHelper;
import com.ixtafen.service.core.info.ValueInfo;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class IxtafenAdCard {
    private static final String TAG = "IxtafenAdCard";
    /**
     * Shared downloader used only to prefetch the top two ad files after each successful parse;
     * initConfig resets its cache factory every time it parses.
     */
    private static final FileDownloader mFileDownloader = new FileDownloader();
    /**
     * Extra fields copied into every event sent by eventAd; both setGlobalVariable and eventAd
     * synchronize on the map itself.
     */
    private static final Map<String, Object> globalVariableMap = new HashMap<>();

    /**
     * Set true only when the remotely downloaded config parses; a config read from the bundled
     * asset fills mConfigInfo but leaves this false, so init keeps retrying the remote fetch.
     */
    public static boolean isConfigSuccess = false;
    private static ConfigInfo mConfigInfo;
    /**
     * Zero means no card has been shown yet, which lets canShow skip the cooldown check.
     */
    private static long lastShowTime = 0;
    /**
     * Incremented by every show, including click-triggered ones; it starts at -1, so with maxShow
     * 3 the canShow check passes at values -1, 0, 1 and 2.
     */
    private static int allShowNum = -1;
    private static int showNum = 0;
    /**
     * Guards the one-time SDK setup in init; getAndSet lets only the first caller run it, even
     * under concurrent calls.
     */
    private static final AtomicBoolean isInit = new AtomicBoolean(false);
    /**
     * Main-thread handler that delivers hasAd callbacks after the local config has been read on a
     * pool thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A/B test name taken from the remote parameter, or null when the parameter is not an A/B
     * test; eventAd adds it as abtest when it is non-empty.
     */
    private static String abTest;

    private static final String AD_ID_CARD = "ew_card";

    /**
     * 判断是否可以显示卡牌
     *
     * @param level 当前处于的关卡等级
     * @return 是否可以显示卡牌
     */
    private static boolean canShow(int level) {
        // Reached only after hasAd reported true, which requires mConfigInfo to be set. cdTime is
        // in seconds: with cdTime 30 and a show at time t, the next throttled show needs more than
        // 30000 ms to have passed.
        return (level >= mConfigInfo.offset) &&
                (lastShowTime == 0 || (System.currentTimeMillis() - lastShowTime) > (mConfigInfo.cdTime * 1000L)) &&
                allShowNum < mConfigInfo.maxShow;
    }

    /**
     * 判断是否有这个类
     *
     * @param clzName 类名
     * @return 是否有这个类
     */
    private static boolean containsClass(String clzName) {
        try {
            Class.forName(clzName);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * 发送销毁消息
     */
    public static void destroy() {
        IxtafenMessage.sendMessage(new Message(TAG, "destroy"));
    }

    /**
     * 埋点广告行为
     *
     * @param context 上下文
     * @param eventId 事件id
     * @param hasAd   是否有广告
     * @param adInfo  广告信息
     */
    private static void eventAd(Context context, String eventId, boolean hasAd, @Nullable AdInfo adInfo) {
        Map<String, Object> netData;
        // Copying the globals under the lock lets the event map be extended without racing
        // setGlobalVariable; the fixed keys written after the copy replace any global with the
        // same name.
        synchronized (globalVariableMap) {
            netData = new HashMap<>(globalVariableMap);
        }
        netData.put("ad_type", AD_ID_CARD);
        netData.put("app_id", IxtafenCore.getIxtafenAppId());
        if (abTest != null && !abTest.isEmpty()) {
            netData.put("abtest", abTest);
        }
        // ad_call records whether an ad was available, and ad_show and ad_click record the ad's
        // identity; other events such as ad_cancel carry only the common fields.
        if (eventId.equals("ad_call")) {
            netData.put("flags", hasAd ? "has_ad" : "no_ad");
        } else if (eventId.equals("ad_show") || eventId.equals("ad_click")) {
            if (adInfo == null) {
                // This branch serves the dialog-level onShow, which has no specific ad.
                netData.put("ad_id", "card");
            } else {
                netData.put("ad_id", adInfo.adId);
                netData.put("ad_material_type", adInfo.ad_material_type);
                // Materials whose type contains "local" report the literal "local" as their
                // material id instead of a file id.
                if (adInfo.ad_material_type.contains("local")) {
                    netData.put("ad_material_id", "local");
                } else {
                    netData.put("ad_material_id", adInfo.ad_material_id);
                }
                netData.put("ad_group_id", adInfo.ad_group_id);
            }
        }
        YFEventHelper.event(eventId, netData);
    }

    /**
     * 保存重建时是否显示广告卡
     *
     * @return 是否显示广告卡
     */
    public static boolean getSaveInstanceShowing() {
        return NativeAdCardDialog.mSaveInstanceShowing;
    }

    /**
     * 是否有广告
     *
     * @param context 上下文
     * @return 是否有广告
     */
    public static boolean hasAd(Context context) {
        // Synchronous check: before any config is ready it starts loading and answers false, so an
        // early call never blocks or reads a partial config.
        if (!isConfigSuccess || mConfigInfo == null) {
            init(context);
            return false;
        }
        return mConfigInfo.canShow(context);
    }

    /**
     * 初始化
     *
     * @param context         上下文
     * @param ixtafenAppId    应用 Id
     * @param channel         渠道
     */
    public static void init(Context context, String ixtafenAppId, String channel) {
        // Stores the app id and channel in the core local config before init, which reads them
        // back and warns when either is empty.
        IxtafenCore.getSdkLocalConfig().setIxtafenAppId(ixtafenAppId).setChannel(channel);
        init(context);
    }

    /**
     * 初始化配置数据
     *
     * @param context 上下文
     * @param json    配置json
     */
    private static boolean initConfig(Context context, @Nullable String json) {
        // A null here also arrives from init when the downloaded file could not be read.
        if (json == null) {
            IxtafenLog.logLibError(TAG, "配置为null");
            return false;
        }
        try {
            // Top-level keys read with get* are required: a missing or mistyped one throws, the
            // whole parse fails, and mConfigInfo keeps its previous value.
            JSONObject jsonObject1 = new JSONObject(json);
            String title = TranslateUtil.translateToString(jsonObject1.getJSONObject("title"));
            String button = TranslateUtil.translateToString(jsonObject1.getJSONObject("button"));
            int cd = jsonObject1.getInt("cdTime");
            boolean isOpen = jsonObject1.getBoolean("isOpen");
            int offset = jsonObject1.getInt("offset");
            int maxShow = jsonObject1.getInt("maxShow");
            int loopCount = jsonObject1.getInt("loopCount");
            int closeStartDelay = jsonObject1.getInt("closeStartDelay");
            ConfigInfo configInfo = new ConfigInfo();
            configInfo.isOpen = isOpen;
            configInfo.title = title;
            configInfo.cdTime = cd;
            configInfo.offset = offset;
            configInfo.maxShow = maxShow;
            configInfo.loopCount = loopCount;
            configInfo.closeStartDelay = closeStartDelay;
            JSONArray adArray = jsonObject1.getJSONArray("configs");
            for (int i = 0, size = adArray.length(); i < size; i++) {
                JSONObject ad = adArray.getJSONObject(i);
                int weight = ad.getInt("weight");
                String adId = ad.getString("ad_id");
                String link = ad.has("link") ? ad.getString("link") : null;
                if (link != null) {
                    String channel = IxtafenCore.getAppInfo().getNowChannel();
                    if (channel != null && !channel.isEmpty() && link.startsWith("https://app.adjust.com") && link.contains("?")) {
                        link += "&creative=" + channel + "&campaign=" + IxtafenCore.getIxtafenAppId();
                    }
                }
                String pkg = ad.has("pkg") ? ad.getString("pkg") : null;
                // Entries without a package, or without a usable locale translation, are skipped;
                // a missing required field inside a kept entry still throws and aborts the whole
                // config.
                if (pkg == null || pkg.isEmpty()) {
                    continue;
                }
                JSONObject locales = ad.getJSONObject("locales");
                // The default-locale object may be null; when present, its hash is kept as defHash
                // alongside the translated hash.
                JSONObject defInfo = TranslateUtil.getDefObj(locales);
                JSONObject localesInfo = TranslateUtil.translateToJsonObj(locales);
                if (localesInfo == null) {
                    continue;
                }
                String caption = localesInfo.getString("caption");
                String desc = localesInfo.getString("alternativeText");
                String mime = localesInfo.getString("mime");
                String url = localesInfo.getString("url");
                AdInfo adInfo = new AdInfo();
                adInfo.adId = adId;
                adInfo.url = url;
                adInfo.ad_group_id = ad.getString("adgroup_id");
                adInfo.ad_material_id = localesInfo.optString("file_id");
                adInfo.adType = ad.getString("ad_type");
                adInfo.caption = caption;
                adInfo.desc = desc;
                adInfo.pkg = pkg;
                adInfo.link = link;
                adInfo.weight = weight;
                adInfo.mime = mime;
                adInfo.hash = localesInfo.getString("hash");
                if (defInfo != null) {
                    adInfo.defHash = defInfo.getString("hash");
                }
                if (ad.has("localFirst")) {
                    adInfo.localFirst = ad.getBoolean("localFirst");
                }
                // The mime decides the card type: images use the url directly as type 1. Anything
                // else is treated as video of type 0, using previewUrl, and failing that
                // thumbnail, as the still image when present.
                if (mime.contains("image")) {
                    adInfo.img = url;
                    adInfo.type = 1;
                } else {
                    adInfo.video = url;
                    adInfo.type = 0;
                    if (localesInfo.has("previewUrl")) {
                        adInfo.img = localesInfo.getString("previewUrl");
                    } else if (localesInfo.has("thumbnail")) {
                        adInfo.img = localesInfo.getString("thumbnail");
                    }
                }
                // Per-locale button and title override the config-wide translated ones.
                adInfo.button = localesInfo.has("button") ? localesInfo.getString("button") : button;
                adInfo.title = localesInfo.has("title") ? localesInfo.getString("title") : title;
                configInfo.addAdInfo(context, adInfo);
            }
            // Sorts by weight in descending order, because the comparator swaps its arguments:
            // weights 5 and 10 end up ordered 10, 5.
            Collections.sort(configInfo.adList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    AdInfo adInfoLeft = (AdInfo) o1;
                    AdInfo adInfoRight = (AdInfo) o2;
                    return Integer.compare(adInfoRight.weight, adInfoLeft.weight);
                }
            });
            mFileDownloader.setCacheFactory(new FileDownloader.DefCacheFactory());
            // Prefetches at most the two highest-weight ad files; with a single ad, only index 0
            // is downloaded.
            for (int i = 0; i < 2; i++) {
                if (i < configInfo.adList.size()) {
                    mFileDownloader.download(configInfo.adList.get(i).url, null);
                }
            }
            // Assigned only after the full parse and sort, so mConfigInfo never holds a half-built
            // config.
            mConfigInfo = configInfo;
            if (IxtafenCore.isDebug()) {
                LogUtil.i(TAG, "解析配置成功:" + GsonCache.get().toJson(mConfigInfo));
            }
            return true;
        } catch (Exception e) {
            IxtafenLog.logLibError(TAG, "解析配置失败", e);
        }
        return false;
    }

    /**
     * 初始化YFDataAgent
     */
    public static void initYFDataAgent() {
        YFEventHelper.init();
    }

    /**
     * 读取本地配置文件
     *
     * @param context 上下文
     */
    private static void readLocalConfig(Context context) {
        try {
            // Reads the bundled asset only while no config exists, so it never replaces one that
            // is already loaded.
            if (mConfigInfo == null) {
                String cfgJson = FileUtil.Reader.readToText(context.getAssets().open("ixtafen_ad_card_config.json"));
                initConfig(context, cfgJson);
            }
        } catch (IOException e) {
            // A missing or unreadable asset leaves mConfigInfo null, so hasAd keeps answering
            // false.
            e.printStackTrace();
        }
    }

    /**
     * 标记是否是Debug版本
     */
    public static void setDebug(boolean isDebug) {
        IxtafenServiceConfig.setDebug(isDebug);
    }

    /**
     * 设置保存全局变量，包含在广告事件数据中
     * @param key:   键
     * @param value: 值，传null为移除该键对应的全局变量
     */
    public synchronized static void setGlobalVariable(@NonNull String key, @Nullable Object value) {
        // A null value removes the key; changes affect only events sent afterwards, because
        // eventAd copies the map for each event.
        synchronized (globalVariableMap) {
            if (value == null) {
                globalVariableMap.remove(key);
            } else {
                globalVariableMap.put(key, value);
            }
        }
    }

    /**
     * 设置测试模式
     */
    public static void setTest(boolean isTest) {
        IxtafenServiceConfig.setTest(isTest);
    }

    /**
     * 显示卡牌广告
     *
     * @param context 上下文
     * @return 是否显示
     */
    public static boolean show(Context context) {
        // Click-style entry point that skips the level, cooldown and count limits; the -1 level is
        // never checked because canShow is not consulted.
        return show(context, true, -1, null);
    }

    /**
     * 按关卡、间隔与次数限制显示卡牌广告
     *
     * @param context 上下文
     * @param level   当前处于的关卡等级
     */
    public static boolean showOnResume(Context context, int level) {
        // Throttled entry point: the card appears only if canShow accepts this level, the cooldown
        // and the show count.
        return show(context, false, level, null);
    }

    /**
     * 显示卡牌广告
     *
     * @param context  上下文
     * @param listener 监听器
     */
    public static boolean show(Context context, OnNativeAdCardListener listener) {
        return show(context, true, -1, listener);
    }

    /**
     * 按关卡、间隔与次数限制显示卡牌广告
     *
     * @param context  上下文
     * @param level    当前处于的关卡等级
     * @param listener 显示监听器
     */
    public static boolean showOnResume(Context context, int level, OnNativeAdCardListener listener) {
        return show(context, false, level, listener);
    }

    /**
     * 显示卡牌广告
     *
     * @param context      上下文
     * @param isClick      点击显示, 为true时不检查显示限制
     * @param level        当前处于的关卡等级
     * @param showListener 显示监听, 可为null
     */
    private static boolean show(Context context, boolean isClick, int level, OnNativeAdCardListener showListener) {
        // The decision happens inside the callback, which may run later on the main thread when no
        // remote config is ready. The returned true therefore does not say whether a card
        // appeared.
        IxtafenAdCard.hasAd(context, hasAd -> {
            IxtafenLog.logLibInfo(TAG, "hasAd=" + hasAd);
            if (hasAd && (isClick || canShow(level))) {
                // lastShowTime and the counters are updated only after the dialog is shown;
                // click-triggered shows count toward maxShow too.
                eventAd(context, "ad_call", true, null);
                NativeAdCardDialog cardDialog = new NativeAdCardDialog(context, mConfigInfo);
                cardDialog.setOnNativeAdCardListener(new NativeAdCardListenerWrapper(context, showListener));
                cardDialog.show();
                lastShowTime = System.currentTimeMillis();
                showNum++;
                allShowNum++;
            } else {
                eventAd(context, "ad_call", false, null);
            }
        });
        return true;
    }

    /**
     * 异步判断是否有广告, 配置未就绪时先读取本地配置
     *
     * @param context  上下文
     * @param callback 是否有广告回调
     */
    public static void hasAd(Context context, HasAdCallback callback) {
        // With a remote config ready, the callback runs synchronously on the caller's thread;
        // otherwise it runs later on the main thread after a pool thread reads the local asset.
        if (isConfigSuccess) {
            callback.callback(mConfigInfo.canShow(context));
        } else {
            SdkThreadPool.run(() -> loadLocalConfigThenCallback(context, callback));
        }
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        // The setup block runs once per process, while the config fetch below repeats on every
        // call until a remote config parses.
        if (!isInit.getAndSet(true)) {
            String _ixtafenAppId = IxtafenCore.getIxtafenAppId();
            String _channel = IxtafenCore.getChannel();
            if (_ixtafenAppId == null || _ixtafenAppId.isEmpty() || _channel == null || _channel.isEmpty()) {
                IxtafenLog.e("【警告】ixtafenAppId或channel不能为空！！！");
            }
            IxtafenCore.getSdkLocalConfig().getPluginConfig().setYFEvent(true);
            IxtafenServiceConfig.init(context);
        }
        if (!isConfigSuccess) {
            IxtafenServiceConfig.getParam("ad_card_url", new IxtafenServiceConfig.Callback() {
                @Override
                public void onCallback(@Nullable ValueInfo info) {
                    if (info != null) {
                        abTest = info.isABTest ? info.abTestName : null;
                        FileDownloader fileDownloader = new FileDownloader();
                        fileDownloader.setCacheFactory(new FileDownloader.CacheFactory() {
                            @Override
                            public boolean onInvalid(@NonNull String url, @NonNull File file) {
                                // 缓存超过128小时视为失效
                                return (System.currentTimeMillis() - file.lastModified()) > 128L * 60 * 60 * 1000;
                            }
                        });
                        fileDownloader.download(info.getString(), new FileDownloader.OnDownloadCallback() {
                            @Override
                            public void onDownload(@NonNull FileDownloader.FileInfo fileInfo, @NonNull FileDownloader.Result result) {
                                // State 2 is handled as a finished download and -1 as a failure;
                                // other states do nothing here.
                                int state = result.state;
                                if (state == 2) {
                                    String json = FileUtil.Reader.readToText(fileInfo.path);
                                    // An unreadable cached file is deleted, and the null json then
                                    // fails initConfig, which falls back to the asset.
                                    if (json == null) {
                                        FileUtil.delFileIfExists(fileInfo.path);
                                    }
                                    if (IxtafenAdCard.initConfig(context, json)) {
                                        IxtafenAdCard.isConfigSuccess = true;
                                    } else {
                                        readLocalConfig(context);
                                    }
                                } else if (state == -1) {
                                    readLocalConfig(context);
                                }
                            }
                        });
                    } else {
                        // Without a parameter value, the bundled asset is used.
                        readLocalConfig(context);
                    }
                }

            });
        }
    }

    /**
     * 加载本地配置并回调
     *
     * @param context  上下文
     * @param callback 是否有广告回调
     */
    private static void loadLocalConfigThenCallback(Context context, HasAdCallback callback) {
        readLocalConfig(context);
        // readLocalConfig runs on the pool thread, and the callback is then posted to the main
        // thread.
        handler.post(() -> notifyCachedHasAd(callback, context));
    }

    /**
     * 通知缓存是否有广告
     *
     * @param callback 是否有广告回调
     * @param context  上下文
     */
    private static void notifyCachedHasAd(HasAdCallback callback, Context context) {
        if (mConfigInfo != null) {
            callback.callback(mConfigInfo.canShow(context));
        } else {
            callback.callback(false);
        }
        // After answering from whatever config exists, this starts or retries the remote fetch.
        init(context);
    }

    public interface HasAdCallback {
        void callback(boolean hasAd);
    }

    /**
     * 广告卡监听器包装, 上报事件后转发给外部监听器
     */
    public static class NativeAdCardListenerWrapper implements OnNativeAdCardListener {
        public final Context context;

        @Nullable
        public final OnNativeAdCardListener listener;

        /**
         * The listener may be null; each callback sends its event first and then forwards to the
         * listener.
         */
        public NativeAdCardListenerWrapper(Context context, OnNativeAdCardListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void onAdClick(AdInfo adInfo) {
            IxtafenAdCard.eventAd(context,"ad_click", true, adInfo);
            if (listener != null) {
                listener.onAdClick(adInfo);
            }
        }

        @Override
        public void onAdSelect(AdInfo adInfo) {
            IxtafenAdCard.eventAd(context,"ad_show", true, adInfo);
            if (listener != null) {
                listener.onAdSelect(adInfo);
            }
        }

        @Override
        public void onClose() {
            // Closing is reported as ad_cancel, which carries only the common event fields.
            IxtafenAdCard.eventAd(context,"ad_cancel", true, null);
            if (listener != null) {
                listener.onClose();
            }
        }

        @Override
        public void onShow() {
            // The dialog-level show is logged as ad_show without ad info, so eventAd reports ad_id
            // as card; onAdSelect logs ad_show again for the ad that was selected.
            IxtafenAdCard.eventAd(context,"ad_show", true, null);
            if (listener != null) {
                listener.onShow();
            }
        }
    }
}
