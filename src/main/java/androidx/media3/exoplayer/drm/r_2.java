package androidx.media3.exoplayer.drm;

import app.analytics2.Analytics;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.widget.ImageView;
import android.widget.Toast;

import appstate.AppHolder;

import com.amazon.aps.shared.util.ApsAsyncUtil;
import com.amazon.aps.shared.util.ApsResult;
import com.android.billingclient.api.BillingResult;
import com.applovin.impl.sdk.utils.ImageViewUtils;
import com.ixtafen.lib.billing.core.info.BillingEasyResult;
import com.ixtafen.lib.billing.google.GoogleBillingHandler;
import com.ixtafen.lib.log.IxtafenLog;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.inmobi.media.V1;
import com.inmobi.media.b2_2;
import com.vungle.ads.internal.load.DefaultAdLoader;
import com.vungle.ads.internal.load.DefaultAdLoader$fetchAdMetadata$1;
import com.vungle.ads.internal.model.Placement;

import flags.SdkFlags;

import future.ResultFuture;

import init.InitTask;

import io.bidmachine.media3.exoplayer.MediaSourceList;
import io.bidmachine.media3.exoplayer.source.MediaLoadData;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import tasks.TaskUtils;

/**
 * Runnable that holds one deferred call, picked by b. c, d and f must match the casts of that
 * case.
 */
public final class r_2
        implements Runnable
{

    @Override
    public final void run()
    {
        // b selects the task; c, d and f hold its arguments.
        switch (b)
        {
        case 0:
            {
                OfflineLicenseHelper helper = (OfflineLicenseHelper)c;
                ResultFuture future = (ResultFuture)d;
                // The session comes from f and the helper from c. q_2 kind 0 takes the session
                // from d instead.
                OfflineLicenseHelper.a((DrmSession)f, helper, future);
                return;
            }

        case 1:
            ApsAsyncUtil.c((ApsAsyncUtil.ApsExecutionListener)c, (ApsResult)d, f);
            return;

        case 2:
            com.applovin.impl.mediation.g_2.f((com.applovin.impl.mediation.g_2)c, (String)d, (Runnable)f);
            return;

        case 3:
            ImageViewUtils.g((com.applovin.impl.sdk.j_2)c, (Bitmap)d, (ImageView)f);
            return;

        case 4:
            {
                Context context = (Context)c;
                String key = (String)d;
                String value = (String)f;
                boolean initialized = InitTask.initialized;
                pf.l_2.f(context, "$context");
                pf.l_2.f(key, "$key");
                pf.l_2.f(value, "$value");
                // Shows the key and value in a long toast. Toast.makeText needs a thread with a
                // Looper, so this kind must run on one.
                Toast.makeText(context, "\u89e6\u53d1\u5c5e\u6027:" + key + "--" + value, 1).show();
                return;
            }

        case 5:
            {
                GoogleBillingHandler.ConsumeHandler handler = (GoogleBillingHandler.ConsumeHandler)c;
                BillingResult billingResult = (BillingResult)d;
                String purchaseToken = (String)f;
                // One result is built and given first to the per-call callback, then to the shared
                // listener, with the same token.
                BillingEasyResult result = handler.this$0.buildResult(billingResult);
                handler.callback.onConsume(result, purchaseToken);
                handler.this$0.mBillingEasyListener.onConsume(result, purchaseToken);
                return;
            }

        case 6:
            {
                String s = (String)c;
                Bundle params = (Bundle)d;
                Context context1 = (Context)f;
                HashMap hashmap = Analytics.userProperties;
                // Nothing is logged while analytics is disabled.
                if (SdkFlags.isAnalyticsEnabled())
                {
                    // The name only picks the log channel. Every event is also sent to
                    // FirebaseAnalytics unchanged.
                    if ("Total_Ads_Revenue_01".equals(s) || "purchase".equals(s) || "Total_Ads_Revenue_02".equals(s))
                    {
                        IxtafenLog.logEvent("\u592a\u6781", s, params);
                    } else
                    if ("ad_impression".equals(s))
                    {
                        IxtafenLog.logEvent("ARO", s, params);
                    } else
                    {
                        IxtafenLog.logEvent("Firebase", s, params);
                    }
                    FirebaseAnalytics.getInstance(context1).logEvent(s, params);
                    if (AppHolder.isDebug())
                    {
                        Analytics.recordEvent(s, Analytics.bundleToMap(params));
                    }
                }
                return;
            }

        case 7:
            {
                Callable callable = (Callable)c;
                Executor executor = (Executor)d;
                TaskCompletionSource completionSource = (TaskCompletionSource)f;
                ExecutorService executorservice = TaskUtils.EXECUTOR;
                // Any exception from call(), including a non-Task or null result, fails the
                // completion source instead of leaving run.
                try
                {
                    ((Task)callable.call()).continueWith(executor, new androidx.media3.exoplayer.analytics.i_2(completionSource, 5));
                }
                catch (Exception exception)
                {
                    completionSource.setException(exception);
                }
                return;
            }

        case 8:
            b2_2.a((V1)c, (b2_2)d, (Handler)f);
            return;

        case 9:
            DefaultAdLoader$fetchAdMetadata$1.b((DefaultAdLoader)c, (Throwable)d, (Placement)f);
            return;

        // Kind 10 and above ends up here.
        default:
            MediaSourceList.a_2.l((MediaSourceList.a_2)c, (Pair)d, (MediaLoadData)f);
            return;
        }
    }

    public final int b;
    public final Object c;
    public final Object d;
    public final Object f;

    public r_2(int kind, Object first, Object second, Object third)
    {
        b = kind;
        c = first;
        d = second;
        f = third;
    }
}
