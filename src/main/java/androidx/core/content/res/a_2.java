package androidx.core.content.res;

import android.app.Activity;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.core.state.c_2;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.video.VideoRendererEventListener;
import androidx.window.embedding.ExtensionEmbeddingBackend;

import billing.PurchaseClient;

import com.amazon.aps.ads.util.adview.ApsAdViewWebBridge;
import com.amazon.aps.shared.util.ApsAsyncUtil;
import com.applovin.impl.sdk.utils.ImageViewUtils;
import com.applovin.mediation.adapters.BigoAdsMediationAdapter;
import com.ew.unity.android.UnityMessage;
import com.ixtafen.lib.ad.IxtafenAd;
import com.ixtafen.lib.ad.info.SceneInfo;
import com.facebook.GraphRequest;
import com.facebook.appevents.f_2;
import com.facebook.appevents.i_2;
import com.facebook.appevents.j_2;
import com.facebook.appevents.m_2;
import com.facebook.appevents.r_2;
import com.elvovia.ad.AdLoader;
import com.elvovia.ad.internal.C;
import com.elvovia.ad.internal.s_2;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.exoplayer2.source.ads.ServerSideAdInsertionMediaSource;
import com.google.common.collect.v;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.A7;
import com.inmobi.media.D5;
import com.inmobi.media.E0;
import com.inmobi.media.Y9;
import com.inmobi.media.q1_2;
import com.inmobi.media.rc_2;
import com.inmobi.media.v3_2;
import com.unity3d.ads.core.domain.CommonInitAwaitingGetHeaderBiddingToken;

import components.LazyCollection;

import events.EventCollection;

import app.feedback.ViewBinder;

import functions.Callback;

import graph.RequestBatch;
import graph.RequestResponse;

import guard.ExceptionGuard;

import inject.Provider;

import intrinsics.Intrinsics;

import io.bidmachine.BidMachineAd$d;
import io.bidmachine.utils.BMError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import suggestions.SuggestedEventManager;

/**
 * Runs one of a fixed set of calls, chosen by b, passing c and d_4 cast to the types that case
 * expects. The pair must match the case. A mismatch is only caught as a ClassCastException when
 * run() executes, not when the object is built.
 */
public final class a_2 implements Runnable {
    public final int b;

    public final Object c;

    public final Object d_4;

    /**
     * i selects the case. Any value other than 0 to 28 falls through to the BidMachineAd$d call in
     * the default branch.
     */
    public a_2(int i, Object obj, Object obj2) {
        this.b = i;
        this.c = obj;
        this.d_4 = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.b) {
            case 0:
                ResourcesCompat.FontCallback.b((ResourcesCompat.FontCallback) this.c, (Typeface) this.d_4);
                return;
            case 1:
                AudioRendererEventListener.EventDispatcher.c((AudioRendererEventListener.EventDispatcher) this.c, (DecoderCounters) this.d_4);
                return;
            case 2:
                DrmSessionEventListener.EventDispatcher.f((DrmSessionEventListener.EventDispatcher) this.c, (DrmSessionEventListener) this.d_4);
                return;
            case 3:
                VideoRendererEventListener.EventDispatcher.f((VideoRendererEventListener.EventDispatcher) this.c, (VideoSize) this.d_4);
                return;
            case 4:
                ExtensionEmbeddingBackend.SplitListenerWrapper.a((ExtensionEmbeddingBackend.SplitListenerWrapper) this.c, (List) this.d_4);
                return;
            case 5:
                ApsAdViewWebBridge.a((ApsAdViewWebBridge) this.c, (String) this.d_4);
                return;
            case 6:
                ApsAsyncUtil.a((ApsAsyncUtil.ApsReturnRunnable) this.c, (ApsAsyncUtil.ApsExecutionListener) this.d_4);
                return;
            case 7: {
                ImageView imageView = (ImageView) this.c;
                // The Uri goes first and the ImageView second, the reverse of the field order.
                ImageViewUtils.e((Uri) this.d_4, imageView);
                return;
            }
            case 8:
                BigoAdsMediationAdapter.a((AtomicBoolean) this.c, (Runnable) this.d_4);
                return;
            case 9:
                ((ViewGroup) this.c).removeView(((ViewBinder) this.d_4).createView());
                return;
            case 10: {
                String str = (String) this.c;
                Activity activity = (Activity) this.d_4;
                // This check is outside the try, so a null activity throws out of run() instead of
                // sending the 1013 reply.
                Intrinsics.checkNotNullParameter(activity, "$activity");
                try {
                    // Malformed JSON throws here and lands in the catch, so the caller gets the
                    // same reply as when the show is refused.
                    String optString = new JSONObject(str).optString("message");
                    // A refused show and any exception both send 1013 with 0, so the Unity side
                    // gets one reply for either failure.
                    if (!IxtafenAd.showInterstitial(activity, new SceneInfo.Builder().setMustBe(true).setAdId(optString).build(), new c_2(22))) {
                        UnityMessage.sendMessage(1013, 0);
                    }
                } catch (Exception e) {
                    UnityMessage.sendMessage(1013, 0);
                }
                return;
            }
            case 11: {
                ArrayList callbacks = (ArrayList) this.c;
                RequestBatch requests = (RequestBatch) this.d_4;
                Intrinsics.checkNotNullParameter(callbacks, "$callbacks");
                Intrinsics.checkNotNullParameter(requests, "$requests");
                // Every per-request callback runs before any batch callback, so batch listeners
                // see all individual responses already delivered. A null response throws here and
                // skips the remaining callbacks and every batch callback.
                for (Pair pair : (ArrayList<Pair>) callbacks) {
                    GraphRequest.b_2 callback = (GraphRequest.b_2) pair.first;
                    Object response = pair.second;
                    Intrinsics.checkNotNullExpressionValue(response, "pair.second");
                    callback.a((RequestResponse) response);
                }
                for (RequestBatch.Callback batchCallback : (ArrayList<RequestBatch.Callback>) requests.callbacks) {
                    batchCallback.onBatchCompleted(requests);
                }
                return;
            }
            case 12: {
                com.facebook.appevents.a_2 accessTokenAppId = (com.facebook.appevents.a_2) this.c;
                com.facebook.appevents.c_2 appEvent = (com.facebook.appevents.c_2) this.d_4;
                String tag = f_2.a;
                // When the guard marks f_2 as disabled, the event is dropped without being
                // recorded.
                if (!ExceptionGuard.isDisabled(f_2.class)) {
                    try {
                        Intrinsics.checkNotNullParameter(accessTokenAppId, "$accessTokenAppId");
                        Intrinsics.checkNotNullParameter(appEvent, "$appEvent");
                        EventCollection collection = f_2.c;
                        // The state lookup and append happen under the collection's lock. An id
                        // with no state drops the event silently.
                        synchronized (collection) {
                            r_2 state = collection.getState(accessTokenAppId);
                            if (state != null) {
                                state.a(appEvent);
                            }
                        }
                        ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = j_2.c;
                        // Unless the flush setting is EXPLICIT_ONLY, passing the count limit f_2.b
                        // flushes at once. Otherwise a single delayed flush is scheduled 15
                        // seconds out, and only when none is pending in f_2.e.
                        if (j_2.a_2.b() != i_2.EXPLICIT_ONLY && f_2.c.getEventCount() > f_2.b) {
                            f_2.d(m_2.EVENT_THRESHOLD);
                        } else if (f_2.e == null) {
                            f_2.e = f_2.d.schedule(f_2.f, 15L, TimeUnit.SECONDS);
                        }
                    } catch (Throwable th) {
                        // Any failure, including an Error, is handed to the guard instead of
                        // escaping the executor thread.
                        ExceptionGuard.handleThrowable(f_2.class, th);
                    }
                }
                return;
            }
            case 13: {
                PurchaseClient client = (PurchaseClient) this.c;
                Runnable queryPurchaseHistoryRunnable = (Runnable) this.d_4;
                PurchaseClient.Companion companion = PurchaseClient.Companion;
                if (!ExceptionGuard.isDisabled(PurchaseClient.class)) {
                    try {
                        Intrinsics.checkNotNullParameter(client, "this$0");
                        Intrinsics.checkNotNullParameter(queryPurchaseHistoryRunnable, "$queryPurchaseHistoryRunnable");
                        // Queries a copy of items, so later changes to client.items do not affect
                        // this query.
                        client.queryItems(new ArrayList<>(client.items), queryPurchaseHistoryRunnable);
                    } catch (Throwable th) {
                        ExceptionGuard.handleThrowable(PurchaseClient.class, th);
                    }
                }
                return;
            }
            case 14: {
                String queriedEvent = (String) this.c;
                String buttonText = (String) this.d_4;
                Intrinsics.checkNotNullParameter(queriedEvent, "$queriedEvent");
                Intrinsics.checkNotNullParameter(buttonText, "$buttonText");
                HashSet eventSet = SuggestedEventManager.eventSet;
                // An empty feature array is passed. Only the event name and button text feed the
                // prediction.
                SuggestedEventManager.Predictions.process(queriedEvent, buttonText, new float[0]);
                return;
            }
            case 15:
                AdLoader.a((AdLoader.CollectSignalCallback) this.c, (s_2) this.d_4);
                return;
            case 16:
                ((C) this.c).a((com.elvovia.ad.internal.context.i_2) this.d_4);
                return;
            case 17: {
                JobService jobService = (JobInfoSchedulerService) this.c;
                JobParameters jobParameters = (JobParameters) this.d_4;
                int staticValue = JobInfoSchedulerService.b;
                // false tells the job scheduler that this job does not need rescheduling.
                jobService.jobFinished(jobParameters, false);
                return;
            }
            case 18:
                ServerSideAdInsertionMediaSource.a((ServerSideAdInsertionMediaSource) this.c, (v) this.d_4);
                return;
            case 19:
                com.google.android.exoplayer2.video.VideoRendererEventListener.EventDispatcher.d((com.google.android.exoplayer2.video.VideoRendererEventListener.EventDispatcher) this.c, (com.google.android.exoplayer2.decoder.DecoderCounters) this.d_4);
                return;
            case 20: {
                LazyCollection collection = (LazyCollection) this.c;
                Provider provider = (Provider) this.d_4;
                // While values is null, providers are queued unresolved. Once values exists, each
                // provider is resolved at once with get(). Holding the collection's lock makes the
                // null check and the add one step for any other code that locks the same
                // collection.
                synchronized (collection) {
                    if (collection.values == null) {
                        collection.providers.add(provider);
                    } else {
                        collection.values.add(provider.get());
                    }
                }
                return;
            }
            case 21:
                A7.a(this.c, (A7) this.d_4);
                return;
            case 22:
                D5.c((D5) this.c, (String) this.d_4);
                return;
            case 23:
                E0.a((E0) this.c, (JSONObject) this.d_4);
                return;
            case 24:
                Y9.a((Callback) this.c, (Y9) this.d_4);
                return;
            case 25:
                q1_2.a((q1_2) this.c, (AdMetaInfo) this.d_4);
                return;
            case 26:
                rc_2.a((rc_2) this.c, (Map) this.d_4);
                return;
            case 27:
                // The Integer is in c and the Context in d_4. Swapping them throws
                // ClassCastException.
                v3_2.a((Integer) this.c, (Context) this.d_4);
                return;
            case 28:
                CommonInitAwaitingGetHeaderBiddingToken.b((CommonInitAwaitingGetHeaderBiddingToken) this.c, (String) this.d_4);
                return;
            default:
                BidMachineAd$d.a((BidMachineAd$d) this.c, (BMError) this.d_4);
                return;
        }
    }
}
