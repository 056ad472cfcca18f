/*
 * Loads the ad card configuration and logs card events. init sets up the config service once.
 * Until a downloaded config has parsed, each call asks the service for a config URL, downloads
 * that JSON and hands it to parseConfig, falling back to the bundled asset through loadLocalConfig
 * on failure. parseConfig builds an AdCardConfig with items sorted by weight, preloads the first
 * two media URLs and publishes the result in the static config field, which checkAvailable and the
 * dialog flow then read. logEvent merges the shared eventParams with the fixed fields of each
 * event before sending it to the data agent.
 */
package ad.card;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.lib.log.IxtafenLog;
import com.ixtafen.service.core.IxtafenServiceConfig;
import com.ixtafen.service.core.FileDownloader;
import com.ixtafen.service.core.FileUtils;
import com.ixtafen.service.core.LocalizedJson;
import com.ixtafen.service.core.SdkAvailability;
import com.ixtafen.service.core.info.ValueInfo;
import com.zenratra.sdk.dataacqu.YFDataAgent;

import ixtafen.util.GsonHolder;
import ixtafen.util.TaskExecutor;
import cardmodel.AdCardConfig;
import cardmodel.AdCardItem;
import cardlistener.AdItemListener;
import sdk.AppHolder;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdCardManager {
    /**
     * Shared by parseConfig for media preloads; its cache strategy is reset to the default before
     * each preload batch, while init creates a separate downloader for the config file.
     */
    public static final FileDownloader downloader = new FileDownloader();
    public static AdCardConfig config;
    public static String abTest;
    /**
     * Extra fields added to every event; setEventParam and logEvent both lock on this map itself.
     */
    public static final HashMap eventParams = new HashMap();
    /**
     * Set only after a downloaded config parses or the service returns an empty URL; the bundled
     * fallback leaves it false, so later init or checkAvailable calls try the download again.
     */
    public static boolean configReady = false;
    /**
     * Epoch milliseconds of the last dialog opened by AdCardResultHandler; 0 means none yet and
     * skips the cool-down check.
     */
    public static long lastShownTime = 0;
    /**
     * Compared with maxShow before a show; starting at -1, a maxShow of 2 lets shows through at
     * counts -1, 0 and 1.
     */
    public static int showCount = -1;
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        // The SDK setup runs once per process even if init is called again; the config fetch below
        // is not covered by this guard.
        if (!initialized.getAndSet(true)) {
            final String ixtafenAppId = AppHolder.getAppId();
            String channel = AppHolder.getChannel();
            // Missing ids are only logged; setup continues anyway.
            if (ixtafenAppId == null || ixtafenAppId.isEmpty() || channel == null || channel.isEmpty()) {
                IxtafenLog.e("【警告】ixtafenAppId或channel不能为空！！！");
            }

            AppHolder.localConfig.getPluginConfig().setYFEvent(true);

            IxtafenServiceConfig.init(context);
        }
        if (!configReady) {
            IxtafenServiceConfig.getParam("ad_card_url", new IxtafenServiceConfig.ValueCallback2() {
                @Override
                public void onResult(@Nullable ValueInfo i) {
                    // No value from the service falls back to the bundled asset config.
                    if (i == null) {
                        loadLocalConfig(context);
                    } else {
                        String url = i.getString();
                        // An empty URL is treated as the card being switched off: the state
                        // becomes final with no config.
                        if (url == null || url.isEmpty()) {
                            configReady = true;
                            config = null;
                            return;
                        }
                        abTest = i.isABTest ? i.abTestName : null;
                        FileDownloader downloader = new FileDownloader();
                        // The config file gets its own cache policy, so how long a downloaded copy
                        // stays fresh follows ConfigFileCacheFactory.
                        downloader.setCacheFactory(new ConfigFileCacheFactory());
                        downloader.download(i.getString(), new FileDownloader.DownloadCallback() {
                            @Override
                            public void onResult(@NonNull FileDownloader.DownloadInfo info, @NonNull FileDownloader.DownloadResult result) {
                                // Status 2 reads the file at info.path and -1 falls back to the
                                // bundled config; any other status leaves the state unchanged.
                                switch (result.status) {
                                    case 2:
                                        String json = FileUtils.FileIo.readText(info.path);
                                        // An unreadable file is deleted from its cache path;
                                        // parseConfig then gets null, returns false and the
                                        // bundled config is loaded.
                                        if (json == null) {
                                            if (info.path != null) {
                                                File file = new File(info.path);
                                                if (file.exists()) file.delete();
                                            }
                                        }
                                        if (parseConfig(context, json)) {
                                            configReady = true;
                                        } else {
                                            loadLocalConfig(context);
                                        }
                                        break;
                                    case -1:
                                        loadLocalConfig(context);
                                        break;
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Returns true only when every required key is present with the right type; any exception is
     * logged and yields false, leaving the published config unchanged. Items without a pkg, or
     * with no localized entry, are skipped instead of failing the whole parse.
     */
    public static boolean parseConfig(Context context, @Nullable String json) {
        if (json == null) {
            IxtafenLog.logLibError("IxtafenAdCard", "配置为null");
            return false;
        }

        try {
            JSONObject root = new JSONObject(json);
            // title and button are resolved for the current locale; button is the fallback label
            // for items that carry none.
            Object obj = LocalizedJson.getLocalizedValue(root.getJSONObject("title"));
            String title = obj == null ? null : String.valueOf(obj);
            obj = LocalizedJson.getLocalizedValue(root.getJSONObject("button"));
            String button = obj == null ? null : String.valueOf(obj);
            int cdTime = root.getInt("cdTime");
            boolean isOpen = root.getBoolean("isOpen");
            int offset = root.getInt("offset");
            int maxShow = root.getInt("maxShow");
            int loopCount = root.getInt("loopCount");
            int closeStartDelay = root.getInt("closeStartDelay");

            AdCardConfig config = new AdCardConfig();
            config.enabled = isOpen;
            config.title = title;
            config.cdTime = cdTime;
            config.offset = offset;
            config.maxShow = maxShow;
            config.loopCount = loopCount;
            config.closeStartDelay = closeStartDelay;

            JSONArray array = root.getJSONArray("configs");
            JSONObject locales, item, en;
            AdCardItem itemObj;
            int len = array.length();
            for (int i = 0; i < len; i++) {
                item = array.getJSONObject(i);
                int weight = item.getInt("weight");
                String adId = item.getString("ad_id");
                String link;
                if (item.has("link")) {
                    link = item.getString("link");
                    String channel = AppHolder.getChannel();
                    // Tracking links get the channel and app id appended, but only when the link
                    // already has a query string for the & to join; a channel gp adds
                    // &creative=gp&campaign= followed by the app id.
                    if (channel != null && !channel.isEmpty() && link.startsWith("https://app.adjust.com")
                            && link.contains("?")) {
                        link = link + "&creative=" + channel + "&campaign=" + AppHolder.getAppId();
                    }
                } else {
                    link = null;
                }
                String pkg;
                if (item.has("pkg")) {
                    pkg = item.getString("pkg");
                } else {
                    pkg = null;
                }

                if (pkg == null || pkg.isEmpty()) {
                    IxtafenLog.e("pkg不应为空");
                    continue;
                }

                locales = item.getJSONObject("locales");
                en = null;
                // A missing English entry is tolerated; it is used only as the source of the item
                // hash.
                try {
                    en = locales.getJSONObject("en");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                obj = LocalizedJson.getLocalizedValue(locales);
                // The localized pick must be a JSONObject; a null result skips the item.
                locales = obj == null ? null : (JSONObject) obj;
                if (locales == null) continue;
                String caption = locales.getString("caption");
                String alternativeText = locales.getString("alternativeText");
                String mime = locales.getString("mime");
                String url = locales.getString("url");

                itemObj = new AdCardItem();
                itemObj.adId = adId;
                itemObj.url = url;
                itemObj.adGroupId = item.getString("adgroup_id");
                itemObj.materialId = locales.optString("file_id");
                String adType = item.getString("ad_type");
                itemObj.caption = caption;
                itemObj.alternativeText = alternativeText;
                itemObj.pkg = pkg;
                itemObj.link = link;
                itemObj.weight = weight;
                itemObj.mime = mime;
                String hash = locales.getString("hash");
                if (en != null) itemObj.hash = en.getString("hash");

                boolean localFirst = false;
                if (item.has("localFirst"))
                    localFirst = item.getBoolean("localFirst");

                // Any mime containing image is shown as an image; everything else is treated as
                // video, with previewUrl preferred over thumbnail as its still image.
                if (mime.contains("image")) {
                    itemObj.previewUrl = url;
                    itemObj.mediaType = AdCardItem.TYPE_IMAGE;
                } else {
                    itemObj.videoUrl = url;
                    itemObj.mediaType = AdCardItem.TYPE_VIDEO;

                    if (locales.has("previewUrl"))
                        itemObj.previewUrl = locales.getString("previewUrl");
                    else if (locales.has("thumbnail"))
                        itemObj.previewUrl = locales.getString("thumbnail");
                }

                String buttonText;
                if (locales.has("button"))
                    buttonText = locales.getString("button");
                else
                    buttonText = button;

                String title2 = null;
                if (locales.has("title")) {
                    title2 = locales.getString("title");
                }
                itemObj.buttonText = buttonText;

                config.addItem(context, itemObj);
            }

            // Sorts by weight, highest first: weights 1, 5, 3 become 5, 3, 1.
            Collections.sort(config.items, new Comparator<AdCardItem>() {
                @Override
                public int compare(AdCardItem o1, AdCardItem o2) {
                    return Integer.compare(o2.weight, o1.weight);
                }
            });

            // 提前预加载前2个广告
            downloader.setCacheFactory(new FileDownloader.DefaultCacheStrategy());
            // Only the first two items after sorting are preloaded, with no callback; a config
            // with fewer items triggers fewer downloads.
            int preloadCount = 2;
            for (int i = 0; i < preloadCount; i++) {
                if (i < config.items.size()) {
                    downloader.download(config.items.get(i).url, null);
                }
            }

            // Published only after the whole parse succeeded, so readers never see a half-built
            // config.
            AdCardManager.config = config;
            if (AppHolder.isDebug())
                IxtafenLog.logLibInfo("IxtafenAdCard", "解析配置成功:" + GsonHolder.getGson().toJson(config));
            return true;
        } catch (Exception e) {
            IxtafenLog.logLibError("IxtafenAdCard", "解析配置失败", e);
            return false;
        }
    }

    public static void loadLocalConfig(Context context) {
        try {
            // A config already parsed, remote or bundled, is kept; the asset is read only while
            // none exists.
            if (config != null) return;
            byte[] bytes = FileUtils.FileIo.readBytes(context.getAssets().open("ixtafen_ad_card_config.json"));
            parseConfig(context, bytes != null ? new String(bytes) : null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the event map from a snapshot of eventParams, then adds fixed keys that overwrite any
     * param of the same name. ad_call records whether a card was available; ad_show and ad_click
     * add the item's ids, or ad_id card when no item is given.
     */
    public static void logEvent(String action, boolean hasCache, @Nullable AdCardItem item) {
        Map<String, Object> map;
        synchronized (eventParams) {
            map = new HashMap<>(eventParams);
        }
        map.put("ad_type", "ew_card");
        map.put("app_id", AppHolder.getAppId());
        if (abTest != null && !abTest.isEmpty())
            map.put("abtest", abTest);
        switch (action) {
            case "ad_call":
                map.put("flags", hasCache ? "has_ad" : "no_ad");
                break;
            case "ad_show":
            case "ad_click":
                if (item != null) {
                    map.put("ad_id", item.adId);
                    map.put("ad_material_type", item.materialType);
                    // Local materials report the literal id local instead of their file id.
                    if (item.materialType.contains("local")) {
                        map.put("ad_material_id", "local");
                    } else {
                        map.put("ad_material_id", item.materialId);
                    }
                    map.put("ad_group_id", item.adGroupId);
                } else {
                    map.put("ad_id", "card");
                }
                break;
        }
        if (SdkAvailability.hasDataAgent) {
            // The data agent is created on the first event and cached in AgentHolder for later
            // calls.
            if (SdkAvailability.AgentHolder.agent == null) {
                SdkAvailability.AgentHolder.agent = YFDataAgent.sharedInstance("YOUR_EASPRO_APP_KEY");
            }
            YFDataAgent agent = SdkAvailability.AgentHolder.agent;
            if (agent != null) {
                agent.event(action, map);
                IxtafenLog.logEvent("EasPro-多实例", action, map);
            }
        } else {
            IxtafenLog.e("未接入EASPro，无法进行埋点");
        }
    }

    /**
     * A null value removes the key so it is no longer sent with events.
     */
    public static synchronized void setEventParam(@Nullable Object value, @NonNull String key) {
        synchronized (eventParams) {
            if (value == null) {
                eventParams.remove(key);
            } else {
                eventParams.put(key, value);
            }
        }
    }

    /**
     * Reports through callback whether a card can be shown. Once configReady is set, the answer
     * comes at once on the caller's thread, and a null config means false.
     */
    public static void checkAvailable(final Context context, final ResultCallback callback) {
        boolean hasCache;
        if (!configReady) {
            // Until the downloaded config is ready the bundled one answers: it is read on the
            // executor, then the callback runs on the main thread and the download is started.
            TaskExecutor.execute(() -> {
                loadLocalConfig(context);
                mainHandler.post(() -> {
                    callback.onResult2(config != null && config.isAvailable(context));
                    init(context);
                });
            });
        } else if (config == null) {
            hasCache = false;
            callback.onResult2(hasCache);
        } else {
            hasCache = config.isAvailable(context);
            callback.onResult2(hasCache);
        }
    }

    /**
     * Logs each card callback as an event before forwarding it to the wrapped listener, which may
     * be null. onAdShowed logs ad_show without an item, so its ad_id is card.
     */
    public static final class AdCardListener implements AdItemListener {
        public final Context context;
        @Nullable
        public final AdItemListener listener;

        public AdCardListener(Context context, AdItemListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public final void onAdClick(AdCardItem item) {
            logEvent("ad_click", true, item);
            if (listener != null) listener.onAdClick(item);
        }

        @Override
        public final void onAdCancel() {
            logEvent("ad_cancel", true, null);
            if (listener != null) listener.onAdCancel();
        }

        @Override
        public final void onAdShow(AdCardItem item) {
            logEvent("ad_show", true, item);
            if (listener != null) listener.onAdShow(item);
        }

        @Override
        public final void onAdShowed() {
            logEvent("ad_show", true, null);
            if (listener != null) listener.onAdShowed();
        }
    }

    public interface ResultCallback {
        void onResult2(boolean hasCache);
    }
}
