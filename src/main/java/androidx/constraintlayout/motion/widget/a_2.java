package androidx.constraintlayout.motion.widget;

import android.adservices.topics.GetTopicsRequest;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.audio.f_2;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

import app.analytics2.Analytics;
import app.questionnaire2.AdFlags;
import app.startup.LoginHelper;
import app.task.callback.OnCompleteListener2;
import task.Result;
import ad.card.AdCardManager;

import collection.CollectionUtils;

import com.android.billingclient.api.BillingResult;
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.impl.sdk.AppLovinAdServiceImpl;
import com.applovin.impl.sdk.ad.b_2;
import com.applovin.impl.sdk.j_2;
import com.applovin.impl.sdk.q_2;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.ixtafen.feedback.view.FeedbackAnimView;
import com.ixtafen.findout.google.info.MsgUserInfo;
import com.ixtafen.lib.ad.IxtafenAd;
import com.ixtafen.lib.ad.info.AdInfo;
import com.ixtafen.lib.ad.info.SceneInfo;
import com.ixtafen.lib.billing.core.info.BillingEasyResult;
import com.ixtafen.lib.billing.google.GoogleBillingHandler;
import com.ixtafen.lib.log.IxtafenLog;
import com.ixtafen.lib.sdk.R;
import com.ixtafen.tj.findsister.MainActivity;
import com.ixtafen.tj.findsister.info.yifan.NativeAdData;
import com.facebook.appevents.g_2;
import com.facebook.appevents.r_2;
import com.galnero.out.hidden.objects.google.GoogleApplication;
import com.elvovia.ad.internal.cache.w;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.auth.FirebaseUser;
import com.inmobi.media.C0;
import com.inmobi.media.E0;
import com.inmobi.media.N8;
import com.inmobi.media.b8_2;
import com.inmobi.media.e8_2;
import com.inmobi.media.m6_2;
import com.inmobi.media.ya_2;
import com.cyvanix.framework.utils.FileDownloader;
import com.cyvanix.framework.utils.SharedPreferencesHelper;
import com.vungle.ads.BannerAd;
import com.vungle.ads.BannerAd$adPlayCallback$1;
import com.vungle.ads.VungleError;
import com.vungle.ads.internal.ui.VungleWebClient;
import com.vungle.ads.internal.util.ImageLoader;

import guard.ExceptionGuard;

import ixtafen.util.PrefsCache;

import nativead.NativeAdAdapter;

import events.EventBuffer;

import future.TaskFuture;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import callback.PurchaseHistoryCallback;

import pf.l_2;

import adload.AdLoader;

import appstate.AppHolder;

import adpaid.AdPaidHolder;

import appinfo.AppInfo;

import adfail.AdFailHolder;

import text.StringChecks;

/**
 * Runs one of several deferred actions, selected by {@code kind}, on the two captured values.
 */
public final class a_2 implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;

    /**
     * kind picks the branch in run(). first and second must have the types that branch casts to,
     * or run() throws ClassCastException. Any kind not listed, including negatives, falls to the
     * last branch.
     */
    public a_2(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
        case 0:
            ViewTransition.a((ViewTransition)this.first, (View[])this.second);
            return;
        case 1:
            DrmSessionEventListener.EventDispatcher.d((DrmSessionEventListener.EventDispatcher)this.first, (DrmSessionEventListener)this.second);
            return;
        case 2:
            VideoRendererEventListener.EventDispatcher.i((VideoRendererEventListener.EventDispatcher)this.first, (DecoderCounters)this.second);
            return;
        case 3:
            MaxFullscreenAdImpl.k((MaxFullscreenAdImpl)this.first, (String)this.second);
            return;
        case 4:
            AppLovinAdServiceImpl.d((AppLovinAdLoadListener)this.first, (b_2)this.second);
            return;
        case 5:
            j_2.q((j_2)this.first, (AppLovinSdk.SdkInitializationListener)this.second);
            return;
        case 6:
            q_2.a((q_2)this.first, (GetTopicsRequest)this.second);
            return;
        case 7:
            Context context = (Context)this.first;
            AdCardManager.ResultCallback resultCallback = (AdCardManager.ResultCallback)this.second;
            AdCardManager.loadLocalConfig(context);
            // The config is loaded on the thread running this task. The callback is posted to the
            // main handler only afterwards, so it runs with the config in place.
            AdCardManager.mainHandler.post(new f_2(10, resultCallback, context));
            return;
        case 8:
            NativeAdAdapter adapter = (NativeAdAdapter)this.first;
            Runnable action = (Runnable)this.second;
            // The action runs some time after it was posted. It is skipped if the adapter was
            // destroyed in between.
            if (!adapter.isDestroyed) {
                action.run();
            }
            return;
        case 9:
            FeedbackAnimView animView = (FeedbackAnimView)this.first;
            Context toastContext = (Context)this.second;
            // Loading stops before the failure toast appears; duration 0 is a short toast.
            animView.stopLoading();
            Toast.makeText(toastContext, R.string.feedback_submit_failed, 0).show();
            return;
        case 10:
            LoginHelper loginHelper = (LoginHelper)this.first;
            PurchaseHistoryCallback function = (PurchaseHistoryCallback)this.second;
            l_2.f(loginHelper, "this$0");
            l_2.f(function, "$function");
            FirebaseUser user = loginHelper.getAuth().f;
            // The callback is always invoked exactly once, with null when no user is signed in.
            if (user != null) {
                MsgUserInfo info = new MsgUserInfo();
                info.setUID(user.getUid());
                info.setUserName(user.getDisplayName());
                String uid = user.getUid();
                l_2.e(uid, "user.uid");
                // A uid starting with "x-fbi" is labelled facebook. Every other uid is labelled
                // google.
                info.setPlatformName(StringChecks.startsWith(uid, "x-fbi", false) ? "facebook" : "google");
                function.invoke(info);
                return;
            } else {
                function.invoke((MsgUserInfo)null);
                return;
            }
        case 11:
            GoogleBillingHandler.ConnectListener callback = (GoogleBillingHandler.ConnectListener)this.first;
            BillingResult billingResult = (BillingResult)this.second;
            // Flags are settled before either listener is called, so both listeners see the final
            // connecting and ready state.
            callback.handler.isClientConnecting = false;
            BillingEasyResult result = callback.handler.buildResult(billingResult);
            if (result.isSuccess) {
                callback.handler.isClientReady = true;
            } else {
                callback.handler.isClientReady = false;
            }

           // The listener passed to this connect call is notified before the handler-wide
           // listener.
           callback. listener.onConnection(result);
           callback. handler.mBillingEasyListener.onConnection(result);
            return;
        case 12:
            NativeAdData adData = (NativeAdData)this.first;
            Activity activity = (Activity)this.second;
            l_2.f(activity, "$activity");
            // When the remove-ad flag is set, nothing is shown or logged.
            if (!SharedPreferencesHelper.getValue("is_remove_ad", ((Boolean)AdFlags.IS_REMOVE_AD.value).booleanValue())) {
                if (adData != null) {
                    // The cast requires the activity to be a MainActivity. Any other activity
                    // throws ClassCastException here.
                    FrameLayout nativeLayout = ((MainActivity)activity).getViewBidding().nativeLayout;
                    l_2.e(nativeLayout, "activity as MainActivity).viewBidding.nativeLayout");
                    SceneInfo sceneInfo = (new SceneInfo.Builder()).setAdId(String.valueOf(adData.getHuaweiSceneId())).build();
                    IxtafenAd.showNative(activity, sceneInfo, nativeLayout);
                    return;
                }

                IxtafenLog.i("showNative:null");
                return;
            }

            return;
                case 13: {
                    com.facebook.appevents.a_2 accessTokenAppId = (com.facebook.appevents.a_2)this.first;

                    r_2 appEvents = (r_2) this.second;
                    String queueTag = com.facebook.appevents.f_2.a;
                    // If the guard flags this class, the events are silently skipped. Any
                    // throwable from sending goes to the guard and is not rethrown.
                    if (!ExceptionGuard.isCrashing(com.facebook.appevents.f_2.class)) {
                        try {
                            l_2.f(accessTokenAppId, "$accessTokenAppId");
                            l_2.f(appEvents, "$appEvents");
                            g_2.a(accessTokenAppId, appEvents);
                        } catch (Throwable e) {
                            ExceptionGuard.handleThrowable(com.facebook.appevents.f_2.class, e);
                        }
                    }
                    return;
                }
                case 14: {
                Integer eventId = (Integer) this.first;
                List processedEvents = (List) this.second;
                l_2.f(processedEvents, "$processedEvents");
                // Exclusion wins: an id in both sets is ignored.
                if (!CollectionUtils.contains(EventBuffer.excludedIds, eventId) && CollectionUtils.contains(EventBuffer.includedIds, eventId)) {
                    // Up to five batches are prepended. The next qualifying event clears the
                    // buffer and resets the count instead, and its own events are dropped. So
                    // batch counts 0 to 4 add, and 5 clears.
                    if (EventBuffer.batchCount >= 5) {
                        EventBuffer.getBuffer().clear();
                        EventBuffer.batchCount = 0;
                    } else {
                        // The batch goes to the front, so newer batches come before older ones.
                        EventBuffer.getBuffer().addAll(0, processedEvents);
                        ++EventBuffer.batchCount;
                    }
                }
                return;
            }
        case 15: {
                    AdInfo adInfo = ((AdInfo) this.first);
                    GoogleApplication.PriceCalc priceCalc = (GoogleApplication.PriceCalc)this.second;
                    l_2.f(adInfo, "$adInfo");
                    l_2.f(priceCalc, "this$0");
                    if (l_2.a(adInfo.getType(), "video")) {
                        int impNum = SharedPreferencesHelper.getValue("ad_imp_num", ((Integer)AdFlags.AD_IMP_NUM.value).intValue());
                        // The counter is read before it is incremented, so each listed count
                        // reports once as the counter passes it. Counts 9 and 11 and anything
                        // above 12 report nothing.
                        switch (impNum) {
                        case 7:
                            Analytics.reportAdjust("l4fnv1");
                            break;
                        case 8:
                            Analytics.reportAdjust("gevunc");
                            break;
                        case 10:
                            Analytics.reportAdjust("2884ay");
                            break;
                        case 12:
                            Analytics.reportAdjust("aaq83n");
                        }

                        // The counter advances only for video ads. Other ad types still add to the
                        // revenue total.
                        SharedPreferencesHelper.setValue("ad_imp_num", impNum + 1);
                    }

                    // Both stored prices default to 0 when nothing has been saved yet.
                    float savedPrice = PrefsCache.getFloat("app_adjust_ads_price", 0.0F);
                    // The running total includes this ad's revenue before any threshold call, so
                    // every blend and adjust call sees the new sum. It is saved only at the end,
                    // after all calls. For example, a saved 0.5 plus revenue 0.02 gives 0.52.
                    float totalPrice = savedPrice + (float)adInfo.getRevenuePrice();
                    long now = System.currentTimeMillis();
                    AppInfo appInfo = AppHolder.instance;
                    l_2.e(appInfo.firstTime, "getAppInfo().firstTime");
                    // Elapsed time since first launch in whole hours; the division truncates. For
                    // example, 90,000,000 ms elapsed gives 25 hours, and 3,599,999 ms gives 0.
                    int hours = (int)((now - appInfo.firstTime.longValue()) / 3600000L);
                    float lastPrice = PrefsCache.getFloat("app_adjust_ads_price_index_168", 0.0F);
                    IxtafenLog.i("首次启动到现在的小时:" + hours + "小时，累计金额:" + totalPrice);
                    // Within the first 168 hours (one week) after the first launch
                    if (hours < 168) {
                        IxtafenLog.i("上次168小时金额到了:" + lastPrice);
                        // Each blend result becomes the next call's lastPrice, so the thresholds
                        // run in ascending order. Reordering or dropping a call changes the value
                        // stored below.
                        lastPrice = GoogleApplication.PriceCalc.blend(totalPrice, 0.02F, lastPrice, "y1ox8i");
                        lastPrice = GoogleApplication.PriceCalc.blend(totalPrice, 0.031F, lastPrice, "i0pc34");
                        lastPrice = GoogleApplication.PriceCalc.blend(totalPrice, 0.04F, lastPrice, "r23yhz");
                        lastPrice = GoogleApplication.PriceCalc.blend(totalPrice, 0.057F, lastPrice, "20w07i");
                        lastPrice = GoogleApplication.PriceCalc.blend(totalPrice, 0.07F, lastPrice, "m34n79");
                        lastPrice = GoogleApplication.PriceCalc.blend(totalPrice, 0.11F, lastPrice, "cxz2xo");
                        lastPrice = GoogleApplication.PriceCalc.blend(totalPrice, 0.17F, lastPrice, "r65u40");
                        lastPrice = GoogleApplication.PriceCalc.blend(totalPrice, 0.21F, lastPrice, "pop7j1");
                        lastPrice = GoogleApplication.PriceCalc.blend(totalPrice, 0.26F, lastPrice, "ikwr7u");
                        lastPrice = GoogleApplication.PriceCalc.blend(totalPrice, 0.36F, lastPrice, "eztqf3");
                        lastPrice = GoogleApplication.PriceCalc.blend(totalPrice, 0.44F, lastPrice, "k83yr8");
                        lastPrice = GoogleApplication.PriceCalc.blend(totalPrice, 0.53F, lastPrice, "fgbar6");
                        lastPrice = GoogleApplication.PriceCalc.blend(totalPrice, 0.68F, lastPrice, "2xjzty");
                        lastPrice = GoogleApplication.PriceCalc.blend(totalPrice, 0.9F, lastPrice, "95q6fa");
                        lastPrice = GoogleApplication.PriceCalc.blend(totalPrice, 1.3F, lastPrice, "7duyyt");
                        lastPrice = GoogleApplication.PriceCalc.blend(totalPrice, 1.5F, lastPrice, "5xxv8s");
                        // The index is written only during the first 168 hours. After that it
                        // keeps its last value.
                        PrefsCache.putFloat("app_adjust_ads_price_index_168", lastPrice);
                        if (appInfo.versionCode >= 20505) {
                            GoogleApplication.PriceCalc.adjust(totalPrice, 0.9F, "muxrlu");
                            GoogleApplication.PriceCalc.adjust(totalPrice, 0.68F, "75qcur");
                            GoogleApplication.PriceCalc.adjust(totalPrice, 0.53F, "nifpra");
                            GoogleApplication.PriceCalc.adjust(totalPrice, 0.44F, "vly7cv");
                            GoogleApplication.PriceCalc.adjust(totalPrice, 0.36F, "5mocy1");
                            GoogleApplication.PriceCalc.adjust(totalPrice, 0.26F, "19n02r");
                            GoogleApplication.PriceCalc.adjust(totalPrice, 0.21F, "jmn6dx");
                            GoogleApplication.PriceCalc.adjust(totalPrice, 0.17F, "4a4fav");
                            GoogleApplication.PriceCalc.adjust(totalPrice, 0.11F, "5zhrur");
                            GoogleApplication.PriceCalc.adjust(totalPrice, 0.07F, "df3ofk");
                            GoogleApplication.PriceCalc.adjust(totalPrice, 0.057F, "548enq");
                            GoogleApplication.PriceCalc.adjust(totalPrice, 0.04F, "do9kqm");
                            GoogleApplication.PriceCalc.adjust(totalPrice, 0.03F, "tvsw41");
                            GoogleApplication.PriceCalc.adjust(totalPrice, 0.02F, "kcrthg");
                            GoogleApplication.PriceCalc.adjust(totalPrice, 1.3F, "jve9if");
                            GoogleApplication.PriceCalc.adjust(totalPrice, 1.5F, "5j692h");
                        }
                    }

                    // This block depends only on the version, not on the hours. A new-enough
                    // install inside the first week runs both adjust sets for the same total.
                    if (appInfo.versionCode >= 20505) {
                        GoogleApplication.PriceCalc.adjust(totalPrice, 0.47F, "hv28pe");
                        GoogleApplication.PriceCalc.adjust(totalPrice, 0.36F, "r87947");
                        GoogleApplication.PriceCalc.adjust(totalPrice, 0.27F, "n0ak47");
                        GoogleApplication.PriceCalc.adjust(totalPrice, 0.24F, "gu7d52");
                        GoogleApplication.PriceCalc.adjust(totalPrice, 0.2F, "id6lfc");
                        GoogleApplication.PriceCalc.adjust(totalPrice, 0.15F, "67nh6t");
                        GoogleApplication.PriceCalc.adjust(totalPrice, 0.1F, "y9ud75");
                        GoogleApplication.PriceCalc.adjust(totalPrice, 0.076F, "muo7ur");
                        GoogleApplication.PriceCalc.adjust(totalPrice, 0.06F, "rylof3");
                        GoogleApplication.PriceCalc.adjust(totalPrice, 0.05F, "i2o8wa");
                        GoogleApplication.PriceCalc.adjust(totalPrice, 0.04F, "lyoao3");
                        GoogleApplication.PriceCalc.adjust(totalPrice, 0.03F, "4tjc22");
                        GoogleApplication.PriceCalc.adjust(totalPrice, 0.02F, "a3c2rq");
                        GoogleApplication.PriceCalc.adjust(totalPrice, 0.013F, "j3pxo5");
                        GoogleApplication.PriceCalc.adjust(totalPrice, 0.006F, "bvzcer");
                    }

                    PrefsCache.putFloat("app_adjust_ads_price", totalPrice);
        }
        return;
        case 16:
            com.elvovia.ad.internal.context.p_2 adContext = (com.elvovia.ad.internal.context.p_2)this.first;
            w cacheEntry = (w)this.second;

            adContext.b(cacheEntry);
            return;
        case 17:
            Map.Entry entry = (Map.Entry)this.first;
            Result completeResult = (Result)this.second;
            ((OnCompleteListener2)entry.getKey()).handle(completeResult);
            return;
        case 18:
            Runnable wrapped = (Runnable)this.first;
            TaskFuture.Completer completer = (TaskFuture.Completer)this.second;

            try {
                wrapped.run();
            } catch (Exception e) {
                ((TaskFuture.FutureCompleter)completer).owner.setException(e);
                // The failure is recorded on the owning future and then rethrown, so the thread
                // running this task also sees it. Only Exception subclasses are recorded.
                throw e;
            }
            return;
        case 19:
            E0 adUnit = (E0)this.first;
            WeakReference reference = (WeakReference)this.second;
            C0.a(adUnit, reference);
            return;
        case 20:
            E0.c((E0)this.first, (ya_2)this.second);
            return;
        case 21:
            N8.a((b8_2)this.first, (e8_2)this.second);
            return;
        case 22:
            m6_2.a((m6_2)this.first, (Context)this.second);
            return;
        case 23:
            FileDownloader downloader = (FileDownloader)this.first;
            String url = (String)this.second;
            FileDownloader.startDownload(downloader, url);
            return;
        case 24:
            BannerAd$adPlayCallback$1.b((BannerAd)this.first, (VungleError)this.second);
            return;
        case 25:
            VungleWebClient.b((VungleWebClient)this.first, (WebView)this.second);
            return;
        case 26:
            ImageLoader.a((String)this.first, (PurchaseHistoryCallback)this.second);
            return;
        case 27:
            AdLoader.LoadCallback.onLoadFailed((AdLoader.LoadCallback)this.first, (LoadAdError)this.second);
            return;
        case 28:
            AdPaidHolder.PaidListener.onPaidEvent((AdPaidHolder.PaidListener)this.first, (AdValue)this.second);
            return;
        default:
            AdFailHolder.FailListener.onFailed((AdFailHolder.FailListener)this.first, (LoadAdError)this.second);
        }
    }
}
