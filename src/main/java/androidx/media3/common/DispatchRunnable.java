/*
 * Wraps one deferred two-operand call in a Runnable so it can be posted and run later. The
 * constructor only stores kind and the operands. run() casts them to the types that kind's case
 * expects and calls the matching static method or inline logic, so a mismatched pair fails with
 * ClassCastException only when run() executes. Most cases forward directly, while 12, 13, 14, 19
 * and 20 carry their own null checks, digest comparison, error formatting or thread setup.
 */
package androidx.media3.common;

import android.content.Context;
import android.os.StrictMode;
import android.view.MotionEvent;

import androidx.media3.exoplayer.offline.DownloadHelper;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

import com.amazon.aps.shared.util.ApsAsyncUtil;
import com.applovin.impl.sdk.NativeCrashReporter;
import com.applovin.impl.sdk.g_2;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl;
import com.applovin.sdk.AppLovinAd;
import com.ew.unity.android.internal.DebugUnityAgentProxyCollection;
import com.facebook.AccessToken;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.material.datepicker.c_2;
import com.google.android.material.textfield.TextInputLayout;
import com.inmobi.media.V9;
import com.inmobi.media.Xb;
import com.inmobi.media.Y9;
import com.inmobi.media.rc_2;
import com.vungle.ads.VungleError;
import com.vungle.ads.internal.VungleInitializer;

import io.bidmachine.ads.networks.gam_dynamic.WaterfallLoader;
import io.bidmachine.protobuf.Waterfall;

import bannerad.BannerAdapter;
import checks.NullChecks;
import concurrent.PendingResult;
import functions.ResultHandler;
import indexing.ViewTreeIndexer;
import interstitialad.InterstitialAdapter;
import messaging.MessageQueue;
import revenue.RevenueAdapter;
import safety.ExceptionGuard;
import sdk.AppContext;
import sdk.Request;
import sdk.RequestBatch;
import strings.StringConcat;
import text.Charsets;
import threading.PriorityThreadFactory;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

public final class DispatchRunnable implements Runnable {
    // Selects which deferred call run() performs.
    public final int kind;
    /**
     * Its type depends on kind: the receiver for most forwarding cases, but the tree String for
     * 14, the callback for 13 and the date watcher for 19.
     */
    public final Object first;
    /**
     * Second operand; for 20 it is the task to run, and for 14 it is the indexer whose lastDigest
     * is compared.
     */
    public final Object second;

    /**
     * Nothing is validated here, so a wrong or null operand surfaces only inside run().
     */
    public DispatchRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Any kind outside 0–28 reaches the default paid-event branch instead of failing.
        switch (this.kind) {
            case 0:
                SimpleBasePlayer.C((SimpleBasePlayer) this.first, (PendingResult) this.second);
                return;
            case 1:
                DownloadHelper.d((DownloadHelper) this.first, (IOException) this.second);
                return;
            case 2:
                VideoRendererEventListener.EventDispatcher.d((VideoRendererEventListener.EventDispatcher) this.first, (Exception) this.second);
                return;
            case 3:
                ApsAsyncUtil.d((ApsAsyncUtil.ApsReturnRunnable) this.first, (ApsAsyncUtil.ApsExecutionListener) this.second);
                return;
            case 4:
                com.applovin.impl.adview.a_2.q((com.applovin.impl.adview.a_2) this.first, (AppLovinAd) this.second);
                return;
            case 5:
                com.applovin.impl.adview.a_2.e((com.applovin.impl.adview.a_2) this.first, (MotionEvent) this.second);
                return;
            case 6:
                NativeCrashReporter.a((NativeCrashReporter) this.first, (g_2.b_2) this.second);
                return;
            case 7:
                com.applovin.impl.sdk.j_2.k((com.applovin.impl.sdk.j_2) this.first, (String) this.second);
                return;
            case 8:
                com.applovin.impl.sdk.m_2.b((com.applovin.impl.sdk.m_2) this.first, (Long) this.second);
                return;
            case 9:
                com.applovin.impl.sdk.nativeAd.b_2.e((com.applovin.impl.sdk.nativeAd.b_2) this.first, (AppLovinNativeAdImpl) this.second);
                return;
            case 10:
                com.applovin.impl.sdk.q_2.c((com.applovin.impl.sdk.q_2) this.first, (String) this.second);
                return;
            case 11:
                DebugUnityAgentProxyCollection.showDebugText((DebugUnityAgentProxyCollection) this.first, (String) this.second);
                return;
            case 12:
                MessageQueue queue = (MessageQueue) this.first;
                MessageQueue.Message failedMessage = (MessageQueue.Message) this.second;
                boolean active = MessageQueue.active;
                // Both operands are checked before the failed message is resent with zero delay.
                NullChecks.checkParameterNotNull(queue, "this$0");
                NullChecks.checkParameterNotNull(failedMessage, "$failedMsg");
                MessageQueue.resend(queue, failedMessage, 0L, 2);
                return;
            case 13:
                Request.Callback callback = (Request.Callback) this.first;
                RequestBatch batch = (RequestBatch) this.second;
                int instanceCount = RequestBatch.instanceCount;
                NullChecks.checkParameterNotNull(callback, "$callback");
                NullChecks.checkParameterNotNull(batch, "this$0");
                ((Request.CompletionCallback) callback).onCompleted();
                return;
            case 14:
                String tree = (String) this.first;
                ViewTreeIndexer indexer = (ViewTreeIndexer) this.second;
                String tag = ViewTreeIndexer.TAG;
                // When the guard reports ViewTreeIndexer as crashing, the tree is not processed at
                // all.
                if (ExceptionGuard.isCrashing(ViewTreeIndexer.class)) {
                    return;
                }
                try {
                    NullChecks.checkParameterNotNull(tree, "$tree");
                    NullChecks.checkParameterNotNull(indexer, "this$0");
                    byte[] bytes = tree.getBytes(Charsets.DEFAULT);
                    NullChecks.checkValueNotNull(bytes, "(this as java.lang.String).getBytes(charset)");
                    // Passes the tree's bytes and the name MD5 to a helper; the result is the
                    // digest compared with indexer.lastDigest below.
                    String digest = com.facebook.internal.f0_2.u("MD5", bytes);
                    Date defaultDate = AccessToken.n;
                    AccessToken token = AccessToken.c_2.b();
                    // Sends when the digest is null or differs from lastDigest. So the same tree
                    // String posted again while lastDigest already equals its digest is skipped,
                    // while a null digest always sends.
                    if (digest == null || !NullChecks.areEqual(digest, indexer.lastDigest)) {
                        indexer.sendTree(ViewTreeIndexer.Requests.build(tree, token, AppContext.getApplicationId()), digest);
                        return;
                    }
                    return;
                } catch (Throwable th) {
                    ExceptionGuard.handle(ViewTreeIndexer.class, th);
                    return;
                }
            case 15:
                AudioRendererEventListener.EventDispatcher.g((AudioRendererEventListener.EventDispatcher) this.first, (String) this.second);
                return;
            case 16:
                AudioRendererEventListener.EventDispatcher.c((AudioRendererEventListener.EventDispatcher) this.first, (Exception) this.second);
                return;
            case 17:
                DrmSessionEventListener.EventDispatcher.c((DrmSessionEventListener.EventDispatcher) this.first, (DrmSessionEventListener) this.second);
                return;
            case 18:
                com.google.android.exoplayer2.video.VideoRendererEventListener.EventDispatcher.h((com.google.android.exoplayer2.video.VideoRendererEventListener.EventDispatcher) this.first, (com.google.android.exoplayer2.video.VideoSize) this.second);
                return;
            case 19:
                c_2 dateWatcher = (c_2) this.first;
                String pattern = (String) this.second;
                TextInputLayout textInputLayout = dateWatcher.b;
                DateFormat dateFormat = dateWatcher.c;
                Context context = textInputLayout.getContext();
                // Joins three localized lines with newlines: the invalid-format message, the
                // expected pattern, and an example made by formatting a helper-supplied time with
                // the watcher's DateFormat. Spaces become U+00A0 no-break spaces so neither the
                // pattern nor the example wraps inside the error text.
                textInputLayout.setError(StringConcat.concat(context.getString(com.ixtafen.lib.sdk.R.string.mtrl_picker_invalid_format), "\n", String.format(context.getString(com.ixtafen.lib.sdk.R.string.mtrl_picker_invalid_format_use), pattern.replace(' ', (char) 160)), "\n", String.format(context.getString(com.ixtafen.lib.sdk.R.string.mtrl_picker_invalid_format_example), dateFormat.format(new Date(com.google.android.material.datepicker.e0_2.h().getTimeInMillis())).replace(' ', (char) 160))));
                dateWatcher.a();
                return;
            case 20:
                PriorityThreadFactory threadFactory = (PriorityThreadFactory) this.first;
                Runnable task = (Runnable) this.second;
                // Priority and any StrictMode policy are applied to the current thread before
                // task.run(), so the task runs under them; a null policy leaves the thread's
                // existing policy in place.
                android.os.Process.setThreadPriority(threadFactory.priority);
                StrictMode.ThreadPolicy threadPolicy = threadFactory.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                task.run();
                return;
            case 21:
                V9.a((ResultHandler) this.first, (Y9) this.second);
                return;
            case 22:
                rc_2.a((rc_2) this.first, (byte[]) this.second);
                return;
            case 23:
                rc_2.a((rc_2) this.first, (Xb) this.second);
                return;
            case 24:
                VungleInitializer.c((VungleInitializer) this.first, (VungleError) this.second);
                return;
            case 25:
                io.bidmachine.b0_2.b((io.bidmachine.b0_2) this.first, (Context) this.second);
                return;
            case 26:
                WaterfallLoader.c((WaterfallLoader) this.first, (Waterfall.Configuration.AdUnit) this.second);
                return;
            case 27:
                BannerAdapter.LoadListener.onLoadFailed((BannerAdapter.LoadListener) this.first, (LoadAdError) this.second);
                return;
            case 28:
                InterstitialAdapter.LoadListener.onLoaded((InterstitialAdapter.LoadListener) this.first, (AdManagerInterstitialAd) this.second);
                return;
            default:
                RevenueAdapter.PaidEventListener.onPaidEvent((RevenueAdapter.PaidEventListener) this.first, (AdValue) this.second);
                return;
        }
    }
}
